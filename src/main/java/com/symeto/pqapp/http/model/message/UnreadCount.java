/*
 * Carries unread counts for several message kinds plus the title and time of the last
 * notification, decoded by Gson and compared by value.
 */
package com.symeto.pqapp.http.model.message;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class UnreadCount {

    @SerializedName("commentMsgUnreadCount")
    public int commentMsgUnreadCount;
    @SerializedName("followMsgUnreadCount")
    public int followMsgUnreadCount;
    /**
     * A flag beside the counts, not a count itself; a missing key leaves it false, just as missing
     * counts stay zero.
     */
    @SerializedName("hasNewNotifyMsg")
    public boolean hasNewNotifyMsg;
    @SerializedName("interactMsgUnreadCount")
    public int interactMsgUnreadCount;
    @SerializedName("lastNotifyMsgTitle")
    public String lastNotifyMsgTitle;
    @SerializedName("lastNotifyTime")
    public long lastNotifyTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UnreadCount that = (UnreadCount) o;
        // Every count and the flag must match; a single counter that differs, such as 2 against 3
        // comments, makes the objects unequal.
        return commentMsgUnreadCount == that.commentMsgUnreadCount &&
                followMsgUnreadCount == that.followMsgUnreadCount &&
                hasNewNotifyMsg == that.hasNewNotifyMsg &&
                interactMsgUnreadCount == that.interactMsgUnreadCount &&
                lastNotifyTime == that.lastNotifyTime &&
                Objects.equals(lastNotifyMsgTitle, that.lastNotifyMsgTitle);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the ints, the boolean and the long before combining them, covering
        // the same fields as equals.
        return Objects.hash(commentMsgUnreadCount, followMsgUnreadCount, hasNewNotifyMsg, interactMsgUnreadCount, lastNotifyMsgTitle, lastNotifyTime);
    }
}
