/*
 * Models a circle with a list of nested summary entries, all decoded by Gson from the keys in
 * their SerializedName annotations. Equality on the outer class compares that list, and list
 * equality calls the nested class's own equals, so two groups match only when every summary
 * matches in the same order.
 */
package com.symeto.pqapp.http.model.circle;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class CircleGroup {

    @SerializedName("circleDescribe")
    public String circleDescribe;
    @SerializedName("circleId")
    public long circleId;
    @SerializedName("circleName")
    public String circleName;
    @SerializedName("members")
    public int members;
    @SerializedName("picture")
    public String picture;
    /**
     * Null when the key is missing from the JSON. An empty array gives an empty list, and equals
     * treats an empty list and null as different.
     */
    @SerializedName("pqDynamicCircleVOList")
    public List<CircleGroupSummary> pqDynamicCircleVOList;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CircleGroup that = (CircleGroup) o;
        // The cheap primitive comparisons run first, so a different circleId ends the check before
        // the list is walked.
        return circleId == that.circleId &&
                members == that.members &&
                Objects.equals(circleDescribe, that.circleDescribe) &&
                Objects.equals(circleName, that.circleName) &&
                Objects.equals(picture, that.picture) &&
                Objects.equals(pqDynamicCircleVOList, that.pqDynamicCircleVOList);
    }

    @Override
    public int hashCode() {
        // Hashing the list hashes each summary through its own hashCode, so the result changes if
        // any entry or the order of entries changes.
        return Objects.hash(circleDescribe, circleId, circleName, members, picture, pqDynamicCircleVOList);
    }

    /**
     * Static, so it can be created without an enclosing CircleGroup instance.
     */
    public static class CircleGroupSummary {

        @SerializedName("comments")
        public int comments;
        @SerializedName("content")
        public String content;
        @SerializedName("headIcon")
        public String headIcon;

        /**
         * Compares all three fields; the outer list comparison relies on this to match entries one
         * by one.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CircleGroupSummary that = (CircleGroupSummary) o;
            return comments == that.comments &&
                    Objects.equals(content, that.content) &&
                    Objects.equals(headIcon, that.headIcon);
        }

        @Override
        public int hashCode() {
            return Objects.hash(comments, content, headIcon);
        }
    }
}
