/*
 * Holds one record of twelve strings and a long timestamp, which Gson fills from JSON and Android
 * passes between components as a Parcelable. writeToParcel and the Parcel constructor move all
 * thirteen fields in one fixed order, and CREATOR is the factory the platform calls to rebuild
 * instances. equals and hashCode use the same thirteen fields, so equal records hash alike.
 */
package com.symeto.pqapp.http.model.trade;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ExpressInfoModel implements Parcelable {
    /**
     * The Java name differs from the JSON key "created", and Gson binds by the annotation.
     * Renaming the field is harmless, but changing the annotation breaks parsing.
     */
    @SerializedName("created")
    public long createTime;     //	"created": 0,
    @SerializedName("dayType")
    public String dayType;     //	"dayType": "string",
    /**
     * The JSON key is spelled "formateDate", and the annotation must keep that spelling to match
     * incoming JSON. toString prints the same key.
     */
    @SerializedName("formateDate")
    public String formatDate;     //	"formateDate": "string",
    @SerializedName("orderId")
    public String orderId;     //	"orderId": "string",
    @SerializedName("orderNo")
    public String orderNo;     //	"orderNo": "string",
    @SerializedName("pickupEndTime")
    public String pickupEndTime;     //	"pickupEndTime": "string",
    @SerializedName("pickupStartTime")
    public String pickupStartTime;     //	"pickupStartTime": "string",
    @SerializedName("recManAddr")
    public String recManAddr;     //	"recManAddr": "string",
    @SerializedName("recManMobile")
    public String recManMobile;     //	"recManMobile": "string",
    @SerializedName("recManName")
    public String recManName;     //	"recManName": "string",
    @SerializedName("sendManAddr")
    public String sendManAddr;     //	"sendManAddr": "string",
    @SerializedName("sendManMobile")
    public String sendManMobile;     //	"sendManMobile": "string",
    @SerializedName("sendManName")
    public String sendManName;     //	"sendManName": "string"

    /**
     * Compares the long timestamp by value and every string with Objects.equals, so a null field
     * on both sides counts as equal. An instance of a subclass never equals a base instance,
     * because getClass must match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ExpressInfoModel that = (ExpressInfoModel) o;
        return createTime == that.createTime &&
                Objects.equals(dayType, that.dayType)&&
                Objects.equals(formatDate, that.formatDate)&&
                Objects.equals(orderId, that.orderId)&&
                Objects.equals(orderNo, that.orderNo)&&
                Objects.equals(pickupEndTime, that.pickupEndTime)&&
                Objects.equals(pickupStartTime, that.pickupStartTime)&&
                Objects.equals(recManAddr, that.recManAddr)&&
                Objects.equals(recManMobile, that.recManMobile)&&
                Objects.equals(recManName, that.recManName)&&
                Objects.equals(sendManAddr, that.sendManAddr)&&
                Objects.equals(sendManMobile, that.sendManMobile)&&
                Objects.equals(sendManName, that.sendManName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(createTime,dayType,formatDate,orderId,orderNo,pickupEndTime,pickupStartTime,recManAddr,recManMobile,recManName,sendManAddr,sendManMobile,sendManName);
    }

    /**
     * Labels use the JSON key names (created, formateDate) rather than the Java field names.
     */
    @Override
    public String toString() {
        return "ExpressInfoModel{" +
                "created=" + createTime +
                ", dayType='" + dayType + '\'' +
                ", formateDate='" + formatDate + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", pickupEndTime='" + pickupEndTime + '\'' +
                ", pickupStartTime='" + pickupStartTime + '\'' +
                ", recManAddr='" + recManAddr + '\'' +
                ", recManMobile='" + recManMobile + '\'' +
                ", recManName='" + recManName + '\'' +
                ", sendManAddr='" + sendManAddr + '\'' +
                ", sendManMobile='" + sendManMobile + '\'' +
                ", sendManName='" + sendManName + '\'' +
                '}';
    }


    /**
     * No-arg constructor for direct creation; Gson also uses a no-arg constructor when one exists.
     */
    public ExpressInfoModel() {
    }


    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one. Adding,
     * removing or reordering a field here without the same change there shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.createTime);
        dest.writeString(this.dayType);
        dest.writeString(this.formatDate);
        dest.writeString(this.orderId);
        dest.writeString(this.orderNo);
        dest.writeString(this.pickupEndTime);
        dest.writeString(this.pickupStartTime);
        dest.writeString(this.recManAddr);
        dest.writeString(this.recManMobile);
        dest.writeString(this.recManName);
        dest.writeString(this.sendManAddr);
        dest.writeString(this.sendManMobile);
        dest.writeString(this.sendManName);
    }

    /**
     * Reads the long and then the twelve strings in exactly the order writeToParcel wrote them.
     * Null strings survive the round trip, because Parcel writes and reads them as null.
     */
    protected ExpressInfoModel(Parcel in) {
        this.createTime = in.readLong();
        this.dayType = in.readString();
        this.formatDate = in.readString();
        this.orderId = in.readString();
        this.orderNo = in.readString();
        this.pickupEndTime = in.readString();
        this.pickupStartTime = in.readString();
        this.recManAddr = in.readString();
        this.recManMobile = in.readString();
        this.recManName = in.readString();
        this.sendManAddr = in.readString();
        this.sendManMobile = in.readString();
        this.sendManName = in.readString();
    }

    /**
     * The platform looks this factory up to unparcel instances; newArray creates typed arrays when
     * lists are read.
     */
    public static final Creator<ExpressInfoModel> CREATOR = new Creator<ExpressInfoModel>() {
        @Override
        public ExpressInfoModel createFromParcel(Parcel source) {
            return new ExpressInfoModel(source);
        }

        @Override
        public ExpressInfoModel[] newArray(int size) {
            return new ExpressInfoModel[size];
        }
    };
}
