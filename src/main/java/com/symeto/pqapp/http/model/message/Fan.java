/*
 * Describes one follower entry decoded by Gson, with value equality over all six fields.
 */
package com.symeto.pqapp.http.model.message;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Fan {

    @SerializedName("desContent")
    public String desContent;
    @SerializedName("fansHeadIcon")
    public String fansHeadIcon;
    /**
     * The JSON key is fansNickName with a capital N; Gson matches keys case-sensitively, so a
     * fansNickname key would leave this null.
     */
    @SerializedName("fansNickName")
    public String fansNickName;
    @SerializedName("fansUserId")
    public String fansUserId;
    @SerializedName("followTime")
    public long followTime;
    /**
     * Part of equality, so an entry whose flag flips no longer equals its earlier state.
     */
    @SerializedName("hasFollowed")
    public boolean hasFollowed;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Fan fan = (Fan) o;
        return followTime == fan.followTime &&
                hasFollowed == fan.hasFollowed &&
                Objects.equals(desContent, fan.desContent) &&
                Objects.equals(fansHeadIcon, fan.fansHeadIcon) &&
                Objects.equals(fansNickName, fan.fansNickName) &&
                Objects.equals(fansUserId, fan.fansUserId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(desContent, fansHeadIcon, fansNickName, fansUserId, followTime, hasFollowed);
    }
}
