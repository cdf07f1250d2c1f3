/*
 * Holds one refund record (applicant, times, goods preview, receiver contact, amounts, reason
 * texts, status codes and role), which Gson fills and Android passes as a Parcelable. Fields are
 * declared, written and read in the same alphabetical order of their JSON keys, so writeToParcel
 * can be checked against the Parcel constructor one line at a time. equals and hashCode cover all
 * twenty-one fields.
 */
package com.symeto.pqapp.http.model.trade;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PjRefundModel implements Parcelable {

    @SerializedName("applyName")
    public String applyName;     //	"applyName": "string",
    @SerializedName("applyTime")
    public long applyTime;     //	"applyTime": 0,
    @SerializedName("bsRefundNo")
    public String bsRefundNo;     //	"bsRefundNo": "string",
    @SerializedName("expireTime")
    public long expireTime;     //	"expireTime": 0,
    @SerializedName("freeShipping")
    public boolean freeShipping;     //	"freeShipping": true,
    @SerializedName("goodsDesc")
    public String goodsDesc;     //	"goodsDesc": "string",
    @SerializedName("goodsName")
    public String goodsName;     //	"goodsName": "string",
    @SerializedName("mainPicture")
    public String mainPicture;     //	"mainPicture": "string",
    /**
     * price is an int while refundAmount below is a String, so comparing or summing them needs
     * refundAmount parsed first.
     */
    @SerializedName("price")
    public int price;     //	"price": 0,
    @SerializedName("recManMobile")
    public String recManMobile;     //	"recManMobile": "string",
    @SerializedName("recManName")
    public String recManName;     //	"recManName": "string",
    @SerializedName("recManPrintAddr")
    public String recManPrintAddr;     //	"recManPrintAddr": "string",
    @SerializedName("refundAmount")
    public String refundAmount;     //	"refundAmount": "string",
    @SerializedName("refundReason")
    public String refundReason;     //	"refundReason": "string",
    /**
     * refundStatus is the raw int code and refundStatusDesc is a separate text field; nothing here
     * keeps the two consistent.
     */
    @SerializedName("refundStatus")
    public int refundStatus;     //	"refundStatus": 0,
    @SerializedName("refundStatusDesc")
    public String refundStatusDesc;     //	"refundStatusDesc": "string",
    @SerializedName("refundType")
    public int refundType;     //	"refundType": 0,
    @SerializedName("refuseReason")
    public String refuseReason;     //	"refuseReason": "string",
    @SerializedName("roleType")
    public int roleType;     //	"roleType": 0,
    @SerializedName("supplyDescribe")
    public String supplyDescribe;     //	"supplyDescribe": "string",
    @SerializedName("voucher")
    public String voucher;     //	"voucher": "string"


    /**
     * Platform factory for unparceling. It is declared above the constructor it calls, which is
     * fine because the call runs only when createFromParcel is invoked.
     */
    public static final Creator<PjRefundModel> CREATOR = new Creator<PjRefundModel>() {
        @Override
        public PjRefundModel createFromParcel(Parcel source) {
            return new PjRefundModel(source);
        }

        @Override
        public PjRefundModel[] newArray(int size) {
            return new PjRefundModel[size];
        }
    };

    /**
     * Equal only for the same concrete class with all twenty-one fields matching. Primitives use
     * ==, and strings use Objects.equals, so nulls on both sides match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PjRefundModel refund = (PjRefundModel) o;
        return applyTime == refund.applyTime &&
                expireTime == refund.expireTime &&
                freeShipping == refund.freeShipping &&
                price == refund.price &&
                refundStatus == refund.refundStatus &&
                refundType == refund.refundType &&
                roleType == refund.roleType &&
                Objects.equals(applyName, refund.applyName)&&
                Objects.equals(bsRefundNo, refund.bsRefundNo)&&
                Objects.equals(goodsDesc, refund.goodsDesc)&&
                Objects.equals(goodsName, refund.goodsName)&&
                Objects.equals(mainPicture, refund.mainPicture)&&
                Objects.equals(recManMobile, refund.recManMobile)&&
                Objects.equals(recManName, refund.recManName)&&
                Objects.equals(recManPrintAddr, refund.recManPrintAddr)&&
                Objects.equals(refundAmount, refund.refundAmount)&&
                Objects.equals(refundReason, refund.refundReason)&&
                Objects.equals(refundStatusDesc, refund.refundStatusDesc)&&
                Objects.equals(refuseReason, refund.refuseReason)&&
                Objects.equals(supplyDescribe, refund.supplyDescribe)&&
                Objects.equals(voucher, refund.voucher);
    }

    /**
     * Hashes the same twenty-one fields that equals checks, so equal records always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(applyName,applyTime,bsRefundNo,expireTime,freeShipping,goodsDesc,goodsName,mainPicture,price,recManMobile,recManName,recManPrintAddr,refundAmount,refundReason,refundStatus,refundStatusDesc,refundType,refuseReason,roleType,supplyDescribe,voucher);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field with the call that matches its type. The Parcel constructor must read the
     * same types in the same order, or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.applyName);
        dest.writeLong(this.applyTime);
        dest.writeString(this.bsRefundNo);
        dest.writeLong(this.expireTime);
        // The boolean is stored as one byte, 1 or 0.
        dest.writeByte((byte) (this.freeShipping ? 1 : 0));
        dest.writeString(this.goodsDesc);
        dest.writeString(this.goodsName);
        dest.writeString(this.mainPicture);
        dest.writeInt(this.price);
        dest.writeString(this.recManMobile);
        dest.writeString(this.recManName);
        dest.writeString(this.recManPrintAddr);
        dest.writeString(this.refundAmount);
        dest.writeString(this.refundReason);
        dest.writeInt(this.refundStatus);
        dest.writeString(this.refundStatusDesc);
        dest.writeInt(this.refundType);
        dest.writeString(this.refuseReason);
        dest.writeInt(this.roleType);
        dest.writeString(this.supplyDescribe);
        dest.writeString(this.voucher);
    }

    /**
     * Public no-arg constructor for direct creation, also used by Gson.
     */
    public PjRefundModel() {
    }

    /**
     * Reads the twenty-one values back in write order. For example, swapping the readInt for price
     * with the readString after it would misplace price and every field after it.
     */
    protected PjRefundModel(Parcel in) {
        this.applyName = in.readString();
        this.applyTime = in.readLong();
        this.bsRefundNo = in.readString();
        this.expireTime = in.readLong();
        // Any non-zero byte reads as true.
        this.freeShipping = in.readByte() != 0;
        this.goodsDesc = in.readString();
        this.goodsName = in.readString();
        this.mainPicture = in.readString();
        this.price = in.readInt();
        this.recManMobile = in.readString();
        this.recManName = in.readString();
        this.recManPrintAddr = in.readString();
        this.refundAmount = in.readString();
        this.refundReason = in.readString();
        this.refundStatus = in.readInt();
        this.refundStatusDesc = in.readString();
        this.refundType = in.readInt();
        this.refuseReason = in.readString();
        this.roleType = in.readInt();
        this.supplyDescribe = in.readString();
        this.voucher = in.readString();
    }


}
