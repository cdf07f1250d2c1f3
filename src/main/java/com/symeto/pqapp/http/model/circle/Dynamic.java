/*
 * Holds one dynamic post decoded by Gson, with its author, circle, topic, media and interaction
 * fields side by side. It defines no equals or hashCode, so instances compare by identity, and a
 * key missing from the JSON leaves its field at zero, false or null.
 */
package com.symeto.pqapp.http.model.circle;

import com.google.gson.annotations.SerializedName;

public class Dynamic {

    @SerializedName("archived")
    public boolean archived;
    /**
     * auditTime, created and updated are read straight from JSON numbers; no unit conversion is
     * applied here.
     */
    @SerializedName("auditTime")
    public long auditTime;
    @SerializedName("circleId")
    public long circleId;
    @SerializedName("circleName")
    public String circleName;
    @SerializedName("clickedCollect")
    public boolean clickedCollect;
    @SerializedName("clickedLikes")
    public boolean clickedLikes;
    @SerializedName("commentCount")
    public int commentCount;
    @SerializedName("content")
    public String content;
    @SerializedName("created")
    public long created;
    @SerializedName("dynamicId")
    public long dynamicId;
    @SerializedName("dynamicStatus")
    public int dynamicStatus;
    @SerializedName("dynamicType")
    public int dynamicType;
    @SerializedName("headIcon")
    public String headIcon;
    @SerializedName("hasFollowed")
    public boolean hasFollowed;
    @SerializedName("likesCount")
    public int likesCount;
    @SerializedName("mainPicture")
    public String mainPicture;
    /**
     * A single string, not a list; a JSON array under this key would fail to decode.
     */
    @SerializedName("pictures")
    public String pictures;
    @SerializedName("relatedTopicsId")
    public long relatedTopicsId;
    @SerializedName("relatedTopicsName")
    public String relatedTopicsName;
    @SerializedName("updated")
    public long updated;
    @SerializedName("userId")
    public String userId;
    @SerializedName("userNickname")
    public String userNickname;
    /**
     * Declared boolean, so the JSON value must be true or false; a number under this key fails to
     * decode.
     */
    @SerializedName("userType")
    public boolean userType;
    @SerializedName("videos")
    public String videos;
}
