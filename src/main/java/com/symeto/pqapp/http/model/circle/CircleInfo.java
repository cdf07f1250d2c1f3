/*
 * Holds the detail of one circle as decoded by Gson, including the isJoin flag and a list of head
 * icon strings. equals and hashCode cover all ten fields, so a change in the icon list, the flag
 * or any count makes two instances differ.
 */
package com.symeto.pqapp.http.model.circle;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class CircleInfo {

    @SerializedName("category")
    public String category;
    @SerializedName("categoryId")
    public long categoryId;
    @SerializedName("circleDescribe")
    public String circleDescribe;
    @SerializedName("circleId")
    public long circleId;
    @SerializedName("circleName")
    public String circleName;
    /**
     * equals compares this list element by element and in order; a null list and an empty list are
     * not equal.
     */
    @SerializedName("headIconList")
    public List<String> headIconList;
    @SerializedName("introduce")
    public String introduce;
    /**
     * Gson fills this only from the exact key isJoin; if the key is missing it stays false.
     */
    @SerializedName("isJoin")
    public boolean isJoin;
    @SerializedName("members")
    public int members;
    @SerializedName("picture")
    public String picture;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CircleInfo that = (CircleInfo) o;
        return categoryId == that.categoryId &&
                circleId == that.circleId &&
                isJoin == that.isJoin &&
                members == that.members &&
                Objects.equals(category, that.category) &&
                Objects.equals(circleDescribe, that.circleDescribe) &&
                Objects.equals(circleName, that.circleName) &&
                Objects.equals(introduce, that.introduce) &&
                Objects.equals(picture, that.picture) &&
                Objects.equals(headIconList, that.headIconList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(category, categoryId, circleDescribe, circleId, circleName, introduce, isJoin, members, picture, headIconList);
    }
}
