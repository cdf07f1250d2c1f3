/*
 * Holds one goods listing that Gson parses from JSON: identifiers, name and description, the price
 * and bidPrice amounts, postage and freeShipping, category, media strings, a voucher and publish
 * details. equals and hashCode both cover all 18 fields, so any difference, even in the
 * description or a media string, makes two listings unequal. toString prints every field for logs.
 * The fields are public and mutable, so a listing stored in a HashSet or used as a HashMap key
 * must not be edited while stored.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class GoodsItemModel {

    @SerializedName("goodsId")
    public long goodsId;

    @SerializedName("goodsNo")
    public String goodsNo;

    @SerializedName("goodsName")
    public String goodsName;

    @SerializedName("goodsDesc")
    public String goodsDesc;

    @SerializedName("mainPicture")
    public String mainPicture;

    @SerializedName("offerPriceType")
    public int offerPriceType;

    /**
     * A plain int amount; this class applies no unit or scale, and keeps price and bidPrice as
     * separate values.
     */
    @SerializedName("price")
    public int price;

    @SerializedName("bidPrice")
    public int bidPrice;

    /**
     * postage is kept as text, while freeShipping is a separate boolean; nothing in this class
     * checks that the two agree.
     */
    @SerializedName("postage")
    public String postage;

    @SerializedName("freeShipping")
    public boolean freeShipping;

    @SerializedName("abraseLevel")
    public int abraseLevel;

    @SerializedName("category")
    public String category;

    @SerializedName("categoryId")
    public long categoryId;

    /**
     * Kept as one raw string; nothing in this class splits or parses it, and the same holds for
     * videos and voucher.
     */
    @SerializedName("pictures")
    public String pictures;

    @SerializedName("videos")
    public String videos;

    @SerializedName("voucher")
    public String voucher;

    @SerializedName("publishCity")
    public String publishCity;

    @SerializedName("publishType")
    public int publishType;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        GoodsItemModel that = (GoodsItemModel) obj;
        // Primitive fields are compared with != first. price, bidPrice and categoryId go through
        // Objects.equals, which boxes them and compares by value, so the outcome matches !=. For
        // example, two listings that differ only in freeShipping, true against false, fail at the
        // third check, and the rest of the chain is skipped.
        return !(goodsId != that.goodsId
                || offerPriceType != that.offerPriceType
                || freeShipping != that.freeShipping
                || abraseLevel != that.abraseLevel
                || publishType != that.publishType
                || !Objects.equals(goodsNo, that.goodsNo)
                || !Objects.equals(goodsName, that.goodsName)
                || !Objects.equals(goodsDesc, that.goodsDesc)
                || !Objects.equals(mainPicture, that.mainPicture)
                || !Objects.equals(price, that.price)
                || !Objects.equals(bidPrice, that.bidPrice)
                || !Objects.equals(postage, that.postage)
                || !Objects.equals(category, that.category)
                || !Objects.equals(categoryId, that.categoryId)
                || !Objects.equals(pictures, that.pictures)
                || !Objects.equals(videos, that.videos)
                || !Objects.equals(voucher, that.voucher)
                || !Objects.equals(publishCity, that.publishCity));
    }

    @Override
    public int hashCode() {
        // Lists the same 18 fields as equals, so equal listings always hash alike. Objects.hash
        // folds them in this order, starting from 1 with multiplier 31, so reordering the
        // arguments changes the hash values but keeps them consistent with equals.
        return Objects.hash(
                goodsId,
                goodsNo,
                goodsName,
                goodsDesc,
                mainPicture,
                offerPriceType,
                price,
                bidPrice,
                postage,
                freeShipping,
                abraseLevel,
                category,
                categoryId,
                pictures,
                videos,
                voucher,
                publishCity,
                publishType);
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, and a null string prints as 'null'. price and
        // bidPrice are printed inside quotes, and videos without them.
        return "GoodsItemModel{"
                + "goodsId="
                + goodsId
                + ", goodsNo='"
                + goodsNo
                + '\''
                + ", goodsName='"
                + goodsName
                + '\''
                + ", goodsDesc='"
                + goodsDesc
                + '\''
                + ", mainPicture='"
                + mainPicture
                + '\''
                + ", offerPriceType="
                + offerPriceType
                + ", price='"
                + price
                + '\''
                + ", bidPrice='"
                + bidPrice
                + '\''
                + ", postage='"
                + postage
                + '\''
                + ", freeShipping="
                + freeShipping
                + ", abraseLevel="
                + abraseLevel
                + ", category='"
                + category
                + '\''
                + ", categoryId="
                + categoryId
                + ", pictures='"
                + pictures
                + '\''
                + ", videos="
                + videos
                + ", voucher='"
                + voucher
                + '\''
                + ", publishCity='"
                + publishCity
                + '\''
                + ", publishType="
                + publishType
                + '}';
    }
}
