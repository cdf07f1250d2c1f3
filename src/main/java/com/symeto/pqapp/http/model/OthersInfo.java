/*
 * Holds another user's profile as Gson decodes it, filling each field from the JSON key in its
 * SerializedName annotation and leaving absent keys at null, 0 or false. Equals, hashCode and
 * toString each cover all 14 fields, so two profiles are equal only when every count, flag and
 * string matches.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class OthersInfo {

    /**
     * age : <number>  年龄
     * autograph : <string>  签名
     * city : <string>  城市
     * constellation : <string>  星座
     * fansCount : <number>  粉丝数
     * followeCount : <number>  关注数
     * goodEvaluationCount : <number>  好评数
     * hasFollowed : <boolean>  是否已关注
     * hasVoucherEvaluationCount : <number>
     * headIcon : <string>  头像
     * isSelf : <boolean>  是否本人
     * nickName : <string>  昵称
     * sex : <number>  性别
     * totalEvaluationCount : <number>  评价总数
     */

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
    /**
     * Each annotation string must match the server's key exactly, followeCount included. A Java
     * field can be renamed freely, but its SerializedName value cannot.
     */
    @SerializedName("followeCount")
    public int followeCount;
    @SerializedName("goodEvaluationCount")
    public int goodEvaluationCount;
    @SerializedName("hasFollowed")
    public boolean hasFollowed;
    @SerializedName("hasVoucherEvaluationCount")
    public int hasVoucherEvaluationCount;
    @SerializedName("headIcon")
    public String headIcon;
    /**
     * IsSelf and hasFollowed read as false when the key is missing, which cannot be told apart
     * from an explicit false.
     */
    @SerializedName("isSelf")
    public boolean isSelf;
    @SerializedName("nickName")
    public String nickName;
    /**
     * Sex and age are plain ints with no range check, and a missing key reads as 0.
     */
    @SerializedName("sex")
    public int sex;
    @SerializedName("totalEvaluationCount")
    public int totalEvaluationCount;

    /**
     * Compares 9 primitive fields with == and 5 strings with Objects.equals, where null equals
     * only null. Profiles that differ only in fansCount 10 versus 11 are unequal, and a subclass
     * instance never equals an OthersInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OthersInfo that = (OthersInfo) o;
        return age == that.age &&
                fansCount == that.fansCount &&
                followeCount == that.followeCount &&
                goodEvaluationCount == that.goodEvaluationCount &&
                hasFollowed == that.hasFollowed &&
                hasVoucherEvaluationCount == that.hasVoucherEvaluationCount &&
                isSelf == that.isSelf &&
                sex == that.sex &&
                totalEvaluationCount == that.totalEvaluationCount &&
                Objects.equals(autograph, that.autograph) &&
                Objects.equals(city, that.city) &&
                Objects.equals(constellation, that.constellation) &&
                Objects.equals(headIcon, that.headIcon) &&
                Objects.equals(nickName, that.nickName);
    }

    /**
     * Covers the same 14 fields as equals, so equal profiles always share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(age, autograph, city, constellation, fansCount, followeCount, goodEvaluationCount, hasFollowed, hasVoucherEvaluationCount, headIcon, isSelf, nickName, sex, totalEvaluationCount);
    }

    /**
     * Labels the output OthersInfoModel and quotes strings, so a null city prints as city='null'.
     */
    @Override
    public String toString() {
        return "OthersInfoModel{" +
                "age=" + age +
                ", autograph='" + autograph + '\'' +
                ", city='" + city + '\'' +
                ", constellation='" + constellation + '\'' +
                ", fansCount=" + fansCount +
                ", followeCount=" + followeCount +
                ", goodEvaluationCount=" + goodEvaluationCount +
                ", hasFollowed=" + hasFollowed +
                ", hasVoucherEvaluationCount=" + hasVoucherEvaluationCount +
                ", headIcon='" + headIcon + '\'' +
                ", isSelf=" + isSelf +
                ", nickName='" + nickName + '\'' +
                ", sex=" + sex +
                ", totalEvaluationCount=" + totalEvaluationCount +
                '}';
    }

}
