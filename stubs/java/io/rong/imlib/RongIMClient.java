// Stand-in for RongCloud IM (io.rong.*), which no registry serves. This is the client: init keeps the app key,
// connect "logs in" as the token text, and messages live in memory per (conversation type, target id).
// Callbacks run synchronously on the caller's thread. Test hooks: receive(Message) simulates the other side
// of a conversation sending a message; resetForTests() forgets all state.
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, List<Message>> STORE = new HashMap<>();
    private static boolean initialized;
    private static String appKey;
    private static String currentUserId;
    private static int lastMessageId;
    private static long lastSentTime;
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageWrapperListener receiveListener;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** Remembers the app key (any value, even null, will do for the stand-in). */
    public static synchronized void init(Context context, String key) {
        initialized = true;
        appKey = key;
    }

    /** Called by RongIM.setConnectionStatusListener. */
    public static synchronized void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static synchronized void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListener = listener;
    }

    /** Accepts only content classes carrying a {@link MessageTag}. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        if (type == null || type.getAnnotation(MessageTag.class) == null) {
            throw new IllegalArgumentException("message type needs @MessageTag: " + type);
        }
    }

    /** After init, succeeds at once for a non-empty token (user id = the token text); timeLimit is unused. */
    public static void connect(String token, int timeLimit, ConnectCallback callback) {
        ConnectionErrorCode error = null;
        ConnectionStatusListener listener;
        synchronized (RongIMClient.class) {
            if (!initialized) {
                error = ConnectionErrorCode.RC_CONN_NOT_INITIALIZED;
            } else if (token == null || token.isEmpty()) {
                error = ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT;
            }
            currentUserId = error == null ? token : null;
            listener = statusListener;
        }
        if (error != null) {
            if (callback != null) {
                callback.onError(error);
            }
            return;
        }
        if (callback != null) {
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        }
        if (listener != null) {
            listener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public void logout() {
        ConnectionStatusListener listener;
        synchronized (RongIMClient.class) {
            currentUserId = null;
            listener = statusListener;
        }
        if (listener != null) {
            listener.onChanged(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
        }
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        if (!storeOwn(message)) {
            if (callback != null) {
                callback.onError(message, ErrorCode.NOT_CONNECTED);
            }
            return;
        }
        if (callback != null) {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    /** Like sendMessage; the "upload" finishes at once (onProgress 100). */
    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallback callback) {
        if (!storeOwn(message)) {
            if (callback != null) {
                callback.onError(message, ErrorCode.NOT_CONNECTED);
            }
            return;
        }
        if (callback != null) {
            callback.onAttached(message);
            callback.onProgress(message, 100);
            callback.onSuccess(message);
        }
    }

    /** Stored messages older than oldestMessageId (-1: from the newest), newest first, at most count. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (RongIMClient.class) {
            List<Message> list = STORE.get(key(type, targetId));
            if (list != null) {
                for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message m = list.get(i);
                    if (oldestMessageId < 0 || m.getMessageId() < oldestMessageId) {
                        result.add(m);
                    }
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /**
     * Test hook: the other side of the conversation sends {@code message} (build it with Message.obtain and
     * set its sender with setSenderUserId). It is stored and handed to the receive listener (left 0).
     */
    public static Message receive(Message message) {
        OnReceiveMessageWrapperListener listener;
        synchronized (RongIMClient.class) {
            store(message);
            listener = receiveListener;
        }
        if (listener != null) {
            listener.onReceived(message, 0, false, false);
        }
        return message;
    }

    /** Test hook: forget the app key, user, listeners and all stored messages. */
    public static synchronized void resetForTests() {
        STORE.clear();
        initialized = false;
        appKey = null;
        currentUserId = null;
        lastMessageId = 0;
        lastSentTime = 0;
        statusListener = null;
        receiveListener = null;
    }

    private static synchronized boolean storeOwn(Message message) {
        if (currentUserId == null || message == null) {
            return false;
        }
        message.setSenderUserId(currentUserId);
        message.setSentTime(0);
        store(message);
        return true;
    }

    private static void store(Message message) {
        message.setMessageId(++lastMessageId);
        if (message.getSentTime() == 0) {
            lastSentTime = Math.max(System.currentTimeMillis(), lastSentTime + 1);
            message.setSentTime(lastSentTime);
        }
        STORE.computeIfAbsent(key(message.getConversationType(), message.getTargetId()), k -> new ArrayList<>())
                .add(message);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, UNCONNECTED }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean offline, boolean hasPackage);
    }

    public abstract static class ConnectCallback {
        public abstract void onDatabaseOpened(DatabaseOpenStatus status);

        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode code);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode code);
    }

    public enum DatabaseOpenStatus { DATABASE_OPEN_SUCCESS }

    public enum ConnectionErrorCode { RC_CONN_TOKEN_INCORRECT, RC_CONN_NOT_INITIALIZED }

    public enum ErrorCode {
        NOT_CONNECTED(-1, "not connected");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }
}
