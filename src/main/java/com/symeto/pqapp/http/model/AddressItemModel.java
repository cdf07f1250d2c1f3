/*
 * Mail address record that Gson reads from JSON through the SerializedName keys and that Android
 * components pass to each other as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the same thirteen fields in the same order, and CREATOR is the hook the platform uses to
 * rebuild instances from a Parcel. equals and hashCode both cover all thirteen fields, so two
 * records are equal only when every value matches, including the code stored next to each area
 * name.
 */
package com.symeto.pqapp.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AddressItemModel implements Parcelable {
    @SerializedName("addressId")
    public long addressId;
    @SerializedName("contactName")
    public String contactName;
    @SerializedName("contactPhone")
    public String contactPhone;
    /**
     * Int flag as sent in the JSON; it stays 0 when the key is absent.
     */
    @SerializedName("defaultSelect")
    public int defaultSelect;
    @SerializedName("mailAddr")
    public String mailAddr;
    @SerializedName("mailArea")
    public String mailArea;
    @SerializedName("mailAreaCode")
    public String mailAreaCode;
    @SerializedName("mailCity")
    public String mailCity;
    @SerializedName("mailCityCode")
    public String mailCityCode;
    @SerializedName("mailProvince")
    public String mailProvince;
    @SerializedName("mailProvinceCode")
    public String mailProvinceCode;
    @SerializedName("mailStreet")
    public String mailStreet;
    @SerializedName("mailStreetCode")
    public String mailStreetCode;

    /**
     * No-arg constructor for Gson and for building a record by hand; every field starts as 0 or
     * null.
     */
    public AddressItemModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so reordering either side shifts every later value, for example reading a String
     * where the long addressId was written.
     */
    public AddressItemModel(Parcel in) {
        addressId = in.readLong();
        contactName = in.readString();
        contactPhone = in.readString();
        defaultSelect = in.readInt();
        mailAddr = in.readString();
        mailArea = in.readString();
        mailAreaCode = in.readString();
        mailCity = in.readString();
        mailCityCode = in.readString();
        mailProvince = in.readString();
        mailProvinceCode = in.readString();
        mailStreet = in.readString();
        mailStreetCode = in.readString();
    }

    /**
     * writeString accepts null and readString returns it as null, so unset strings survive the
     * round trip; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(addressId);
        dest.writeString(contactName);
        dest.writeString(contactPhone);
        dest.writeInt(defaultSelect);
        dest.writeString(mailAddr);
        dest.writeString(mailArea);
        dest.writeString(mailAreaCode);
        dest.writeString(mailCity);
        dest.writeString(mailCityCode);
        dest.writeString(mailProvince);
        dest.writeString(mailProvinceCode);
        dest.writeString(mailStreet);
        dest.writeString(mailStreetCode);
    }

    /**
     * 0 means the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires a public static field with exactly this name; newArray only allocates an
     * array filled with nulls.
     */
    public static final Creator<AddressItemModel> CREATOR = new Creator<AddressItemModel>() {
        @Override
        public AddressItemModel createFromParcel(Parcel in) {
            return new AddressItemModel(in);
        }

        @Override
        public AddressItemModel[] newArray(int size) {
            return new AddressItemModel[size];
        }
    };

    /**
     * The getClass comparison means a subclass instance never equals this class; string fields go
     * through null-safe Objects.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        AddressItemModel that = (AddressItemModel) obj;
        return addressId == that.addressId && defaultSelect == that.defaultSelect && Objects.equals(contactName, that.contactName) && Objects.equals(contactPhone, that.contactPhone) && Objects.equals(mailAddr, that.mailAddr) && Objects.equals(mailArea, that.mailArea) && Objects.equals(mailAreaCode, that.mailAreaCode) && Objects.equals(mailCity, that.mailCity) && Objects.equals(mailCityCode, that.mailCityCode) && Objects.equals(mailProvince, that.mailProvince) && Objects.equals(mailProvinceCode, that.mailProvinceCode) && Objects.equals(mailStreet, that.mailStreet) && Objects.equals(mailStreetCode, that.mailStreetCode);
    }

    /**
     * Hashes the same fields that equals compares, so equal records always give equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(addressId, contactName, contactPhone, defaultSelect, mailAddr, mailArea, mailAreaCode, mailCity, mailCityCode, mailProvince, mailProvinceCode, mailStreet, mailStreetCode);
    }

    /**
     * Each string is wrapped in quotes, so null prints as 'null' and an empty value prints as ''.
     */
    @Override
    public String toString() {
        return "AddressItemModel{" +
                "addressId=" + addressId +
                ", contactName='" + contactName + '\'' +
                ", contactPhone='" + contactPhone + '\'' +
                ", defaultSelect=" + defaultSelect +
                ", mailAddr='" + mailAddr + '\'' +
                ", mailArea='" + mailArea + '\'' +
                ", mailAreaCode='" + mailAreaCode + '\'' +
                ", mailCity='" + mailCity + '\'' +
                ", mailCityCode='" + mailCityCode + '\'' +
                ", mailProvince='" + mailProvince + '\'' +
                ", mailProvinceCode='" + mailProvinceCode + '\'' +
                ", mailStreet='" + mailStreet + '\'' +
                ", mailStreetCode='" + mailStreetCode + '\'' +
                '}';
    }
}
