package com.symeto.pqapp.http.model;

import java.util.Objects;

public class CircleDynamicModel {
    @e.c.c.z.c_2("archived")
    public boolean archived;
    @e.c.c.z.c_2("auditTime")
    public long auditTime;
    @e.c.c.z.c_2("circleDescribe")
    public String circleDescribe;
    @e.c.c.z.c_2("circleId")
    public long circleId;
    @e.c.c.z.c_2("circleName")
    public String circleName;
    @e.c.c.z.c_2("picture")
    public String picture;
    @e.c.c.z.c_2("isJoin")
    public boolean joined;
    @e.c.c.z.c_2("clickedCollect")
    public boolean clickedCollect;
    @e.c.c.z.c_2("clickedLikes")
    public boolean clickedLikes;
    @e.c.c.z.c_2("commentCount")
    public int commentCount;
    @e.c.c.z.c_2("content")
    public String content;
    @e.c.c.z.c_2("created")
    public long created;
    @e.c.c.z.c_2("dynamicId")
    public long dynamicId;
    @e.c.c.z.c_2("dynamicStatus")
    public int dynamicStatus;
    @e.c.c.z.c_2("dynamicType")
    public int dynamicType;
    @e.c.c.z.c_2("hasFollowed")
    public boolean hasFollowed;
    @e.c.c.z.c_2("headIcon")
    public String headIcon;
    @e.c.c.z.c_2("isMaster")
    public boolean master;
    @e.c.c.z.c_2("likesCount")
    public int likesCount;
    @e.c.c.z.c_2("mainPicture")
    public String mainPicture;
    @e.c.c.z.c_2("members")
    public int members;
    @e.c.c.z.c_2("pictures")
    public String pictures;
    @e.c.c.z.c_2("relatedTopicsId")
    public long relatedTopicsId;
    @e.c.c.z.c_2("relatedTopicsName")
    public String relatedTopicsName;
    @e.c.c.z.c_2("subjectType")
    public int subjectType;
    @e.c.c.z.c_2("updated")
    public long updated;
    @e.c.c.z.c_2("userId")
    public String userId;
    @e.c.c.z.c_2("userNickname")
    public String userNickname;
    @e.c.c.z.c_2("userPhone")
    public String userPhone;
    @e.c.c.z.c_2("userType")
    public boolean userType;
    @e.c.c.z.c_2("videos")
    public String videos;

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
