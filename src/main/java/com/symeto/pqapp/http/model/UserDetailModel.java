package com.symeto.pqapp.http.model;

import java.util.Objects;

public class UserDetailModel {

    @e.c.c.z.c_2("userId")
    public String userId;

    @e.c.c.z.c_2("headIcon")
    public String headIcon;

    @e.c.c.z.c_2("nickName")
    public String nickName;

    @e.c.c.z.c_2("sex")
    public int sex;

    @e.c.c.z.c_2("age")
    public int age;

    @e.c.c.z.c_2("constellation")
    public String constellation;

    @e.c.c.z.c_2("city")
    public String city;

    @e.c.c.z.c_2("autograph")
    public String autograph;

    @e.c.c.z.c_2("showPictures")
    public String showPictures;

    @e.c.c.z.c_2("hasFollowed")
    public boolean hasFollowed;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UserDetailModel that = (UserDetailModel) obj;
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
