// Stand-in for the Aliyun phone-number authentication SDK (com.mobile.auth.gatewayauth.*), which no registry
// serves. One-key carrier login is not available here (no SIM card, no carrier gateway): checkEnvAvailable and
// getLoginToken answer onTokenFailed on the main looper with code 600007 (ResultCode.CODE_ERROR_NO_SIM_FAIL).
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_AUTH = 1;
    public static final int SERVICE_TYPE_LOGIN = 2;

    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** 检查终端是否支持一键登录：此处没有 SIM 卡，总是失败 */
    public void checkEnvAvailable(int serviceType) {
        notAvailable();
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        notAvailable();
    }

    public void quitLoginPage() {
    }

    private void notAvailable() {
        TokenResultListener target = listener;
        if (target == null) return;
        String ret;
        try {
            ret = new JSONObject().put("code", ResultCode.CODE_ERROR_NO_SIM_FAIL).put("msg", "未检测到sim卡，本机不支持一键登录").toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> target.onTokenFailed(ret));
    }
}
