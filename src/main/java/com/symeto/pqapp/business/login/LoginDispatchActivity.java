/*
 * Chooses the login path. It first asks the carrier one-key login SDK whether the device supports
 * it, then requests a login token and exchanges it with the server. One TokenResultListener
 * receives both SDK results, so on success it is called twice: first with the environment check,
 * then with the token. A failure from the SDK or from the server exchange falls back to adding
 * UnSupportOneKeyFragment to this activity.
 */
package com.symeto.pqapp.business.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ResultCode;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.utils.common.ToastUtils;

/**
 * 登录入口：先尝试运营商一键登录，设备不支持时在本页展示 UnSupportOneKeyFragment（手机号 / 第三方登录）
 */
public class LoginDispatchActivity extends CoreActivity {

    private PhoneNumberAuthHelper authHelper;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginDispatchActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; after recreation the fragment manager restores whatever
        // fragment was already shown.
        if (savedInstanceState == null) {
            tryOneKeyLogin();
        }
    }

    private void tryOneKeyLogin() {
        authHelper = PhoneNumberAuthHelper.getInstance(this, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                TokenRet tokenRet = TokenRet.fromJson(ret);
                // The environment check leads to a token request with a 5000 ms timeout, and the
                // token leads to the server login; any other success code is ignored.
                if (ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS.equals(tokenRet.getCode())) {
                    // 终端支持一键登录，获取登录 token
                    authHelper.getLoginToken(LoginDispatchActivity.this, 5000);
                } else if (ResultCode.CODE_GET_TOKEN_SUCCESS.equals(tokenRet.getCode())) {
                    loginOneKey(tokenRet.getToken());
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                // 不支持一键登录，展示其他登录方式
                showUnSupportOneKey();
            }
        });
        // Starts the chain; the result arrives in the listener above.
        authHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    }

    private void loginOneKey(String token) {
        subscribe(UserApi.loginOneKey(token), new SingleCallback<ResponseModel<LoginModel>>() {
            @Override
            public void onSuccess(ResponseModel<LoginModel> responseModel) {
                // The SDK login page is closed on both outcomes.
                authHelper.quitLoginPage();
                ToastUtils.showToast("登录成功");
                // The login is broadcast before finishing; a first-time user is also sent to set a
                // password, started before this activity finishes.
                LoginStatusBroadcaster.sendStatusExtra(true, responseModel.data);
                if (responseModel.data.isFirst) {
                    FragmentHostActivity.startWithFragment(LoginDispatchActivity.this, FirstSetPwdFragment.newInstance());
                }
                finish();
            }

            @Override
            public void onError(int code, String message) {
                authHelper.quitLoginPage();
                ToastUtils.showToast(message);
                showUnSupportOneKey();
            }
        });
    }

    private void showUnSupportOneKey() {
        // Both onTokenFailed and the server error path call this, so looking up the class-name tag
        // stops a second copy from being added.
        if (getSupportFragmentManager().findFragmentByTag(UnSupportOneKeyFragment.class.getName()) == null) {
            addFragment(UnSupportOneKeyFragment.newInstance());
        }
    }
}
