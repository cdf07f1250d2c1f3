/*
 * Carries one daily paper entry decoded by Gson. It has no equals or hashCode of its own, so two
 * instances are equal only when they are the same object.
 */
package com.symeto.pqapp.http.model.circle;

import com.google.gson.annotations.SerializedName;

public class DailyPaper {

    @SerializedName("clickedLikes")
    public boolean clickedLikes;
    @SerializedName("comments")
    public int comments;
    @SerializedName("content")
    public String content;
    @SerializedName("dailyPaperId")
    public long dailyPaperId;
    /**
     * Kept as the raw string from the JSON; no date parsing happens in this class.
     */
    @SerializedName("happenedTime")
    public String happenedTime;
    @SerializedName("headIcon")
    public String headIcon;
    @SerializedName("hasFollowed")
    public boolean hasFollowed;
    @SerializedName("likes")
    public int likes;
    @SerializedName("mainPicture")
    public String mainPicture;
    @SerializedName("paperContentType")
    public int paperContentType;
    @SerializedName("paperTitle")
    public String paperTitle;
    @SerializedName("picture")
    public String picture;
    @SerializedName("publishUserId")
    public String publishUserId;
    @SerializedName("topicId")
    public long topicId;
    @SerializedName("topicName")
    public String topicName;
    @SerializedName("userNickname")
    public String userNickname;
    /**
     * Decoded as one string, so a JSON array under this key would make Gson fail instead of
     * filling a list.
     */
    @SerializedName("videos")
    public String videos;
}
