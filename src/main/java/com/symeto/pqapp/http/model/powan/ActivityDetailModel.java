/*
 * Carries one activity's full detail, filled by Gson from the JSON names on its fields, and lets
 * it move between Android components as a Parcel. writeToParcel writes the fields in a fixed
 * sequence and the Parcel constructor reads them back in that same sequence, so the two must
 * always change together. The nested GuestBean and CircleBean types follow the same pattern and
 * travel as typed lists at the end of the outer parcel. equals and hashCode cover every field, the
 * nested lists included, by value.
 */
package com.symeto.pqapp.http.model.powan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class ActivityDetailModel implements Parcelable {
    @SerializedName("address")
    public String address;
    @SerializedName("area")
    public String area;
    @SerializedName("categoryId")
    public long categoryId;
    @SerializedName("city")
    public String city;
    /**
     * The three click flags are booleans that travel in the parcel as one byte each.
     */
    @SerializedName("clickedCollect")
    public boolean clickedCollect;
    @SerializedName("clickedNotice")
    public boolean clickedNotice;
    @SerializedName("clickedRegister")
    public boolean clickedRegister;
    @SerializedName("commentCount")
    public int commentCount;
    @SerializedName("coverPicture")
    public String coverPicture;
    @SerializedName("created")
    public long created;
    @SerializedName("details")
    public String details;
    @SerializedName("endTime")
    public long endTime;
    @SerializedName("eventsId")
    public long eventsId;
    @SerializedName("highestPrice")
    public int highestPrice;
    @SerializedName("price")
    public int price;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("lowestPrice")
    public int lowestPrice;
    @SerializedName("placeName")
    public String placeName;
    @SerializedName("priceType")
    public int priceType;
    @SerializedName("province")
    public String province;
    @SerializedName("startTime")
    public long startTime;
    @SerializedName("title")
    public String title;
    /**
     * categoryName goes through writeStringList and createStringArrayList, which write a length
     * first, so a null list comes back as null rather than empty.
     */
    @SerializedName("categoryName")
    public List<String> categoryName;
    /**
     * Guest and circle lists are written with each element's own writeToParcel and rebuilt through
     * that element type's CREATOR.
     */
    @SerializedName("listPWGuestVOList")
    public List<GuestBean> listPWGuestVOList;
    @SerializedName("listProQCircleEventsVOList")
    public List<CircleBean> listProQCircleEventsVOList;

    /**
     * Reads fields in the exact order writeToParcel writes them; a swap shifts the values. For
     * example, reading price before highestPrice would give each the other's value, and readInt
     * where a long was written misaligns every later read. This is the only constructor and it
     * takes a Parcel, so Gson does not call it when it builds this class from JSON; Gson then
     * creates the object without running any constructor.
     */
    protected ActivityDetailModel(Parcel in) {
        address = in.readString();
        area = in.readString();
        categoryId = in.readLong();
        city = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written for each boolean.
        clickedCollect = in.readByte() != 0;
        clickedNotice = in.readByte() != 0;
        clickedRegister = in.readByte() != 0;
        commentCount = in.readInt();
        coverPicture = in.readString();
        created = in.readLong();
        details = in.readString();
        endTime = in.readLong();
        eventsId = in.readLong();
        highestPrice = in.readInt();
        price = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        lowestPrice = in.readInt();
        placeName = in.readString();
        priceType = in.readInt();
        province = in.readString();
        startTime = in.readLong();
        title = in.readString();
        categoryName = in.createStringArrayList();
        // createTypedArrayList needs the element CREATOR to rebuild each GuestBean or CircleBean;
        // a list written as null is read back as null.
        listPWGuestVOList = in.createTypedArrayList(GuestBean.CREATOR);
        listProQCircleEventsVOList = in.createTypedArrayList(CircleBean.CREATOR);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActivityDetailModel that = (ActivityDetailModel) o;
        return categoryId == that.categoryId && clickedCollect == that.clickedCollect && clickedNotice == that.clickedNotice && clickedRegister == that.clickedRegister && commentCount == that.commentCount && created == that.created && endTime == that.endTime && eventsId == that.eventsId && highestPrice == that.highestPrice && price == that.price && Double.compare(that.latitude, latitude) == 0 && Double.compare(that.longitude, longitude) == 0 && lowestPrice == that.lowestPrice && priceType == that.priceType && startTime == that.startTime && Objects.equals(address, that.address) && Objects.equals(area, that.area) && Objects.equals(city, that.city) && Objects.equals(coverPicture, that.coverPicture) && Objects.equals(details, that.details) && Objects.equals(placeName, that.placeName) && Objects.equals(province, that.province) && Objects.equals(title, that.title) && Objects.equals(categoryName, that.categoryName) && Objects.equals(listPWGuestVOList, that.listPWGuestVOList) && Objects.equals(listProQCircleEventsVOList, that.listProQCircleEventsVOList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, area, categoryId, city, clickedCollect, clickedNotice,
                clickedRegister, commentCount, coverPicture, created, details, endTime, eventsId,
                highestPrice, price, latitude, longitude, lowestPrice, placeName, priceType,
                province, startTime, title, categoryName, listPWGuestVOList,
                listProQCircleEventsVOList);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(area);
        dest.writeLong(categoryId);
        dest.writeString(city);
        // Each boolean is stored as byte 1 for true and 0 for false.
        dest.writeByte((byte) (clickedCollect ? 1 : 0));
        dest.writeByte((byte) (clickedNotice ? 1 : 0));
        dest.writeByte((byte) (clickedRegister ? 1 : 0));
        dest.writeInt(commentCount);
        dest.writeString(coverPicture);
        dest.writeLong(created);
        dest.writeString(details);
        dest.writeLong(endTime);
        dest.writeLong(eventsId);
        dest.writeInt(highestPrice);
        dest.writeInt(price);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(lowestPrice);
        dest.writeString(placeName);
        dest.writeInt(priceType);
        dest.writeString(province);
        dest.writeLong(startTime);
        dest.writeString(title);
        // The lists go last; each is written as a length (negative for null) followed by its
        // elements.
        dest.writeStringList(categoryName);
        dest.writeTypedList(listPWGuestVOList);
        dest.writeTypedList(listProQCircleEventsVOList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks up this static CREATOR to rebuild the class: createFromParcel hands off to the
     * Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ActivityDetailModel> CREATOR = new Creator<ActivityDetailModel>() {
        @Override
        public ActivityDetailModel createFromParcel(Parcel in) {
            return new ActivityDetailModel(in);
        }

        @Override
        public ActivityDetailModel[] newArray(int size) {
            return new ActivityDetailModel[size];
        }
    };

    /**
     * One guest entry of three strings, parcelled in field order and read back in that same order
     * by its constructor.
     */
    public static class GuestBean implements Parcelable {
        @SerializedName("guestHeadIcon")
        public String guestHeadIcon;
        @SerializedName("guestIdentity")
        public String guestIdentity;
        @SerializedName("guestNickname")
        public String guestNickname;

        protected GuestBean(Parcel in) {
            guestHeadIcon = in.readString();
            guestIdentity = in.readString();
            guestNickname = in.readString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            GuestBean guestBean = (GuestBean) o;
            return Objects.equals(guestHeadIcon, guestBean.guestHeadIcon) && Objects.equals(guestIdentity, guestBean.guestIdentity) && Objects.equals(guestNickname, guestBean.guestNickname);
        }

        @Override
        public int hashCode() {
            return Objects.hash(guestHeadIcon, guestIdentity, guestNickname);
        }

        @Override
        public String toString() {
            return "GuestBean{" +
                    "guestHeadIcon='" + guestHeadIcon + '\'' +
                    ", guestIdentity='" + guestIdentity + '\'' +
                    ", guestNickname='" + guestNickname + '\'' +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(guestHeadIcon);
            dest.writeString(guestIdentity);
            dest.writeString(guestNickname);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GuestBean> CREATOR = new Creator<GuestBean>() {
            @Override
            public GuestBean createFromParcel(Parcel in) {
                return new GuestBean(in);
            }

            @Override
            public GuestBean[] newArray(int size) {
                return new GuestBean[size];
            }
        };
    }

    /**
     * One circle entry, parcelled as circleId, circleName, members, picture, circleDescribe and
     * then isJoin as a byte; the constructor reads in that same order.
     */
    public static class CircleBean implements Parcelable {
        @SerializedName("circleId")
        public long circleId;
        @SerializedName("circleName")
        public String circleName;
        @SerializedName("members")
        public int members;
        @SerializedName("picture")
        public String picture;
        @SerializedName("circleDescribe")
        public String circleDescribe;
        @SerializedName("isJoin")
        public boolean isJoin;

        protected CircleBean(Parcel in) {
            circleId = in.readLong();
            circleName = in.readString();
            members = in.readInt();
            picture = in.readString();
            circleDescribe = in.readString();
            // A nonzero byte reads as true, matching the 1 or 0 written for isJoin.
            isJoin = in.readByte() != 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CircleBean that = (CircleBean) o;
            // The numeric and boolean fields are compared first, then the strings null-safely, so
            // two null strings match.
            return circleId == that.circleId && members == that.members && isJoin == that.isJoin && Objects.equals(circleName, that.circleName) && Objects.equals(picture, that.picture) && Objects.equals(circleDescribe, that.circleDescribe);
        }

        @Override
        public int hashCode() {
            return Objects.hash(circleId, circleName, members, picture, circleDescribe, isJoin);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(circleId);
            dest.writeString(circleName);
            dest.writeInt(members);
            dest.writeString(picture);
            dest.writeString(circleDescribe);
            dest.writeByte((byte) (isJoin ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The outer class's createTypedArrayList uses this CREATOR to rebuild each circle in the
         * list.
         */
        public static final Creator<CircleBean> CREATOR = new Creator<CircleBean>() {
            @Override
            public CircleBean createFromParcel(Parcel in) {
                return new CircleBean(in);
            }

            @Override
            public CircleBean[] newArray(int size) {
                return new CircleBean[size];
            }
        };
    }
}
