/*
 * Holds one like record that Gson parses: the liking user (userId, headIcon, nickName), a target
 * given by parentType, subType and likedId, a likedStatus, created and updated values, and an
 * archived flag. equals, hashCode and toString each use all ten fields.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class LikeModel {

    @SerializedName("userId")
    public String userId;

    @SerializedName("headIcon")
    public String headIcon;

    @SerializedName("nickName")
    public String nickName;

    @SerializedName("parentType")
    public int parentType;

    @SerializedName("subType")
    public int subType;

    @SerializedName("likedId")
    public long likedId;

    @SerializedName("likedStatus")
    public int likedStatus;

    @SerializedName("created")
    public long created;

    @SerializedName("updated")
    public long updated;

    @SerializedName("archived")
    public boolean archived;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LikeModel likeModel = (LikeModel) obj;
        // The seven primitive fields are compared first, then the three strings with
        // Objects.equals. created and updated are included, so two records with the same likedId
        // differ once either value changes; this is not an identity check by likedId.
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
        // Uses the same ten fields as equals, so equal records hash alike. Booleans and numbers
        // contribute their boxed hashes even at default values; for example, archived false adds
        // Boolean.FALSE's hash, 1237.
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
        // String fields are quoted and numbers are not; a null headIcon prints as headIcon='null',
        // and created prints as created=0 when unset.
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
