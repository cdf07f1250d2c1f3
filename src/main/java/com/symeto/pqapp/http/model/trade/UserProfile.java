/*
 * Holds a user profile filled by Gson from the JSON names on its fields, with value equality and
 * hashing over all ten fields and a readable toString.
 */
package com.symeto.pqapp.http.model.trade;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class UserProfile {
    @SerializedName("age")
    public int age;
    @SerializedName("autograph")
    public String autograph;
    @SerializedName("city")
    public String city;
    @SerializedName("constellation")
    public String constellation;
    /**
     * hasFollowed is a primitive boolean, so a missing JSON key leaves it false.
     */
    @SerializedName("hasFollowed")
    public boolean hasFollowed;
    @SerializedName("headIcon")
    public String headIcon;
    @SerializedName("nickName")
    public String nickName;
    /**
     * sex is an int, and this class gives its values no mapping.
     */
    @SerializedName("sex")
    public int sex;
    @SerializedName("showPictures")
    public String showPictures;
    /**
     * userId is a String, unlike the long ids in the other models, so equals compares it with
     * Objects.equals rather than ==.
     */
    @SerializedName("userId")
    public String userId;

    public UserProfile() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserProfile that = (UserProfile) o;
        return age == that.age && hasFollowed == that.hasFollowed && sex == that.sex
                && Objects.equals(autograph, that.autograph)
                && Objects.equals(city, that.city)
                && Objects.equals(constellation, that.constellation)
                && Objects.equals(headIcon, that.headIcon)
                && Objects.equals(nickName, that.nickName)
                && Objects.equals(showPictures, that.showPictures)
                && Objects.equals(userId, that.userId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(age, autograph, city, constellation, hasFollowed, headIcon, nickName,
                sex, showPictures, userId);
    }

    @Override
    public String toString() {
        return "PjUserModel{" +
                "age=" + age +
                ", autograph='" + autograph + '\'' +
                ", city='" + city + '\'' +
                ", constellation='" + constellation + '\'' +
                ", hasFollowed=" + hasFollowed +
                ", headIcon='" + headIcon + '\'' +
                ", nickName='" + nickName + '\'' +
                ", sex=" + sex +
                ", showPictures='" + showPictures + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
