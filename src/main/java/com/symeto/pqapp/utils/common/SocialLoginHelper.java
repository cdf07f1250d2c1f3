/*
 * Runs third-party sign-in with the Umeng share SDK for WeChat, QQ and Weibo, then calls the user
 * API to log in, bind or unbind the account. Clicks on the three login buttons only report the
 * chosen platform to the SocialAuthCallback; the owner then calls authorize or authorizeWithTag,
 * which stores a mode in loginType and asks the SDK for the user's platform info. The shared
 * authListener reads loginType when the SDK answers and routes the result to one request method,
 * each of which shows loadingDialog, subscribes through the activity and dismisses the dialog on
 * either outcome. release() drops the SDK, listener and dialog references.
 */
package com.symeto.pqapp.utils.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.business.login.BindPhoneFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.core.base.CoreActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.BindThirdModel;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.h5.WebviewActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 社交平台辅助类
 */
public class SocialLoginHelper {
    private CoreActivity activity;
    /**
     * Shown at the start of every server request and dismissed in both result callbacks; set to
     * null by release().
     */
    private LoadingDialog loadingDialog;
    /**
     * Receives the platform both when a login button is clicked and after a bind or unbind
     * succeeds.
     */
    private SocialAuthCallback callback;
    private UMShareAPI shareApi;
    /**
     * Created on the first authorization and reused by later ones until release().
     */
    private UMAuthListener authListener;

    /**
     * 登录类型
     */
    private String loginType;

    /**
     * Gets the same SHARE_MEDIA argument for a button click and for a completed bind or unbind,
     * with no flag telling them apart.
     */
    public interface SocialAuthCallback {
        void onPlatformSelected(SHARE_MEDIA platform);
    }

    /**
     * For screens with login buttons: uses the given dialog or creates one, and wires login_wx,
     * login_qq and login_sina, which rootView must contain, to onClick.
     */
    public SocialLoginHelper(View rootView, LoadingDialog loadingDialog, CoreActivity activity, SocialAuthCallback socialAuthCallback) {
        this.activity = activity;
        if (loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(activity);
        } else {
            this.loadingDialog = loadingDialog;
        }
        this.callback = socialAuthCallback;
        View.OnClickListener listener = this::onClick;
        rootView.findViewById(R.id.login_wx).setOnClickListener(listener);
        rootView.findViewById(R.id.login_qq).setOnClickListener(listener);
        rootView.findViewById(R.id.login_sina).setOnClickListener(listener);
    }

    /**
     * For screens without those buttons: no click listeners are attached and a new dialog is
     * always created, so the owner calls authorizeWithTag directly.
     */
    public SocialLoginHelper(CoreActivity activity, SocialAuthCallback socialAuthCallback) {
        this.activity = activity;
        this.callback = socialAuthCallback;
        this.loadingDialog = new LoadingDialog(activity);
    }

    /**
     * 绑定第三方
     */
    private void bindThirdParty(String userId, String type, String userName, String userImage) {
        loadingDialog.show();
        activity.subscribe(UserApi.bindThird(userName, type, userId, userImage), new SingleCallback<ResponseModel<BindThirdModel>>() {
            @Override
            public void onError(int code, String message) {
                dismissLoading();
                // Shows the server's own message, whereas a failed login shows a fixed text.
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel<BindThirdModel> data) {
                dismissLoading();
                ToastUtils.showToast("绑定成功");
                // Maps the short type back to a platform: "wx" to WeChat, "qq" to QQ, anything
                // else, including "wb", to Weibo.
                SHARE_MEDIA media = "wx".equals(type) ? SHARE_MEDIA.WEIXIN : "qq".equals(type) ? SHARE_MEDIA.QQ : SHARE_MEDIA.SINA;
                callback.onPlatformSelected(media);
            }
        });
    }

    /**
     * 第三方登录
     */
    private void loginWithThirdParty(String userId, String type, String userName, String headImg) {
        loadingDialog.show();
        activity.subscribe(UserApi.loginThird(userName, headImg, type, userId), new SingleCallback<ResponseModel<LoginModel>>() {
            @Override
            public void onError(int code, String message) {
                dismissLoading();
                ToastUtils.showToast("登录失败");
            }

            @Override
            public void onSuccess(ResponseModel<LoginModel> data) {
                dismissLoading();
                // Either way the login counts as done; an account without a bound phone is also
                // sent to the bind-phone screen with the same third-party details.
                if (data.data.isBindPhone) {
                    ToastUtils.showToast("登录成功");
                } else {
                    FragmentHostActivity.startWithFragment(activity, BindPhoneFragment.newInstance(userId, type, userName, headImg));
                }
                // The status broadcast and finish() run in both branches, after the bind-phone
                // screen has been started.
                LoginStatusBroadcaster.sendStatusExtra(true, data.data);
                activity.finish();
                // Analytics label follows the same mapping: "wx" to WeChat, "qq" to QQ, anything
                // else to Weibo.
                UmengCountUtil.otherAccountLoginSuccess("wx".equals(type) ? "WeChat" : "qq".equals(type) ? "QQ" : "Weibo");
            }
        });
    }

