/*
 * Models one comment decoded by Gson, which can also be built directly from a time, content and
 * desContent. Equality and hashing span all nine fields, so an instance built here equals another
 * only when their ids, type and user fields also match.
 */
package com.symeto.pqapp.http.model.message;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Comment {

    @SerializedName("commentId")
    public long commentId;
    @SerializedName("commentTime")
    public long commentTime;
    @SerializedName("commentUserHeadIcon")
    public String commentUserHeadIcon;
    @SerializedName("commentUserId")
    public String commentUserId;
    @SerializedName("commentUserNickname")
    public String commentUserNickname;
    @SerializedName("content")
    public String content;
    @SerializedName("contentId")
    public long contentId;
    @SerializedName("contentType")
    public int contentType;
    @SerializedName("desContent")
    public String desContent;

    /**
     * Sets only three fields; the ids and contentType stay zero and the user strings stay null.
     * Because there is no no-argument constructor, Gson can create a Comment without running this
     * constructor.
     */
    public Comment(long commentTime, String content, String desContent) {
        this.commentTime = commentTime;
        this.content = content;
        this.desContent = desContent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Comment comment = (Comment) o;
        // Example: two instances built with the same three arguments are equal, because every
        // other field holds its default in both.
        return commentId == comment.commentId &&
                commentTime == comment.commentTime &&
                contentId == comment.contentId &&
                contentType == comment.contentType &&
                Objects.equals(commentUserHeadIcon, comment.commentUserHeadIcon) &&
                Objects.equals(commentUserId, comment.commentUserId) &&
                Objects.equals(commentUserNickname, comment.commentUserNickname) &&
                Objects.equals(content, comment.content) &&
                Objects.equals(desContent, comment.desContent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(commentId, commentTime, commentUserHeadIcon, commentUserId, commentUserNickname, content, contentId, contentType, desContent);
    }
}
