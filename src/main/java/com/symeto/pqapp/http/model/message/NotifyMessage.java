/*
 * Holds one notification message decoded by Gson and compared by value across all eight fields.
 */
package com.symeto.pqapp.http.model.message;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class NotifyMessage {

    @SerializedName("content")
    public String content;
    @SerializedName("conventionType")
    public int conventionType;
    @SerializedName("msgType")
    public int msgType;
    @SerializedName("notifyTime")
    public long notifyTime;
    @SerializedName("picture")
    public String picture;
    /**
     * Kept as a raw string; nothing in this class parses or checks it.
     */
    @SerializedName("router")
    public String router;
    @SerializedName("subTitle")
    public String subTitle;
    @SerializedName("title")
    public String title;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NotifyMessage that = (NotifyMessage) o;
        // Example: two messages with the same title and content but notifyTime values one apart
        // are not equal, because the times are compared before the strings.
        return conventionType == that.conventionType &&
                msgType == that.msgType &&
                notifyTime == that.notifyTime &&
                Objects.equals(content, that.content) &&
                Objects.equals(picture, that.picture) &&
                Objects.equals(router, that.router) &&
                Objects.equals(subTitle, that.subTitle) &&
                Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        // Uses the same eight fields as equals, so equal messages share a hash code.
        return Objects.hash(content, conventionType, msgType, notifyTime, picture, router, subTitle, title);
    }
}
