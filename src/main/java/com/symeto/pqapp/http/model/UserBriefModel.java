/*
 * Holds a short user profile that Gson parses, together with three relation flags. equals and
 * hashCode use all eleven fields, so a change in the follow or fan state alone makes two otherwise
 * identical profiles unequal.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class UserBriefModel {
    // 是否已关注
    @SerializedName("hasFollowed")
    public boolean hasFollowed;
    // 是否是粉丝
    @SerializedName("isFans")
    public boolean isFans;
    // 是否是查询自己
    @SerializedName("queryMyself")
    public boolean queryMyself;

    @SerializedName("userId")
    public String userId;

    @SerializedName("nickName")
    public String nickName;

    @SerializedName("age")
    public int age;

    @SerializedName("headIcon")
    public String headIcon;

    @SerializedName("sex")
    public int sex;

    @SerializedName("constellation")
    public String constellation;

    @SerializedName("city")
    public String city;

    @SerializedName("autograph")
    public String autograph;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UserBriefModel that = (UserBriefModel) obj;
        // The ints and the three flags are compared with != first, then the six strings with
        // Objects.equals, where null on both sides counts as equal. Any other runtime class,
        // including a subclass, gives false.
        return !(age != that.age
                || sex != that.sex
                || queryMyself != that.queryMyself
                || hasFollowed != that.hasFollowed
                || isFans != that.isFans
                || !Objects.equals(userId, that.userId)
                || !Objects.equals(nickName, that.nickName)
                || !Objects.equals(headIcon, that.headIcon)
                || !Objects.equals(constellation, that.constellation)
                || !Objects.equals(city, that.city)
                || !Objects.equals(autograph, that.autograph));
    }

    @Override
    public int hashCode() {
        // The argument order differs from the comparison order in equals. Objects.hash depends
        // only on the values passed here, so equal profiles still hash alike.
        return Objects.hash(
                userId,
                nickName,
                age,
                headIcon,
                sex,
                constellation,
                city,
                autograph,
                queryMyself,
                hasFollowed,
                isFans);
    }
}
