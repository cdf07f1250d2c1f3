/*
 * Wraps the RongCloud IM client behind static methods. init does one-time setup: it registers the
 * app key, a connection-status logger, an incoming-message listener and the CustomMessage type. It
 * then always calls connect, which fetches a token from the app's own server and opens the Rong
 * connection with it. Group sends and received messages are posted on EventDispatcher under event
 * id 2000 with a MessageStatus value, so screens can follow a message's state without holding
 * callbacks. Private sends only log. The connected flag is the only shared state.
 */
package com.symeto.pqapp.business.chat;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.symeto.pqapp.api.callback.HttpClient;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.config.ThirdPartyKeys;
import com.symeto.pqapp.core.ProApplication;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.RongTokenModel;
import com.symeto.pqapp.http.model.trade.CustomMessage;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.Logger;
import com.symeto.pqapp.utils.common.ToastUtils;

import lib.event.bus.core.EventDispatcher;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.TextMessage;

public class ChatManager {

    /**
     * Set once the setup block in init has finished. It guards only that setup, not the connect
     * call, and nothing shown resets it.
     */
    private static boolean connected = false;

    /**
     * Can be called more than once: setup runs only while connected is false, and every call
     * requests a fresh token and reconnects. Any exception is logged through ErrorLogger and not
     * rethrown. If setup throws before the flag is set, the next call repeats the setup.
     */
    public static void init() {
        try {
            if (!connected) {
                RongIMClient.init(ProApplication.getContext(),
                        ThirdPartyKeys.pushAppKey);
                RongIM.setConnectionStatusListener(status -> Logger.logErrorTagged("Rong:ConnectionStatus--> ", "onChanged:" + status));
                RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageWrapperListener() {
                    @Override
                    public boolean onReceived(Message message, int left, boolean offline, boolean hasPackage) {
                        // Every incoming message is posted with STATUS_READ under the same event
                        // id the group-send callbacks use, so a listener on 2000 receives both its
                        // own sends and arrivals.
                        EventDispatcher.getInstance().post(2000, message, MessageStatus.STATUS_READ);
                        Logger.logError(message.getContent().toString());
                        return false;
                    }
                });
                RongIMClient.registerMessageType(CustomMessage.class);
                connected = true;
            }
            connect();
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    /**
     * Does nothing when there is no client instance. The connected flag is left as it is, so a
     * later init skips setup and only reconnects.
     */
    public static void logout2() {
        if (RongIMClient.getInstance() != null) {
            RongIMClient.getInstance().logout();
        }
    }

    /**
     * Works in two steps. The server's token call returns a JSON string in response.data, which
     * Gson parses into RongTokenModel, and that token is handed to RongIMClient.connect. The Rong
     * connection results are only logged; nothing is posted and no retry is made here.
     */
    public static void connect() {
        HttpClient.subscribe(UserApi.getRongToken(), new SingleCallback<ResponseModel<String>>() {
            @Override
            public void onSuccess(ResponseModel<String> response) {
                if (TextUtils.isEmpty(response.data)) {
                    // An empty data field is treated as a failure by calling this callback's own
                    // onError with code 999, so the user sees a toast just as on a real request
                    // error.
                    onError(999, "服务器有点忙，请稍后再试哦");
                } else {
                    RongTokenModel tokenModel = new Gson().fromJson(response.data, RongTokenModel.class);
                    RongIMClient.connect(tokenModel.token, 10, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
                            Logger.logErrorTagged("Rong:connect-->", "连接融云，onDatabaseOpened--> " + status);
                        }

                        @Override
                        public void onError(RongIMClient.ConnectionErrorCode code) {
                            Logger.logErrorTagged("Rong:connect-->", "连接融云失败，错误码--> " + code);
                            code.equals(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
                        }

                        @Override
                        public void onSuccess(String userId) {
                            Logger.logErrorTagged("Rong:connect-->", "连接融云成功--> " + userId);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    /**
     * Sends to the GROUP conversation discussionId. A null uri sends content as text; any other
     * uri sends an image built from it and ignores content. In both cases pid is stored as the
     * content's extra. Callbacks post STATUS_IDLE from onAttached, STATUS_SENT on success and
     * STATUS_FAILED on error.
     */
    public static void sendGroupMessage(String discussionId, String content, String pid, String uri) {
        if (uri == null) {
            TextMessage myTextMessage = TextMessage.obtain(content);
            myTextMessage.setExtra(pid);
            Message message = Message.obtain(discussionId, Conversation.ConversationType.GROUP, myTextMessage);
            RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    EventDispatcher.getInstance().post(2000, message, MessageStatus.STATUS_IDLE);
                    Logger.logError("Msg_onAttached:" + message.toString());
                }

                @Override
                public void onSuccess(Message message) {
                    EventDispatcher.getInstance().post(2000, message, MessageStatus.STATUS_SENT);
                    Logger.logError("Msg_Success:" + message.toString());
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode i) {
                    EventDispatcher.getInstance().post(2000, message, MessageStatus.STATUS_FAILED);
                    Logger.logError("Msg_Failed:" + message.toString() + " errorCode:" + i.getValue() + "-" + i.getMessage());
                }
            });
        } else {
            // The same parsed uri is passed for both image arguments.
            MediaMessageContent imgMessage = ImageMessage.obtain(Uri.parse(uri), Uri.parse(uri), true);
            imgMessage.setExtra(pid);
            io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(discussionId, Conversation.ConversationType.GROUP, imgMessage);
            RongIMClient.getInstance().sendMediaMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onSuccess(Message message) {
                    EventDispatcher.getInstance().post(2000, message, MessageStatus.STATUS_SENT);
                    Logger.logError("Msg_Success:" + message.toString());
                }

                @Override
                public void onProgress(Message arg0, int arg1) {
                    Logger.logError("Msg_onProgress:-progress: " + arg1);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode arg1) {
                    EventDispatcher.getInstance().post(2000, message, MessageStatus.STATUS_FAILED);
                    Logger.logError("Msg_Failed:" + message.toString() + " errorCode:" + arg1.getValue() + "-" + arg1.getMessage());
                }

                // Progress and cancellation are only logged, so a cancelled upload posts no status
                // change.
                @Override
                public void onCanceled(Message message) {
                    Logger.logError("Msg_onCanceled:" + message.toString());
                }

                @Override
                public void onAttached(Message message) {
                    EventDispatcher.getInstance().post(2000, message, MessageStatus.STATUS_IDLE);
                    Logger.logError("Msg_onAttached:" + message.toString());
                }
            });
        }
    }

    /**
     * Unlike the group path, this checks for a client instance first and shows a toast instead of
     * sending. Every callback here only logs, so private messages produce no MessageStatus event.
     */
    public static void sendPrivateMessage(String targetId, String content) {
        if (RongIMClient.getInstance() == null) {
            ToastUtils.showToast("正在努力连接聊天服务器...");
            return;
        }

        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, TextMessage.obtain(content), null, null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message message) {
                Logger.logErrorTagged("Rong:sendMessage-->", "onAttached:");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {

                Logger.logErrorTagged("Rong:sendMessage-->", "onError:errorCode-->" + code + " message-->" + message.getContent());
            }

            @Override
            public void onSuccess(Message message) {
                Logger.logErrorTagged("Rong:sendMessage-->", "onSuccess:");
            }

            @Override
            public void onProgress(Message message, int i) {
                Logger.logErrorTagged("Rong:sendMessage-->", "onProgress:" + i);
            }

            @Override
            public void onCanceled(Message message) {
                Logger.logErrorTagged("Rong:sendMessage-->", "onCanceled:");
            }
        });
    }

}
