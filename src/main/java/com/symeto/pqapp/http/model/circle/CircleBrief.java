/*
 * Holds one circle summary decoded by Gson, each field filled from the key in its SerializedName
 * annotation; a key missing from the JSON leaves numbers at zero and strings null.
 */
package com.symeto.pqapp.http.model.circle;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CircleBrief {

    @SerializedName("circleId")
    public long circleId;
    @SerializedName("circleName")
    public String circleName;
    @SerializedName("introduce")
    public String introduce;
    @SerializedName("members")
    public int members;
    @SerializedName("myCircleId")
    public long myCircleId;
    @SerializedName("picture")
    public String picture;

    /**
     * Compares all six fields. Strings go through Objects.equals, so two null names match, and the
     * getClass test keeps a subclass from ever equalling this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CircleBrief that = (CircleBrief) o;
        return circleId == that.circleId &&
                members == that.members &&
                myCircleId == that.myCircleId &&
                Objects.equals(circleName, that.circleName) &&
                Objects.equals(introduce, that.introduce) &&
                Objects.equals(picture, that.picture);
    }

    /**
     * Hashes the same six fields that equals compares, so equal briefs always share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(circleId, circleName, introduce, members, myCircleId, picture);
    }
}
