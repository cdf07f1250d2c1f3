/*
 * Receives the igexin push SDK's callbacks, and most of them only log at error level under one
 * tag. The client-id callback is the only one with an effect: it saves the id in UserSession and,
 * when a login token is already present, reports the id to the server through UserApi.bindCid.
 * Notification arrivals, clicks, command results, pass-through payloads and online-state changes
 * are only logged, and the service-pid callback does nothing.
 */
package com.symeto.pqapp.push;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.HttpClient;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.Logger;

public class PushIntentService extends GTIntentService {
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        // A null message is not dereferenced; string concatenation logs it as the text "null".
        Logger.logErrorTagged("GTIntentService", "onNotificationMessageArrived -> GTNotificationMessage = " + (gtNotificationMessage != null ? gtNotificationMessage.toString() : gtNotificationMessage));
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        Logger.logErrorTagged("GTIntentService", "onNotificationMessageClicked -> GTNotificationMessage = " + (gtNotificationMessage != null ? gtNotificationMessage.toString() : gtNotificationMessage));
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Logger.logErrorTagged("GTIntentService", "onReceiveClientId -> clientid = " + clientId);
        // Saving first keeps the id in the session even when the token check below skips binding,
        // so only a logged-in session binds it right away.
        UserSession.setPushCid(clientId);
        if (!TextUtils.isEmpty(UserSession.getToken())) {
            // Both outcomes are ignored, so a failed bind is neither retried nor reported here.
            HttpClient.subscribe(UserApi.bindCid(clientId, 1), new SingleCallback<ResponseModel>() {
                @Override
                public void onError(int code, String errorMsg) {
                }

                @Override
                public void onSuccess(ResponseModel resp) {
                }
            });
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Logger.logErrorTagged("GTIntentService", "onReceiveCommandResult -> cmdMessage = " + (cmdMessage != null ? cmdMessage.toString() : cmdMessage));
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        // The payload bytes are decoded with the platform default charset, and a null message or a
        // null payload is logged with a fixed placeholder instead.
        Logger.logErrorTagged("GTIntentService", "onReceiveMessageData -> GTTransmitMessage = " + (message == null ? "msg is null" : (message.getPayload() == null ? "url is none" : new String(message.getPayload()))));
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        Logger.logErrorTagged("GTIntentService", "onReceiveOnlineState -> online = " + b);
    }

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }
}
