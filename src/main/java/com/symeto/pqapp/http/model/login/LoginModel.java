/*
 * Holds a login reply that Gson fills from JSON. The reply carries profile strings, a token and
 * user id, six booleans, and head icon and nickname pairs under qq, wb and wx prefixes. It
 * implements Serializable, and every field is a String or boolean, so Java serialization can carry
 * the whole object. equals and hashCode both cover the same 23 fields, so two instances built from
 * identical replies compare equal and hash alike.
 */
package com.symeto.pqapp.http.model.login;

import java.io.Serializable;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class LoginModel implements Serializable {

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
    /**
     * Gson sets these booleans from JSON; a key missing from the reply leaves its field false.
     */
    @SerializedName("isBind")
    public boolean isBind;
    @SerializedName("isBindPhone")
    public boolean isBindPhone;
    @SerializedName("isBindQQ")
    public boolean isBindQQ;
    @SerializedName("isBindWB")
    public boolean isBindWB;
    @SerializedName("isBindWX")
    public boolean isBindWX;
    @SerializedName("isFirst")
    public boolean isFirst;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("orientation")
    public String orientation;
    @SerializedName("phone")
    public String phone;
    @SerializedName("qqheadIcon")
    public String qqheadIcon;
    @SerializedName("qqnickname")
    public String qqnickname;
    @SerializedName("sex")
    public String sex;
    @SerializedName("token")
    public String token;
    @SerializedName("userId")
    public String userId;
    @SerializedName("wbheadIcon")
    public String wbheadIcon;
    @SerializedName("wbnickname")
    public String wbnickname;
    @SerializedName("wxheadIcon")
    public String wxheadIcon;
    @SerializedName("wxnickname")
    public String wxnickname;

    /**
     * Value equality over all 23 fields; strings go through Objects.equals, so two null values
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass comparison, an instance of a subclass never equals a LoginModel,
        // even when every field value matches.
        if (o == null || getClass() != o.getClass()) return false;
        LoginModel that = (LoginModel) o;
        return isBind == that.isBind &&
                isBindPhone == that.isBindPhone &&
                isBindQQ == that.isBindQQ &&
                isBindWB == that.isBindWB &&
                isBindWX == that.isBindWX &&
                isFirst == that.isFirst &&
                Objects.equals(birthDate, that.birthDate) &&
                Objects.equals(category, that.category) &&
                Objects.equals(categoryId, that.categoryId) &&
                Objects.equals(constellation, that.constellation) &&
                Objects.equals(headIcon, that.headIcon) &&
                Objects.equals(nickName, that.nickName) &&
                Objects.equals(orientation, that.orientation) &&
                Objects.equals(phone, that.phone) &&
                Objects.equals(qqheadIcon, that.qqheadIcon) &&
                Objects.equals(qqnickname, that.qqnickname) &&
                Objects.equals(sex, that.sex) &&
                Objects.equals(token, that.token) &&
                Objects.equals(userId, that.userId) &&
                Objects.equals(wbheadIcon, that.wbheadIcon) &&
                Objects.equals(wbnickname, that.wbnickname) &&
                Objects.equals(wxheadIcon, that.wxheadIcon) &&
                Objects.equals(wxnickname, that.wxnickname);
    }

    @Override
    public int hashCode() {
        // Lists the same fields as equals, so equal objects always produce equal hashes. Adding a
        // field to one method without the other breaks HashMap and HashSet lookups.
        return Objects.hash(birthDate, category, categoryId, constellation, headIcon, isBind, isBindPhone, isBindQQ, isBindWB, isBindWX, isFirst, nickName, orientation, phone, qqheadIcon, qqnickname, sex, token, userId, wbheadIcon, wbnickname, wxheadIcon, wxnickname);
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, including token and phone.
        return "LoginModel{" +
                "birthDate='" + birthDate + '\'' +
                ", category='" + category + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", constellation='" + constellation + '\'' +
                ", headIcon='" + headIcon + '\'' +
                ", isBind=" + isBind +
                ", isBindPhone=" + isBindPhone +
                ", isBindQQ=" + isBindQQ +
                ", isBindWB=" + isBindWB +
                ", isBindWX=" + isBindWX +
                ", isFirst=" + isFirst +
                ", nickName='" + nickName + '\'' +
                ", orientation='" + orientation + '\'' +
                ", phone='" + phone + '\'' +
                ", qqheadIcon='" + qqheadIcon + '\'' +
                ", qqnickname='" + qqnickname + '\'' +
                ", sex='" + sex + '\'' +
                ", token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", wbheadIcon='" + wbheadIcon + '\'' +
                ", wbnickname='" + wbnickname + '\'' +
                ", wxheadIcon='" + wxheadIcon + '\'' +
                ", wxnickname='" + wxnickname + '\'' +
                '}';
    }
}
