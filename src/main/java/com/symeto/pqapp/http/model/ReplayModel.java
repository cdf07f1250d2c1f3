/*
 * Reply record parsed by Gson and used as the element type of CommentModel's reply list. Besides
 * its own id it holds commentId and replayId, plus two sets of user fields: userId, userNickname
 * and headIcon, and the tou-prefixed trio. equals and hashCode cover all eighteen fields, so two
 * CommentModel objects are equal only when every reply matches field for field.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ReplayModel {
    @SerializedName("archived")
    public boolean archived;
    /**
     * Boolean flag separate from the userId string; it stays false when the JSON omits it.
     */
    @SerializedName("author")
    public boolean author;
    @SerializedName("commentId")
    public long commentId;
    @SerializedName("created")
    public long created;
    @SerializedName("headIcon")
    public String headIcon;
    @SerializedName("id")
    public long id;
    @SerializedName("parentType")
    public int parentType;
    /**
     * The reply text is read from the JSON key rcontent, not the key content that CommentModel
     * uses.
     */
    @SerializedName("rcontent")
    public String rcontent;
    @SerializedName("replayId")
    public long replayId;
    @SerializedName("replayType")
    public int replayType;
    @SerializedName("subId")
    public long subId;
    @SerializedName("subType")
    public int subType;
    @SerializedName("touHeadIcon")
    public String touHeadIcon;
    @SerializedName("touUserId")
    public String touUserId;
    @SerializedName("touUserNickname")
    public String touUserNickname;
    @SerializedName("updated")
    public long updated;
    @SerializedName("userId")
    public String userId;
    @SerializedName("userNickname")
    public String userNickname;

    /**
     * Compares the eleven primitive fields with == before the seven strings, so a mismatch in an
     * id or timestamp returns false without any string comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ReplayModel that = (ReplayModel) obj;
        return archived == that.archived && author == that.author && commentId == that.commentId && created == that.created && id == that.id && parentType == that.parentType && replayId == that.replayId && replayType == that.replayType && subId == that.subId && subType == that.subType && updated == that.updated && Objects.equals(headIcon, that.headIcon) && Objects.equals(rcontent, that.rcontent) && Objects.equals(touHeadIcon, that.touHeadIcon) && Objects.equals(touUserId, that.touUserId) && Objects.equals(touUserNickname, that.touUserNickname) && Objects.equals(userId, that.userId) && Objects.equals(userNickname, that.userNickname);
    }

    /**
     * Hashes the same eighteen fields that equals compares, so equal replies always share a hash
     * code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(archived, author, commentId, created, headIcon, id, parentType, rcontent, replayId, replayType, subId, subType, touHeadIcon, touUserId, touUserNickname, updated, userId, userNickname);
    }

    /**
     * Every string field is quoted, so null prints as 'null' and an empty value prints as ''.
     */
    @Override
    public String toString() {
        return "ReplayModel{" +
                "archived=" + archived +
                ", author=" + author +
                ", commentId=" + commentId +
                ", created=" + created +
                ", headIcon='" + headIcon + '\'' +
                ", id=" + id +
                ", parentType=" + parentType +
                ", rcontent='" + rcontent + '\'' +
                ", replayId=" + replayId +
                ", replayType=" + replayType +
                ", subId=" + subId +
                ", subType=" + subType +
                ", touHeadIcon='" + touHeadIcon + '\'' +
                ", touUserId='" + touUserId + '\'' +
                ", touUserNickname='" + touUserNickname + '\'' +
                ", updated=" + updated +
                ", userId='" + userId + '\'' +
                ", userNickname='" + userNickname + '\'' +
                '}';
    }
}
