/*
 * Holds one goods listing (ids, text, media strings, price fields, category and publish settings),
 * which Gson fills from JSON and Android passes between components as a Parcelable. The protected
 * Parcel constructor and writeToParcel move eighteen fields in one matching order, and CREATOR
 * gives the platform its factory. equals, hashCode and toString all cover the same eighteen
 * fields.
 */
package com.symeto.pqapp.http.model.trade;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PjGroundingGoodsModel implements Parcelable {


    @SerializedName("goodsId")
    public long goodsId; // "goodsId": 0,

    @SerializedName("goodsNo")
    public String goodsNo; // "goodsNo": "string",

    @SerializedName("goodsName")
    public String goodsName; // "goodsName": "string",

    @SerializedName("goodsDesc")
    public String goodsDesc; // "goodsDesc": "string",

    @SerializedName("mainPicture")
    public String mainPicture; // "mainPicture": "string",

    @SerializedName("offerPriceType")
    public int offerPriceType; // "offerPriceType": 0,

    @SerializedName("price")
    public int price; // "price": 0,

    @SerializedName("bidPrice")
    public int bidPrice; // "bidPrice": 0,

    @SerializedName("postage")
    public int postage; // "postage": 0,

    @SerializedName("freeShipping")
    public boolean freeShipping;

    /**
     * abraseLevel is an int here, while GoodsInfoModel declares the same key as a String. Values
     * cannot move between the two models without conversion.
     */
    @SerializedName("abraseLevel")
    public int abraseLevel; // "abraseLevel": 0,

    @SerializedName("category")
    public String category; // "category": "string",

    @SerializedName("categoryId")
    public int categoryId; // "categoryId": 0,

    @SerializedName("pictures")
    public String pictures; // "pictures": "string",

    @SerializedName("videos")
    public String videos; // "videos": "string",

    @SerializedName("voucher")
    public String voucher; // "voucher": "string",

    @SerializedName("publishCity")
    public String publishCity; // "publishCity": "string",

    @SerializedName("publishType")
    public int publishType; // "publishType": 0,

    /**
     * Reads fields in exactly the order writeToParcel writes them, pairing readLong, readInt,
     * readString and readByte with each write. Any mismatch in order or type shifts every later
     * value. This is the only declared constructor and is reached through CREATOR.
     */
    protected PjGroundingGoodsModel(Parcel in) {
        this.goodsId = in.readLong();
        this.goodsNo = in.readString();
        this.goodsName = in.readString();
        this.goodsDesc = in.readString();
        this.mainPicture = in.readString();
        this.offerPriceType = in.readInt();
        this.price = in.readInt();
        this.bidPrice = in.readInt();
        this.postage = in.readInt();
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0.
        this.freeShipping = in.readByte() != 0;
        this.abraseLevel = in.readInt();
        this.category = in.readString();
        this.categoryId = in.readInt();
        this.pictures = in.readString();
        this.videos = in.readString();
        this.voucher = in.readString();
        this.publishCity = in.readString();
        this.publishType = in.readInt();
    }

    /**
     * Writes the eighteen fields in declaration order. Keep this list and the Parcel constructor
     * in step whenever fields change.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.goodsId);
        dest.writeString(this.goodsNo);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsDesc);
        dest.writeString(this.mainPicture);
        dest.writeInt(this.offerPriceType);
        dest.writeInt(this.price);
        dest.writeInt(this.bidPrice);
        dest.writeInt(this.postage);
        // The boolean goes through the Parcel as a single byte: 1 for true, 0 for false.
        dest.writeByte((byte) (this.freeShipping ? 1 : 0));
        dest.writeInt(this.abraseLevel);
        dest.writeString(this.category);
        dest.writeInt(this.categoryId);
        dest.writeString(this.pictures);
        dest.writeString(this.videos);
        dest.writeString(this.voucher);
        dest.writeString(this.publishCity);
        dest.writeInt(this.publishType);
    }

    /**
     * 0 means no file descriptors are among the written fields.
     */
    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * The platform calls this factory to unparcel. createFromParcel delegates to the protected
     * constructor, and newArray supplies typed arrays; for example, size 3 gives three null slots.
     */
    public static final Creator<PjGroundingGoodsModel> CREATOR = new Creator<PjGroundingGoodsModel>() {
        @Override
        public PjGroundingGoodsModel createFromParcel(Parcel source) {
            return new PjGroundingGoodsModel(source);
        }

        @Override
        public PjGroundingGoodsModel[] newArray(int size) {
            return new PjGroundingGoodsModel[size];
        }
    };

    /**
     * Value equality over all eighteen fields: primitives first with ==, then strings with
     * null-safe Objects.equals. An object of a different concrete class is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PjGroundingGoodsModel that = (PjGroundingGoodsModel) o;
        return goodsId == that.goodsId && offerPriceType == that.offerPriceType && price == that.price && bidPrice == that.bidPrice && postage == that.postage && freeShipping == that.freeShipping && abraseLevel == that.abraseLevel && categoryId == that.categoryId && publishType == that.publishType && Objects.equals(goodsNo, that.goodsNo) && Objects.equals(goodsName, that.goodsName) && Objects.equals(goodsDesc, that.goodsDesc) && Objects.equals(mainPicture, that.mainPicture) && Objects.equals(category, that.category) && Objects.equals(pictures, that.pictures) && Objects.equals(videos, that.videos) && Objects.equals(voucher, that.voucher) && Objects.equals(publishCity, that.publishCity);
    }

    /**
     * Hashes the same eighteen fields that equals compares, keeping equal objects on equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(goodsId, goodsNo, goodsName, goodsDesc, mainPicture, offerPriceType, price, bidPrice, postage, freeShipping, abraseLevel, category, categoryId, pictures, videos, voucher, publishCity, publishType);
    }

    /**
     * Prints every field, with string values in single quotes, so a null string shows as 'null'.
     */
    @Override
    public String toString() {
        return "PjGroundingGoodsModel{" +
                "goodsId=" + goodsId +
                ", goodsNo='" + goodsNo + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDesc='" + goodsDesc + '\'' +
                ", mainPicture='" + mainPicture + '\'' +
                ", offerPriceType=" + offerPriceType +
                ", price=" + price +
                ", bidPrice=" + bidPrice +
                ", postage=" + postage +
                ", freeShipping=" + freeShipping +
                ", abraseLevel=" + abraseLevel +
                ", category='" + category + '\'' +
                ", categoryId=" + categoryId +
                ", pictures='" + pictures + '\'' +
                ", videos='" + videos + '\'' +
                ", voucher='" + voucher + '\'' +
                ", publishCity='" + publishCity + '\'' +
                ", publishType=" + publishType +
                '}';
    }
}
