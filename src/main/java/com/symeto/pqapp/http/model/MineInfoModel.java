/*
 * Holds a user profile and its counters as parsed by Gson: age, sex, constellation, city,
 * autograph, icon and nickname, plus counts of fans, passive likes, new visits and total visits.
 * equals, hashCode and toString all use all eleven fields. A refreshed profile whose counters
 * changed therefore compares unequal to the old one, so one equals call detects any change.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class MineInfoModel {

    @SerializedName("age")
    public int age;

    @SerializedName("autograph")
    public String autograph;

    @SerializedName("city")
    public String city;

    @SerializedName("constellation")
    public String constellation;

    @SerializedName("fansCount")
    public int fansCount;

    @SerializedName("headIcon")
    public String headIcon;

    /**
     * Kept apart from totalVisitCount; nothing in this class relates the two counts to each other.
     */
    @SerializedName("increaseVisitCount")
    public int increaseVisitCount;

    @SerializedName("nickName")
    public String nickName;

    @SerializedName("passiveLikedCount")
    public int passiveLikedCount;

    /**
     * Stored as an int code; this class defines no mapping of its values.
     */
    @SerializedName("sex")
    public int sex;

    @SerializedName("totalVisitCount")
    public int totalVisitCount;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MineInfoModel that = (MineInfoModel) obj;
        // The six int fields are checked with != before the five strings. Null strings on both
        // sides count as equal, and any other runtime class, including a subclass, gives false.
        return !(age != that.age
                || fansCount != that.fansCount
                || increaseVisitCount != that.increaseVisitCount
                || passiveLikedCount != that.passiveLikedCount
                || sex != that.sex
                || totalVisitCount != that.totalVisitCount
                || !Objects.equals(autograph, that.autograph)
                || !Objects.equals(city, that.city)
                || !Objects.equals(constellation, that.constellation)
                || !Objects.equals(headIcon, that.headIcon)
                || !Objects.equals(nickName, that.nickName));
    }

    @Override
    public int hashCode() {
        // Covers the same eleven fields as equals, folded by Objects.hash in this order. Changing
        // the order changes the hash values but keeps them consistent with equals.
        return Objects.hash(
                age,
                autograph,
                city,
                constellation,
                fansCount,
                headIcon,
                increaseVisitCount,
                nickName,
                passiveLikedCount,
                sex,
                totalVisitCount);
    }

    @Override
    public String toString() {
        // String fields are quoted and numbers are not. For example, age 20 with a null nickName
        // prints as MineInfoModel{age=20, ... nickName='null', ...}.
        return "MineInfoModel{"
                + "age="
                + age
                + ", autograph='"
                + autograph
                + '\''
                + ", city='"
                + city
                + '\''
                + ", constellation='"
                + constellation
                + '\''
                + ", fansCount="
                + fansCount
                + ", headIcon='"
                + headIcon
                + '\''
                + ", increaseVisitCount="
                + increaseVisitCount
                + ", nickName='"
                + nickName
                + '\''
                + ", passiveLikedCount="
                + passiveLikedCount
                + ", sex="
                + sex
                + ", totalVisitCount="
                + totalVisitCount
                + '}';
    }
}
