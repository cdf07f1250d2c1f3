/*
 * Describes one notice about a dynamic post, decoded by Gson, with value equality across all nine
 * fields.
 */
package com.symeto.pqapp.http.model.circle;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class DynamicNotice {

    @SerializedName("circleId")
    public long circleId;
    @SerializedName("circleName")
    public String circleName;
    @SerializedName("commentCount")
    public int commentCount;
    @SerializedName("content")
    public String content;
    @SerializedName("dynamicId")
    public long dynamicId;
    @SerializedName("dynamicType")
    public int dynamicType;
    /**
     * The JSON key is the plural mainPictures, unlike the mainPicture key in other models, so Gson
     * fills this only from that exact spelling.
     */
    @SerializedName("mainPictures")
    public String mainPictures;
    @SerializedName("picture")
    public String picture;
    /**
     * A long, so a non-numeric value under this key fails to decode.
     */
    @SerializedName("receiverId")
    public long receiverId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DynamicNotice that = (DynamicNotice) o;
        // Numeric fields are compared first, so mismatched ids or counts end the check before any
        // string comparison.
        return circleId == that.circleId &&
                commentCount == that.commentCount &&
                dynamicId == that.dynamicId &&
                dynamicType == that.dynamicType &&
                receiverId == that.receiverId &&
                Objects.equals(circleName, that.circleName) &&
                Objects.equals(content, that.content) &&
                Objects.equals(mainPictures, that.mainPictures) &&
                Objects.equals(picture, that.picture);
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal notices always share a hash code.
        return Objects.hash(circleId, circleName, commentCount, content, dynamicId, dynamicType, mainPictures, picture, receiverId);
    }
}
