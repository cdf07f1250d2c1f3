/*
 * Runs real-name verification by face scan in three steps, starting from requestFaceVerify. It
 * first asks the server for signed face-session parameters for the given ID card. It then passes
 * them to the face SDK through initSdk and, once the SDK logs in, opens the scan screen. A
 * successful scan triggers a second server query with the stored ID number and the session's order
 * number; its answer marks the user as verified in UserSession, posts an event and reaches the
 * RealNameCallback. The loading dialog is shown at the first request and stays up until the SDK
 * login callbacks or a request error close it.
 */
package com.symeto.pqapp.utils.common;

import android.os.Bundle;

import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.config.EnvConfig;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.FaceVerifyModel;
import com.symeto.pqapp.http.model.login.IdCardInfoModel;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

import lib.event.bus.core.EventDispatcher;

/**
 * <pre>
 *     desc  : 刷脸实名认证，依赖 webank 刷脸 sdk
 * </pre>
 */

public class FaceVerifyHelper {

    /**
     * Receives the server's ID card record after the result query succeeds; it is never called on
     * scan failure, login failure or request errors.
     */
    public interface RealNameCallback {
        void onRealNameVerified(IdCardInfoModel idCardInfo);
    }

    /**
     * Passed to the SDK as the compareType launch option.
     */
    private final String compareType = "idCard";

    /**
     * Supplies both the Activity the SDK runs in and subscribe(), which runs both server requests.
     */
    private CoreFragment fragment;
    private RealNameCallback callback;
    /**
     * Kept visible from the parameter request until SDK login finishes, and shown again during the
     * result query.
     */
    private LoadingDialog loadingDialog;
    // 实名认证中的身份证号，查询认证结果时使用
    private String idCardNo;

    /**
     * callback may be null; it is checked before use.
     */
    public FaceVerifyHelper(RealNameCallback callback, LoadingDialog loadingDialog, CoreFragment fragment) {
        this.fragment = fragment;
        this.callback = callback;
        this.loadingDialog = loadingDialog;
    }

