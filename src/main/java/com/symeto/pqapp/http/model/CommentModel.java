/*
 * Comment record parsed by Gson, holding author display fields, counters, timestamps and nested
 * replies read from the JSON key replayVOList. equals and hashCode span all fourteen fields, the
 * reply list included, so a changed like count or a toggled clickedLikes makes an otherwise
 * identical comment unequal.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class CommentModel {
    @SerializedName("archived")
    public boolean archived;
    @SerializedName("clickedLikes")
    public boolean clickedLikes;
    @SerializedName("content")
    public String content;
    @SerializedName("created")
    public long created;
    @SerializedName("headIcon")
    public String headIcon;
    @SerializedName("id")
    public long id;
    @SerializedName("likes")
    public int likes;
    @SerializedName("parentType")
    public int parentType;
    @SerializedName("subId")
    public long subId;
    @SerializedName("subType")
    public int subType;
    @SerializedName("updated")
    public long updated;
    @SerializedName("userId")
    public String userId;
    @SerializedName("userNickname")
    public String userNickname;
    /**
     * Gson leaves this null, not empty, when the JSON omits the key or sends null, so check it
     * before iterating.
     */
    @SerializedName("replayVOList")
    public List<ReplayModel> replayList;

    /**
     * The primitive fields are compared first with ==, and && stops at the first mismatch before
     * the objects are compared null-safely. The reply lists are compared by List.equals, which
     * depends on order.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CommentModel that = (CommentModel) obj;
        return archived == that.archived && clickedLikes == that.clickedLikes && created == that.created && id == that.id && likes == that.likes && parentType == that.parentType && subId == that.subId && subType == that.subType && updated == that.updated && Objects.equals(content, that.content) && Objects.equals(headIcon, that.headIcon) && Objects.equals(userId, that.userId) && Objects.equals(userNickname, that.userNickname) && Objects.equals(replayList, that.replayList);
    }

    /**
     * Objects.hash boxes each primitive, so booleans, longs and ints hash through their wrapper
     * values.
     */
    @Override
    public int hashCode() {
        return Objects.hash(archived, clickedLikes, content, created, headIcon, id, likes, parentType, subId, subType, updated, userId, userNickname, replayList);
    }

    /**
     * Prints replayList through its own toString, so a long reply thread produces long output.
     */
    @Override
    public String toString() {
        return "CommentModel{" +
                "archived=" + archived +
                ", clickedLikes=" + clickedLikes +
                ", content='" + content + '\'' +
                ", created=" + created +
                ", headIcon='" + headIcon + '\'' +
                ", id=" + id +
                ", likes=" + likes +
                ", parentType=" + parentType +
                ", subId=" + subId +
                ", subType=" + subType +
                ", updated=" + updated +
                ", userId='" + userId + '\'' +
                ", userNickname='" + userNickname + '\'' +
                ", replayList=" + replayList +
                '}';
    }
}
