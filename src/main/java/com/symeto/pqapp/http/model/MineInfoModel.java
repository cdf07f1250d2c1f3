package com.symeto.pqapp.http.model;

import java.util.Objects;

public class MineInfoModel {

    @e.c.c.z.c_2("age")
    public int age;

    @e.c.c.z.c_2("autograph")
    public String autograph;

    @e.c.c.z.c_2("city")
    public String city;

    @e.c.c.z.c_2("constellation")
    public String constellation;

    @e.c.c.z.c_2("fansCount")
    public int fansCount;

    @e.c.c.z.c_2("headIcon")
    public String headIcon;

    @e.c.c.z.c_2("increaseVisitCount")
    public int increaseVisitCount;

    @e.c.c.z.c_2("nickName")
    public String nickName;

    @e.c.c.z.c_2("passiveLikedCount")
    public int passiveLikedCount;

    @e.c.c.z.c_2("sex")
    public int sex;

    @e.c.c.z.c_2("totalVisitCount")
    public int totalVisitCount;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MineInfoModel that = (MineInfoModel) obj;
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
