// Stand-in for RongCloud IM (io.rong.*), which no registry serves: one message of a conversation.
// RongIMClient fills in id, sender and sent time when it stores the message; the object name comes from the
// content's @MessageTag. Field names avoid the JSON names of the app's subclass MsgCardModel (Gson).
package io.rong.imlib.model;

import io.rong.imlib.MessageTag;

public class Message {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private String senderUserId;
    private long sentTime;
    private MessageContent messageContent;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.messageContent = content;
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    /** 0 lets RongIMClient stamp the time when it stores the message. */
    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public MessageContent getContent() {
        return messageContent;
    }

    public String getObjectName() {
        MessageTag tag = messageContent == null ? null : messageContent.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    @Override
    public String toString() {
        return "Message{" + conversationType + "/" + targetId + " #" + messageId + " " + getObjectName()
                + " from " + senderUserId + " at " + sentTime + "}";
    }

    /** Bit 1 of the flag: the message has been read. */
    public static class ReceivedStatus {
        private final int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        public boolean isRead() {
            return (flag & 1) == 1;
        }
    }
}