    /**
     * 解除第三方绑定
     */
    private void unbindThirdParty(String type) {
        loadingDialog.show();
        // Unbinding sends only the type; on success the owner is notified through the same
        // onPlatformSelected hook used for clicks.
        activity.subscribe(UserApi.bindRemove(type), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String message) {
                dismissLoading();
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel data) {
                dismissLoading();
                ToastUtils.showToast("解绑成功");
                SHARE_MEDIA media = "wx".equals(type) ? SHARE_MEDIA.WEIXIN : "qq".equals(type) ? SHARE_MEDIA.QQ : SHARE_MEDIA.SINA;
                callback.onPlatformSelected(media);
            }
        });
    }

    /**
     * The null check lets a request that finishes after release() skip the dialog instead of
     * failing.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds the consent line with two tappable phrases, each opening a web page through
     * WebviewActivity.
     */
    public void setAgreementText(TextView textView) {
        final String privacyI1 = "我已阅读并同意";
        final String privacyI2 = " 用户协议";
        final String privacyI3 = " 和";
        final String privacyI4 = " 隐私条款";
        // The text is 7+5+2+5 = 19 chars, so the 用户协议 link covers [7,12) and the 隐私条款 link
        // [14,19), each including its leading space.
        SpannableStringBuilder span = new SpannableStringBuilder(privacyI1 + privacyI2 + privacyI3 + privacyI4);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebviewActivity.start(9, activity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overrides the default draw state without calling super, so the link text is
                // recoloured but not underlined.
                ds.setColor(activity.getResources().getColor(R.color.app_font_notice_green));
            }
        }, privacyI1.length(), (privacyI1 + privacyI2).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                WebviewActivity.start(10, activity);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.app_font_notice_green));
            }
        }, (privacyI1 + privacyI2 + privacyI3).length(), (privacyI1 + privacyI2 + privacyI3 + privacyI4).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(span);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * QQ and WeChat are named explicitly; every other platform, including null, is reported as
     * Weibo.
     */
    private String getPlatformName(SHARE_MEDIA media) {
        if (media == SHARE_MEDIA.QQ) {
            return "QQ";
        } else if (media == SHARE_MEDIA.WEIXIN) {
            return "微信";
        }
        return "微博";
    }

    @SuppressLint("NonConstantResourceId")
    private void onClick(View view) {
        // Ids other than the three login buttons are ignored.
        switch (view.getId()) {
            case R.id.login_wx:
                callback.onPlatformSelected(SHARE_MEDIA.WEIXIN);
                UmengCountUtil.otherAccountLogin("WeChat");
                break;
            case R.id.login_qq:
                callback.onPlatformSelected(SHARE_MEDIA.QQ);
                UmengCountUtil.otherAccountLogin("QQ");
                break;
            case R.id.login_sina:
                callback.onPlatformSelected(SHARE_MEDIA.SINA);
                UmengCountUtil.otherAccountLogin("Weibo");
                break;
        }
    }

    /**
     * 授权请求
     */
    public void authorize(SHARE_MEDIA platform) {
        // Uses the "login" mode, so a completed authorization signs the user in.
        authorizeWithTag(platform, "login");
    }

    /**
     * 授权请求
     *
     * @param loginType login、bindPhone、unbind，其他值为绑定第三方
     */
    public void authorizeWithTag(SHARE_MEDIA platform, String loginType) {
        // Stored on the instance and read only when the SDK calls back, so calling this again
        // before an earlier authorization completes changes how that earlier result is handled.
        this.loginType = loginType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                    .ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest
                    .permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            // Permissions are requested with request code 123 but the result is not awaited;
            // authorization below starts at once whether or not they are granted.
            ActivityCompat.requestPermissions(activity, mPermissionList, 123);
        }

        if (authListener == null) {
            // 授权回调，第三方登录授权之后的回调
            authListener = new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    ToastUtils.showToast(getPlatformName(platform) + "授权成功");
                    // 只记录字段名，不记录令牌等敏感值
                    Logger.logError(data.keySet().toString());
                    // The platform's uid is used as the user id for every branch and is stored
                    // with UserSession.setOpenId before branching.
                    String wxOpenId = data.get("uid");
                    // Short type codes sent to the server: WeChat "wx", QQ "qq", anything else
                    // "wb".
                    String type = platform == SHARE_MEDIA.WEIXIN ? "wx" : platform == SHARE_MEDIA.QQ ? "qq" : "wb";
                    String userName = data.get("name");
                    String userImage = data.get("iconurl");
                    Logger.logError("---------------------------------------" + SocialLoginHelper.this.loginType + "---------------------------------");
                    UserSession.setOpenId(wxOpenId);

                    if ("login".equals(SocialLoginHelper.this.loginType)) {
                        loginWithThirdParty(wxOpenId, type, userName, userImage);
                    } else if ("bindPhone".equals(SocialLoginHelper.this.loginType)) {
                        // bindPhone mode makes no request here; it opens the bind-phone screen
                        // with the authorized details.
                        FragmentHostActivity.startWithFragment(activity, BindPhoneFragment.newInstance(wxOpenId, type, userName, userImage));
                    } else if ("unbind".equals(SocialLoginHelper.this.loginType)) {
                        unbindThirdParty(type);
                    } else {
                        // Any mode other than the three above binds the platform to the current
                        // account.
                        bindThirdParty(wxOpenId, type, userName, userImage);
                    }
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    // Only a toast is shown; no request is made and the loading dialog has not
                    // been shown at this point.
                    ToastUtils.showToast(getPlatformName(platform) + "授权失败:" + t.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    ToastUtils.showToast("您取消了" + getPlatformName(platform) + "授权");
                }
            };
        }
        // UMShareAPI.get needs the activity, so the handle is fetched on first use and kept until
        // release().
        if (shareApi == null) {
            shareApi = UMShareAPI.get(activity);
        }
        shareApi.getPlatformInfo(activity, platform, authListener);
    }

    /**
     * 释放引用
     */
    public void release() {
        // Only drops references; it neither dismisses the dialog nor cancels a pending
        // authorization or request.
        if (shareApi != null) {
            shareApi = null;
        }
        if (authListener != null) {
            authListener = null;
        }
        if (loadingDialog != null) {
            loadingDialog = null;
        }
    }
}
