/*
 * Holds a bind-phone reply that Gson fills from JSON and that Android can pass between components
 * as a Parcelable. Gson maps each JSON key to a field through @SerializedName, including two
 * nested objects. The nested classes are not Parcelable, so writeToParcel flattens each one into a
 * 1 or 0 presence flag followed by its three strings, and the Parcel constructor rebuilds them in
 * the same order. A field added to the class has to be written and read at the same position in
 * both methods, or every later value is read from the wrong slot.
 */
package com.symeto.pqapp.http.model.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BindPhoneStatusModel implements Parcelable {

    @SerializedName("birthDate")
    public String birthDate;
    @SerializedName("category")
    public String category;
    @SerializedName("categoryId")
    public String categoryId;
    @SerializedName("constellation")
    public String constellation;
    @SerializedName("headIcon")
    public String headIcon;
    @SerializedName("localId")
    public String localId;
    @SerializedName("loginStatus")
    public int loginStatus;
    @SerializedName("loginType")
    public String loginType;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("orientation")
    public String orientation;
    @SerializedName("phone")
    public String phone;
    /**
     * Nested object under the JSON key proQRegisChangBindUserVO; it stays null when the key is
     * absent, which the parcel code records as a 0 flag.
     */
    @SerializedName("proQRegisChangBindUserVO")
    public ChangeBindUserInfo changeBindUser;
    /**
     * Nested object under proQRegisUserVO; it is null when absent and parcelled behind its own 1
     * or 0 flag, the same way as changeBindUser.
     */
    @SerializedName("proQRegisUserVO")
    public CurrentUserInfo currentUser;
    @SerializedName("sex")
    public String sex;
    @SerializedName("token")
    public String token;

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them; it is
     * protected and reached through CREATOR.
     */
    protected BindPhoneStatusModel(Parcel in) {
        birthDate = in.readString();
        category = in.readString();
        categoryId = in.readString();
        constellation = in.readString();
        headIcon = in.readString();
        localId = in.readString();
        loginStatus = in.readInt();
        loginType = in.readString();
        nickName = in.readString();
        orientation = in.readString();
        phone = in.readString();
        // A non-zero flag means writeToParcel found changeBindUser non-null and wrote its three
        // strings next. With 0 nothing follows, so changeBindUser stays null and the next int read
        // is the currentUser flag.
        if (in.readInt() != 0) {
            changeBindUser = new ChangeBindUserInfo();
            changeBindUser.oldHeadIcon = in.readString();
            changeBindUser.oldThirdNickname = in.readString();
            changeBindUser.openId = in.readString();
        }
        // Same flag scheme for currentUser; the reads of sex and token below only line up if both
        // flags were honoured.
        if (in.readInt() != 0) {
            currentUser = new CurrentUserInfo();
            currentUser.currentHeadIcon = in.readString();
            currentUser.currentNickname = in.readString();
            currentUser.currentUserId = in.readString();
        }
        sex = in.readString();
        token = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, delegating to the protected
     * constructor.
     */
    public static final Creator<BindPhoneStatusModel> CREATOR = new Creator<BindPhoneStatusModel>() {
        @Override
        public BindPhoneStatusModel createFromParcel(Parcel in) {
            return new BindPhoneStatusModel(in);
        }

        @Override
        public BindPhoneStatusModel[] newArray(int size) {
            return new BindPhoneStatusModel[size];
        }
    };

    @Override
    public String toString() {
        return "BindPhoneStatusModel{" +
                "birthDate='" + birthDate + '\'' +
                ", category='" + category + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", constellation='" + constellation + '\'' +
                ", headIcon='" + headIcon + '\'' +
                ", localId='" + localId + '\'' +
                ", loginStatus=" + loginStatus +
                ", loginType='" + loginType + '\'' +
                ", nickName='" + nickName + '\'' +
                ", orientation='" + orientation + '\'' +
                ", phone='" + phone + '\'' +
                ", proQRegisChangBindUserVO=" + changeBindUser +
                ", proQRegisUserVO=" + currentUser +
                ", sex='" + sex + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(birthDate);
        dest.writeString(category);
        dest.writeString(categoryId);
        dest.writeString(constellation);
        dest.writeString(headIcon);
        dest.writeString(localId);
        dest.writeInt(loginStatus);
        dest.writeString(loginType);
        dest.writeString(nickName);
        dest.writeString(orientation);
        dest.writeString(phone);
        // Writes 1 and the three nested strings, or just 0 for a null changeBindUser. For example,
        // a null changeBindUser with a present currentUser produces the int 0, then the int 1,
        // then the three currentUser strings.
        dest.writeInt(changeBindUser != null ? 1 : 0);
        if (changeBindUser != null) {
            dest.writeString(changeBindUser.oldHeadIcon);
            dest.writeString(changeBindUser.oldThirdNickname);
            dest.writeString(changeBindUser.openId);
        }
        dest.writeInt(currentUser != null ? 1 : 0);
        if (currentUser != null) {
            dest.writeString(currentUser.currentHeadIcon);
            dest.writeString(currentUser.currentNickname);
            dest.writeString(currentUser.currentUserId);
        }
        dest.writeString(sex);
        dest.writeString(token);
    }


    /**
     * Gson target for the proQRegisUserVO object; it is not Parcelable itself, so the outer class
     * parcels its three strings inline.
     */
    public static class CurrentUserInfo {

        @SerializedName("currentHeadIcon")
        public String currentHeadIcon;
        @SerializedName("currentNickname")
        public String currentNickname;
        @SerializedName("currentUserId")
        public String currentUserId;

        @Override
        public String toString() {
            return "ProQRegisUserVOBean{" +
                    "currentHeadIcon='" + currentHeadIcon + '\'' +
                    ", currentNickname='" + currentNickname + '\'' +
                    ", currentUserId='" + currentUserId + '\'' +
                    '}';
        }
    }

    /**
     * Gson target for the proQRegisChangBindUserVO object, parcelled inline by the outer class in
     * the same way as CurrentUserInfo.
     */
    public static class ChangeBindUserInfo {

        @SerializedName("oldHeadIcon")
        public String oldHeadIcon;
        @SerializedName("oldThirdNickname")
        public String oldThirdNickname;
        @SerializedName("openId")
        public String openId;

        @Override
        public String toString() {
            return "ProQRegisChangBindUserVOBean{" +
                    "oldHeadIcon='" + oldHeadIcon + '\'' +
                    ", oldThirdNickname='" + oldThirdNickname + '\'' +
                    ", openId='" + openId + '\'' +
                    '}';
        }
    }
}
