// Stand-in for RongCloud IM (io.rong.*), which no registry serves: the send callbacks RongIMClient calls
// (onAttached when stored, onProgress for media, then onSuccess or onError).
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode code);
    }

    interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }
}
