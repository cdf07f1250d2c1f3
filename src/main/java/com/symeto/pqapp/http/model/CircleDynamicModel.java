/*
 * Holds one post record that Gson reads from JSON, with each field bound to a JSON key by its
 * @SerializedName annotation, so Java names such as joined and master can differ from the keys
 * isJoin and isMaster. equals and hashCode both cover all 31 fields, so two instances are equal
 * only when every value matches, and equal instances always hash alike. Every field is public and
 * mutable, so an instance kept in a HashSet or used as a HashMap key must not be changed while
 * stored, or it can no longer be found there.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class CircleDynamicModel {
    @SerializedName("archived")
    public boolean archived;
    @SerializedName("auditTime")
    public long auditTime;
    @SerializedName("circleDescribe")
    public String circleDescribe;
    @SerializedName("circleId")
    public long circleId;
    @SerializedName("circleName")
    public String circleName;
    @SerializedName("picture")
    public String picture;
    /**
     * The JSON key is isJoin, fixed by the annotation; renaming this Java field is fine, but
     * changing the annotation value changes which key Gson reads and writes.
     */
    @SerializedName("isJoin")
    public boolean joined;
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
    @SerializedName("hasFollowed")
    public boolean hasFollowed;
    @SerializedName("headIcon")
    public String headIcon;
    /**
     * As with joined, the JSON key isMaster comes from the annotation, not from this field name.
     */
    @SerializedName("isMaster")
    public boolean master;
    @SerializedName("likesCount")
    public int likesCount;
    @SerializedName("mainPicture")
    public String mainPicture;
    @SerializedName("members")
    public int members;
    /**
     * Kept as one raw string; nothing in this class splits or parses it, and the same holds for
     * videos.
     */
    @SerializedName("pictures")
    public String pictures;
    @SerializedName("relatedTopicsId")
    public long relatedTopicsId;
    @SerializedName("relatedTopicsName")
    public String relatedTopicsName;
    @SerializedName("subjectType")
    public int subjectType;
    @SerializedName("updated")
    public long updated;
    @SerializedName("userId")
    public String userId;
    @SerializedName("userNickname")
    public String userNickname;
    @SerializedName("userPhone")
    public String userPhone;
    @SerializedName("userType")
    public boolean userType;
    @SerializedName("videos")
    public String videos;

    /**
     * Returns true for the same reference and false for null or any other runtime class, including
     * a subclass, because getClass is compared rather than instanceof. It then compares primitives
     * with != and strings with Objects.equals, so two null strings count as equal. For example,
     * two posts with the same dynamicId but likesCount 3 and 4 are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CircleDynamicModel that = (CircleDynamicModel) obj;
        return !(archived != that.archived
                || auditTime != that.auditTime
                || circleId != that.circleId
                || joined != that.joined
                || clickedCollect != that.clickedCollect
                || clickedLikes != that.clickedLikes
                || commentCount != that.commentCount
                || created != that.created
                || dynamicId != that.dynamicId
                || dynamicStatus != that.dynamicStatus
                || dynamicType != that.dynamicType
                || hasFollowed != that.hasFollowed
                || master != that.master
                || likesCount != that.likesCount
                || members != that.members
                || relatedTopicsId != that.relatedTopicsId
                || subjectType != that.subjectType
                || updated != that.updated
                || userType != that.userType
                || !Objects.equals(circleDescribe, that.circleDescribe)
                || !Objects.equals(circleName, that.circleName)
                || !Objects.equals(picture, that.picture)
                || !Objects.equals(content, that.content)
                || !Objects.equals(headIcon, that.headIcon)
                || !Objects.equals(mainPicture, that.mainPicture)
                || !Objects.equals(pictures, that.pictures)
                || !Objects.equals(relatedTopicsName, that.relatedTopicsName)
                || !Objects.equals(userId, that.userId)
                || !Objects.equals(userNickname, that.userNickname)
                || !Objects.equals(userPhone, that.userPhone)
                || !Objects.equals(videos, that.videos));
    }

    /**
     * Objects.hash boxes the 31 fields into an array and folds them as 31 * result + element hash,
     * starting from 1. Every field compared in equals appears here, so equal posts always give
     * equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                archived,
                auditTime,
                circleDescribe,
                circleId,
                circleName,
                picture,
                joined,
                clickedCollect,
                clickedLikes,
                commentCount,
                content,
                created,
                dynamicId,
                dynamicStatus,
                dynamicType,
                hasFollowed,
                headIcon,
                master,
                likesCount,
                mainPicture,
                members,
                pictures,
                relatedTopicsId,
                relatedTopicsName,
                subjectType,
                updated,
                userId,
                userNickname,
                userPhone,
                userType,
                videos);
    }
}
