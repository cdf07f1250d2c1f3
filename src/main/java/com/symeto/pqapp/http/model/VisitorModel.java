/*
 * Holds one visitor entry: the visiting user's profile fields, a visitTime value, the visitor's
 * visitUserId and a newVisitor flag. Instances come either from Gson parsing or from the
 * four-argument constructor. equals, hashCode and toString use all ten fields.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class VisitorModel {
    @SerializedName("age")
    public int age;

    @SerializedName("autograph")
    public String autograph;

    @SerializedName("city")
    public String city;

    @SerializedName("constellation")
    public String constellation;

    @SerializedName("headIcon")
    public String headIcon;

    // newVisitor 表示是否是新增
    @SerializedName("newVisitor")
    public boolean newVisitor;

    @SerializedName("nickName")
    public String nickName;

    @SerializedName("sex")
    public int sex;

    @SerializedName("visitTime")
    public long visitTime;

    @SerializedName("visitUserId")
    public String visitUserId;

    /**
     * Sets age, newVisitor, city and constellation from the arguments, and sets autograph to a
     * fixed Chinese text. headIcon, nickName and visitUserId stay null, and sex and visitTime stay
     * 0. For example, two new VisitorModel(25, true, "X", "Y") instances are equal, because all
     * their remaining fields default alike.
     */
    public VisitorModel(int age, boolean newVisitor, String city, String constellation) {
        this.age = age;
        this.newVisitor = newVisitor;
        this.constellation = constellation;
        this.city = city;
        this.autograph = "有时天晴有时雨";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        VisitorModel that = (VisitorModel) obj;
        // The four primitives are compared first, then the six strings. Two visits by the same
        // visitUserId with different visitTime values are unequal.
        return !(age != that.age
                || newVisitor != that.newVisitor
                || sex != that.sex
                || visitTime != that.visitTime
                || !Objects.equals(autograph, that.autograph)
                || !Objects.equals(city, that.city)
                || !Objects.equals(constellation, that.constellation)
                || !Objects.equals(headIcon, that.headIcon)
                || !Objects.equals(nickName, that.nickName)
                || !Objects.equals(visitUserId, that.visitUserId));
    }

    @Override
    public int hashCode() {
        // Uses the same ten fields as equals, so two visitors built with the same constructor
        // arguments and no later changes share a hash.
        return Objects.hash(
                age,
                autograph,
                city,
                constellation,
                headIcon,
                newVisitor,
                nickName,
                sex,
                visitTime,
                visitUserId);
    }

    @Override
    public String toString() {
        // Log output starts with the label MineVisitorModel{. Strings are quoted and numbers are
        // not; for an instance from the constructor, nickName prints as 'null' and visitTime as 0.
        return "MineVisitorModel{"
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
                + ", headIcon='"
                + headIcon
                + '\''
                + ", newVisitor="
                + newVisitor
                + ", nickName='"
                + nickName
                + '\''
                + ", sex="
                + sex
                + ", visitTime="
                + visitTime
                + ", visitUserId='"
                + visitUserId
                + '\''
                + '}';
    }
}
