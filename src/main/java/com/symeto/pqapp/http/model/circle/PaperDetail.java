/*
 * Gathers the content, counters and publisher profile fields of one paper item decoded by Gson. It
 * has no equals or hashCode, so instances compare by identity.
 */
package com.symeto.pqapp.http.model.circle;

import com.google.gson.annotations.SerializedName;

/**
 * 每日一报详情
 */
public class PaperDetail {

    @SerializedName("dailyPaperId")
    public long dailyPaperId;
    /**
     * paperType and paperContentType are separate JSON keys; each stays zero when its key is
     * absent.
     */
    @SerializedName("paperType")
    public int paperType;
    @SerializedName("paperTitle")
    public String paperTitle;
    @SerializedName("topicId")
    public long topicId;
    @SerializedName("topicName")
    public String topicName;
    @SerializedName("mainPicture")
    public String mainPicture;
    @SerializedName("picture")
    public String picture;
    @SerializedName("videos")
    public String videos;
    @SerializedName("content")
    public String content;
    @SerializedName("happenedTime")
    public String happenedTime;
    /**
     * The counters here use the keys likesCount and commentCount, while DailyPaper uses likes and
     * comments, so the same JSON cannot fill the counters of both classes.
     */
    @SerializedName("likesCount")
    public int likesCount;
    @SerializedName("commentCount")
    public int commentCount;
    @SerializedName("clickedLikes")
    public boolean clickedLikes;

    @SerializedName("publishUserId")
    public String publishUserId;
    @SerializedName("userNickname")
    public String userNickname;
    @SerializedName("headIcon")
    public String headIcon;
    @SerializedName("paperContentType")
    public int paperContentType;


}
