package com.symeto.pqapp.http.model;

import java.util.Objects;

public class LikeModel {

    @e.c.c.z.c_2("userId")
    public String userId;

    @e.c.c.z.c_2("headIcon")
    public String headIcon;

    @e.c.c.z.c_2("nickName")
    public String nickName;

    @e.c.c.z.c_2("parentType")
    public int parentType;

    @e.c.c.z.c_2("subType")
    public int subType;

    @e.c.c.z.c_2("likedId")
    public long likedId;

    @e.c.c.z.c_2("likedStatus")
    public int likedStatus;

    @e.c.c.z.c_2("created")
    public long created;

    @e.c.c.z.c_2("updated")
    public long updated;

    @e.c.c.z.c_2("archived")
    public boolean archived;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LikeModel likeModel = (LikeModel) obj;
        return !(parentType != likeModel.parentType
                || subType != likeModel.subType
                || likedId != likeModel.likedId
                || likedStatus != likeModel.likedStatus
                || created != likeModel.created
                || updated != likeModel.updated
                || archived != likeModel.archived
                || !Objects.equals(userId, likeModel.userId)
                || !Objects.equals(headIcon, likeModel.headIcon)
                || !Objects.equals(nickName, likeModel.nickName));
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                userId,
                headIcon,
                nickName,
                parentType,
                subType,
                likedId,
                likedStatus,
                created,
                updated,
                archived);
    }

    @Override
    public String toString() {
        return "LikeModel{"
                + "userId='"
                + userId
                + '\''
                + ", headIcon='"
                + headIcon
                + '\''
                + ", nickName='"
                + nickName
                + '\''
                + ", parentType="
                + parentType
                + ", subType="
                + subType
                + ", likedId="
                + likedId
                + ", likedStatus="
                + likedStatus
                + ", created="
                + created
                + ", updated="
                + updated
                + ", archived="
                + archived
                + '}';
    }
}
