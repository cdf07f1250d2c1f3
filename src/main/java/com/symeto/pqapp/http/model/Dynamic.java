/*
 * Holds one feed entry as Gson decodes it. Each public field is filled from the JSON key named in
 * its SerializedName annotation, and a key that is absent leaves the Java default: null for
 * strings, 0 for numbers, false for flags. Beyond that the class only defines value equality:
 * equals and hashCode both cover all 22 fields, so two entries decoded from identical JSON compare
 * equal and hash alike. Every field is public and mutable, so changing one after the object is
 * stored in a HashSet or used as a map key changes its hash, and the entry can no longer be found.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 动态model
 * 包名:com.symeto.pqapp.http.model
 */
public class Dynamic {


    /**
     * userId : <string>  用户ID
     * headIcon : <string>  头像
     * nickName : <string>  昵称
     * userNickname : <string>  用户昵称
     * dynamicId : <number>  动态ID
     * dynamicType : <number>  动态类型
     * relatedTopicsId : <number>  关联话题ID
     * relatedTopicsName : <string>  关联话题名称
     * circleId : <number>  圈子ID
     * circleName : <string>  圈子名称
     * circlePicture : <string>  圈子图片
     * mainPicture : <string>  头图
     * content : <string>  内容
     * pictures : <string>  图片
     * videos : <string>  视频
     * created : <number>  创建时间
     * likesCount : <number>  点赞数
     * commentCount : <number>  评论数
     * clickedLikes : <boolean>  是否已点赞
     * hasFollowed : <boolean>  是否已关注
     * userType : <boolean>
     * collectionTime : <number>  收藏时间
     */

    @SerializedName("userId")
    public String userId;
    @SerializedName("headIcon")
    public String headIcon;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("userNickname")
    public String userNickname;
    /**
     * The ids and both timestamps are longs, so a JSON number larger than the int range still
     * decodes; the int counts would reject such a value.
     */
    @SerializedName("dynamicId")
    public long dynamicId;
    @SerializedName("dynamicType")
    public int dynamicType;
    @SerializedName("relatedTopicsId")
    public long relatedTopicsId;
    @SerializedName("relatedTopicsName")
    public String relatedTopicsName;
    @SerializedName("circleId")
    public long circleId;
    @SerializedName("circleName")
    public String circleName;
    @SerializedName("circlePicture")
    public String circlePicture;
    @SerializedName("mainPicture")
    public String mainPicture;
    @SerializedName("content")
    public String content;
    /**
     * Pictures and videos are each kept as one string, exactly as sent, with no parsing here.
     */
    @SerializedName("pictures")
    public String pictures;
    @SerializedName("videos")
    public String videos;
    @SerializedName("created")
    public long created;
    @SerializedName("likesCount")
    public int likesCount;
    @SerializedName("commentCount")
    public int commentCount;
    @SerializedName("clickedLikes")
    public boolean clickedLikes;
    @SerializedName("hasFollowed")
    public boolean hasFollowed;
    @SerializedName("userType")
    public boolean userType;
    @SerializedName("collectionTime")
    public long collectionTime;

    /**
     * A different runtime class, including a subclass, always gives false. Primitives compare with
     * == and strings with Objects.equals, where two nulls match and one null does not. For
     * example, two entries that differ only by likesCount 3 versus 4 are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Dynamic dynamic = (Dynamic) o;
        return dynamicId == dynamic.dynamicId &&
                dynamicType == dynamic.dynamicType &&
                relatedTopicsId == dynamic.relatedTopicsId &&
                circleId == dynamic.circleId &&
                created == dynamic.created &&
                likesCount == dynamic.likesCount &&
                commentCount == dynamic.commentCount &&
                clickedLikes == dynamic.clickedLikes &&
                hasFollowed == dynamic.hasFollowed &&
                userType == dynamic.userType &&
                collectionTime == dynamic.collectionTime &&
                Objects.equals(userId, dynamic.userId) &&
                Objects.equals(headIcon, dynamic.headIcon) &&
                Objects.equals(nickName, dynamic.nickName) &&
                Objects.equals(userNickname, dynamic.userNickname) &&
                Objects.equals(relatedTopicsName, dynamic.relatedTopicsName) &&
                Objects.equals(circleName, dynamic.circleName) &&
                Objects.equals(circlePicture, dynamic.circlePicture) &&
                Objects.equals(mainPicture, dynamic.mainPicture) &&
                Objects.equals(content, dynamic.content) &&
                Objects.equals(pictures, dynamic.pictures) &&
                Objects.equals(videos, dynamic.videos);
    }

    /**
     * Objects.hash boxes the 22 values and folds them, starting from 1, as 31 times the running
     * result plus each element's hash. A null adds 0 and a boolean adds 1231 for true or 1237 for
     * false. Keep this list identical to the fields compared in equals, because a field that is
     * hashed but not compared lets equal objects hash differently.
     */
    @Override
    public int hashCode() {
        return Objects.hash(userId, headIcon, nickName, userNickname, dynamicId, dynamicType, relatedTopicsId, relatedTopicsName, circleId, circleName, circlePicture, mainPicture, content, pictures, videos, created, likesCount, commentCount, clickedLikes, hasFollowed, userType, collectionTime);
    }
}
