// Stand-in for the Aliyun phone-number authentication SDK (com.mobile.auth.gatewayauth.*), which no
// registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// Logs an exception the SDK code caught.
package com.mobile.auth.gatewayauth;

import android.util.Log;

public final class ExceptionProcessor {
    private static final String TAG = "NumberAuth";

    private ExceptionProcessor() {
    }

    public static void processException(Throwable t) {
        Log.e(TAG, "caught", t);
    }
}
