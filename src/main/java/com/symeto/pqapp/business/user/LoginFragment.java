/*
 * Login screen that sends the text of one input field to UserApi.login and reports the result.
 * Taps on the login button reach onViewClicked. A success is sent through LoginStatusBroadcaster,
 * and then the token from UserSession is shown in a text view and the response token in a toast.
 */
package com.symeto.pqapp.business.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.HttpClient;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;

/**
 * 提供用户登录功能
 */
public class LoginFragment extends CoreFragment {

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused, so initViews runs only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_login, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("登录", this);
        setClickListenersById(this, R.id.user_login);
    }

    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == R.id.user_login) {
            EditText editText = findRequiredView(R.id.user_edit);
            // Only a null Editable stops the request; empty or blank text is still sent.
            if (editText.getText() == null) {
                return;
            }
            HttpClient.subscribe(UserApi.login(editText.getText().toString()), new SingleCallback<ResponseModel<LoginModel>>() {
                @Override
                public void onError(int code, String msg) {
                    // The error message from the callback is shown unchanged.
                    ToastUtils.showToast(msg);
                }

                @Override
                public void onSuccess(ResponseModel<LoginModel> data) {
                    // The login status and response data are broadcast first, and then
                    // UserSession.getToken is read for display. data.data must be non-null,
                    // because the toast reads its token.
                    LoginStatusBroadcaster.sendStatusExtra(true, data.data);
                    setTextById(R.id.requestTv, UserSession.getToken());
                    ToastUtils.showToast("登录成功-->" + data.data.token);
                }
            });
        }
    }
}