    /**
     * 初始化刷脸 sdk 并拉起刷脸
     *
     * @param face_data
     */
    private void startCloudFaceVerify(final FaceVerifyModel face_data) {
        // face_data must be the server's answer from requestFaceVerify. Every SDK input except
        // version, mode and the licence key comes from it.
        Logger.logError("openCloudFaceService");
        //刷脸 sdk 的启动参数
        Bundle data = new Bundle();
        //刷脸核身的唯一标识，由服务端下发
        String faceId = face_data.faceId;
        //合作方订单号，由服务端下发
        String orderNo = face_data.orderNo;
        String webankAppId = face_data.appId;
        //核身sdk版本名
        String version = "1.0.0";
        //nonce串，由服务端下发
        String nonce = face_data.nonce;
        //userId，由服务端下发
        String userId = face_data.userId;
        //后台生成的签名
        String sign = face_data.sign;
        FaceVerifyStatus.Mode mode = FaceVerifyStatus.Mode.ACT;
        //keyLicence，测试环境与正式环境各一个
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(faceId, orderNo, webankAppId, version, nonce, userId, sign, mode,
                EnvConfig.isTestEnv() ?
                        "YOUR_TEST_KEY_LICENCE" :
                        "YOUR_RELEASE_KEY_LICENCE"
        );
        // The SDK looks these options up by key name, so the key strings must stay as written.
        data.putSerializable("inputData", inputData);
        //不显示 sdk 自带的成功页和失败页
        data.putBoolean("showSuccessPage", false);
        // With both pages off, the outcome reaches the user only through onFinish below, which
        // shows its own toasts.
        data.putBoolean("showFailPage", false);
        //页面的颜色模式
        data.putString("colorMode", "black");// black white
        data.putBoolean("videoUpload", true);//是否录制和上传录制的视频。
        data.putBoolean("enableCloseEyes", true);
        //是否需要语音提示
        data.putBoolean("playVoice", false);
        //对比类型
        data.putString("compareType", compareType);
        data.putBoolean("isEnableLog", true);
        Logger.logError("WbCloudFaceVerifySdk initSdk");

        // Both login callbacks close the dialog that is still open from requestFaceVerify.
        WbCloudFaceVerifySdk.getInstance().initSdk(fragment.getActivity(), data, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                Logger.logError("onLoginSuccess");
                // Closed because the scan screen takes over; it is reopened only if the scan
                // succeeds.
                dismissLoading();
                //拉起刷脸sdk页面获取刷脸结果
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(fragment.getActivity(), new WbCloudFaceVeirfyResultListener() {

                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        // A null result or a null error is only logged, and the user sees no toast
                        // in those cases.
                        if (result != null) {
                            if (result.isSuccess()) {
                                Logger.logError("刷脸成功!" + " liveRate=" + result.getLiveRate() + "; similarity="
                                        + result.getSimilarity());
                                ToastUtils.showToast("刷脸成功");

                                //刷脸成功后向服务端查询实名认证结果
                                loadingDialog.show();
                                // Reads the idCardNo field set by requestFaceVerify, so that call
                                // must come first; orderNo ties the query to the same scan
                                // session.
                                fragment.subscribe(UserApi.getRealNameAuthResult(idCardNo, face_data.orderNo), new SingleCallback<ResponseModel<IdCardInfoModel>>() {
                                    @Override
                                    public void onError(int errorCode, String message) {

                                        // The scan passed but the server query failed. The user
                                        // stays unverified and no callback runs.
                                        dismissLoading();
                                        ToastUtils.showToast(message);
                                    }

                                    @Override
                                    public void onSuccess(ResponseModel<IdCardInfoModel> result) {
                                        dismissLoading();
                                        ToastUtils.showToast("实名认证成功");

                                        // Session state is written before the event and the
                                        // callback, so code reacting to either already sees the
                                        // verified state and name.
                                        UserSession.setRealNameAuth(true);
                                        UserSession.setRealName(result.data.name);
                                        //通知实名认证完成
                                        EventDispatcher.getInstance().post(1106);

                                        if (callback != null) {
                                            callback.onRealNameVerified(result.data);
                                        }

                                    }
                                });


                            } else {
                                WbFaceError error = result.getError();
                                if (error != null) {
                                    Logger.logError("刷脸失败！" +
                                            "domain=" + error.getDomain() +//错误类型
                                            " ;code= " + error.getCode() +//错误码
                                            " ;desc=" + error.getDesc() +//错误描述
                                            ";reason=" + error.getReason()//错误原因
                                    );
                                    if (error.getDomain().equals("WBFaceErrorDomainCompareServer")) {
                                        //活体检测分数和比对分数
                                        Logger.logError("对比失败，liveRate=" + result.getLiveRate() + "; similarity=" + result.getSimilarity());
                                    }
                                    // Every failure that has an error object ends in a toast with
                                    // the SDK's description.
                                    ToastUtils.showToast("刷脸失败!" + error.getDesc());
                                } else {
                                    Logger.logError("sdk返回error为空！");
                                }
                            }
                        } else {
                            Logger.logError("sdk返回结果为空！");
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                // Login failure ends the flow; nothing is retried and the callback is not called.
                Logger.logError("onLoginFailed!");
                dismissLoading();
                if (error != null) {
                    Logger.logError("登录失败！" +
                            "domain=" + error.getDomain() +//错误类型
                            " ;code= " + error.getCode() + //错误码
                            " ;desc=" + error.getDesc() +//错误描述
                            ";reason=" + error.getReason()//详细原因
                    );

                    // Parameter errors get their own message so they can be told apart from other
                    // login failures.
                    if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                        //参数错误
                        ToastUtils.showToast("传入参数有误！" + error.getDesc());
                    } else {
                        //登录刷脸sdk的错误
                        ToastUtils.showToast("登录刷脸sdk失败！" + error.getDesc());
                    }
                } else {
                    Logger.logError("sdk返回error为空！");
                }
            }
        });
    }

    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Null-safe hide, used from the SDK callbacks and the result-query callbacks.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Entry point: pass the name and ID number the user entered. The server returns the signed
     * face-session parameters.
     */
    public void requestFaceVerify(String idCardName, String idCardNo) {
        // Stored for the later result query, which runs in an SDK callback after this method has
        // returned.
        this.idCardNo = idCardNo;
        loadingDialog.show();
        fragment.subscribe(UserApi.getRealNameAuthParams(idCardNo, idCardName), new SingleCallback<ResponseModel<FaceVerifyModel>>() {
            @Override
            public void onError(int errorCode, String message) {
                // On failure here the SDK is never started.
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel<FaceVerifyModel> result) {
                // The dialog stays up here; the SDK login callbacks dismiss it.
                startCloudFaceVerify(result.data);
            }
        });
    }
}
