/*
 * Holds a user profile that Gson fills from JSON and that Java serialization can carry, since
 * every field is a String or int. Unlike LoginModel, orientation and sex are ints here, so Gson
 * needs a numeric JSON value for each. A missing key leaves that field at 0, and a value Gson
 * cannot read as a number makes the whole parse fail.
 */
package com.symeto.pqapp.http.model.login;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class UserInfoModel implements Serializable {

    @SerializedName("autograph")
    public String autograph;
    @SerializedName("birthDate")
    public String birthDate;
    @SerializedName("city")
    public String city;
    @SerializedName("constellation")
    public String constellation;
    @SerializedName("headIcon")
    public String headIcon;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("orientation")
    public int orientation;
    @SerializedName("province")
    public String province;
    @SerializedName("sex")
    public int sex;

    @Override
    public String toString() {
        return "UserInfoModel{" +
                "autograph='" + autograph + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", city='" + city + '\'' +
                ", constellation='" + constellation + '\'' +
                ", headIcon='" + headIcon + '\'' +
                ", nickName='" + nickName + '\'' +
                ", orientation=" + orientation +
                ", province='" + province + '\'' +
                ", sex=" + sex +
                '}';
    }
}
