// Stand-in for the WeBank face-verification SDK (com.webank.facelight.*), which no registry serves.
// Face verification is not rebuilt. initSdk() checks the Bundle has the "inputData" with a faceId and
// answers onLoginSuccess (else onLoginFailed, domain WBFaceErrorDomainParams); startWbFaceVeirifySdk()
// answers a result that is NOT successful (WBFaceErrorDomainNativeProcess, "本机不支持刷脸核身"), unless a
// test's own call has set success with setTestSuccess(true). Answers come on the main looper.
// Test hooks: setTestSuccess(), lastInputData().
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private static volatile boolean testSuccess;

    private final Handler main = new Handler(Looper.getMainLooper());
    private InputData inputData;
    private boolean loggedIn;

    private WbCloudFaceVerifySdk() {
    }

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /** Test hook: whether the next verifications succeed (false, the default, = not verified). */
    public static void setTestSuccess(boolean success) {
        testSuccess = success;
    }

    /** Test hook: the parameters of the last initSdk call (or null). */
    public static InputData lastInputData() {
        return INSTANCE.inputData;
    }

    @SuppressWarnings("deprecation") // Bundle.getSerializable(String, Class) needs API 33
    public void initSdk(Context context, Bundle data, final WbCloudFaceVeirfyLoginListner listener) {
        Serializable input = data == null ? null : data.getSerializable("inputData");
        final boolean ok = input instanceof InputData && notEmpty(((InputData) input).faceId);
        inputData = input instanceof InputData ? (InputData) input : null;
        loggedIn = ok;
        if (listener == null) {
            return;
        }
        main.post(() -> {
            if (ok) {
                listener.onLoginSuccess();
            } else {
                listener.onLoginFailed(new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "11000",
                        "传入参数为空", "inputData or faceId missing"));
            }
        });
    }

    public void startWbFaceVeirifySdk(Context context, final WbCloudFaceVeirfyResultListener listener) {
        if (listener == null) {
            return;
        }
        final String orderNo = inputData == null ? null : inputData.orderNo;
        final WbFaceVerifyResult result;
        if (!loggedIn) {
            result = new WbFaceVerifyResult(false, orderNo, null, null,
                    new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "11000", "未初始化", "initSdk did not succeed"));
        } else if (testSuccess) {
            result = new WbFaceVerifyResult(true, orderNo, "99.0", "90.0", null);
        } else {
            result = new WbFaceVerifyResult(false, orderNo, null, null,
                    new WbFaceError(WbFaceError.WBFaceErrorDomainNativeProcess, "41000", "本机不支持刷脸核身",
                            "face verification is not available in this build"));
        }
        main.post(() -> listener.onFinish(result));
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /** The verification parameters, passed in the Bundle under "inputData". */
    public static class InputData implements Serializable {
        private static final long serialVersionUID = 1L;

        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce, String userId,
                         String sign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}
