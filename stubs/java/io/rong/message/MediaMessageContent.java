// Stand-in for RongCloud IM (io.rong.*), which no registry serves: base of message bodies that carry a
// file (RongIMClient.sendMediaMessage "uploads" at once); holds the optional extra string.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public abstract class MediaMessageContent extends MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
