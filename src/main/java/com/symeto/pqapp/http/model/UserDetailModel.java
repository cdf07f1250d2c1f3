/*
 * Holds a detailed user profile that Gson parses: id, icon, nickname, sex, age, constellation,
 * city, autograph, a showPictures string and a hasFollowed flag. equals, hashCode and toString all
 * use these ten fields.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class UserDetailModel {

    @SerializedName("userId")
    public String userId;

    @SerializedName("headIcon")
    public String headIcon;

    @SerializedName("nickName")
    public String nickName;

    @SerializedName("sex")
    public int sex;

    @SerializedName("age")
    public int age;

    @SerializedName("constellation")
    public String constellation;

    @SerializedName("city")
    public String city;

    @SerializedName("autograph")
    public String autograph;

    /**
     * Kept as one raw string; nothing in this class splits it into separate pictures.
     */
    @SerializedName("showPictures")
    public String showPictures;

    @SerializedName("hasFollowed")
    public boolean hasFollowed;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UserDetailModel that = (UserDetailModel) obj;
        // The primitives sex, age and hasFollowed are checked first, then the seven strings with
        // Objects.equals. A change in hasFollowed alone makes two copies of the same user unequal.
        return !(sex != that.sex
                || age != that.age
                || hasFollowed != that.hasFollowed
                || !Objects.equals(userId, that.userId)
                || !Objects.equals(headIcon, that.headIcon)
                || !Objects.equals(nickName, that.nickName)
                || !Objects.equals(constellation, that.constellation)
                || !Objects.equals(city, that.city)
                || !Objects.equals(autograph, that.autograph)
                || !Objects.equals(showPictures, that.showPictures));
    }

    @Override
    public int hashCode() {
        // Uses the same ten fields as equals, folded by Objects.hash from 1 with multiplier 31, so
        // equal profiles always share a hash.
        return Objects.hash(
                userId,
                headIcon,
                nickName,
                sex,
                age,
                constellation,
                city,
                autograph,
                showPictures,
                hasFollowed);
    }

    @Override
    public String toString() {
        // Log output starts with the label KuolieModel{. Strings are quoted, and a null string
        // prints as 'null'.
        return "KuolieModel{"
                + "userId='"
                + userId
                + '\''
                + ", headIcon='"
                + headIcon
                + '\''
                + ", nickName='"
                + nickName
                + '\''
                + ", sex="
                + sex
                + ", age="
                + age
                + ", constellation='"
                + constellation
                + '\''
                + ", city='"
                + city
                + '\''
                + ", autograph='"
                + autograph
                + '\''
                + ", showPictures='"
                + showPictures
                + '\''
                + ", hasFollowed="
                + hasFollowed
                + '}';
    }
}
