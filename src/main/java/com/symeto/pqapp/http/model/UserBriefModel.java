package com.symeto.pqapp.http.model;

import java.util.Objects;

public class UserBriefModel {
    // 是否已关注
    @e.c.c.z.c_2("hasFollowed")
    public boolean hasFollowed;
    // 是否是粉丝
    @e.c.c.z.c_2("isFans")
    public boolean isFans;
    // 是否是查询自己
    @e.c.c.z.c_2("queryMyself")
    public boolean queryMyself;

    @e.c.c.z.c_2("userId")
    public String userId;

    @e.c.c.z.c_2("nickName")
    public String nickName;

    @e.c.c.z.c_2("age")
    public int age;

    @e.c.c.z.c_2("headIcon")
    public String headIcon;

    @e.c.c.z.c_2("sex")
    public int sex;

    @e.c.c.z.c_2("constellation")
    public String constellation;

    @e.c.c.z.c_2("city")
    public String city;

    @e.c.c.z.c_2("autograph")
    public String autograph;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UserBriefModel that = (UserBriefModel) obj;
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
