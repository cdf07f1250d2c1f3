/*
 * Represents one circle member entry decoded by Gson, with equality over every field, so two
 * entries match only when ids, flags and profile text all agree.
 */
package com.symeto.pqapp.http.model.circle;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CircleMember {

    @SerializedName("autograph")
    public String autograph;
    @SerializedName("circleId")
    public long circleId;
    @SerializedName("headIcon")
    public String headIcon;
    @SerializedName("isFollow")
    public boolean isFollow;
    /**
     * An int rather than a boolean, so equals compares the raw number; two different values make
     * the members unequal even when both are nonzero.
     */
    @SerializedName("isMaster")
    public int isMaster;
    @SerializedName("memberId")
    public long memberId;
    @SerializedName("nickname")
    public String nickname;
    /**
     * A String, unlike the numeric memberId, and both take part in equals and hashCode.
     */
    @SerializedName("userId")
    public String userId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CircleMember that = (CircleMember) o;
        return circleId == that.circleId &&
                isFollow == that.isFollow &&
                isMaster == that.isMaster &&
                memberId == that.memberId &&
                Objects.equals(autograph, that.autograph) &&
                Objects.equals(headIcon, that.headIcon) &&
                Objects.equals(nickname, that.nickname) &&
                Objects.equals(userId, that.userId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(autograph, circleId, headIcon, isFollow, isMaster, memberId, nickname, userId);
    }
}
