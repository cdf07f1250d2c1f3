/*
 * Runs a password reset form with a phone input, an SMS code input and a new-password input, a
 * send-code button with a 60-second cooldown, and a submit button. Every text change rechecks the
 * input lengths to enable submit. Sending validates the phone, starts the cooldown and requests an
 * SMS; submitting validates again, hashes the password with MD5 and posts it with the phone and
 * the code. The countdown timer is shared by the send handler, its error callback and onDestroy,
 * which cancels it. In the test environment the received code is also shown on screen.
 */
package com.symeto.pqapp.business.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.config.EnvConfig;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.SmsCodeModel;
import com.symeto.pqapp.utils.common.EncryptUtils;
import com.symeto.pqapp.utils.common.StringFormatUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.LoadingDialog;

/**
 * 忘记密码 / 修改登录密码：手机号 + 短信验证码 + 新密码
 */
public class ForgetPwdFragment extends CoreFragment {
    private CustomEditText phoneInput;
    private CustomEditText codeInput;
    private CustomEditText pwdInput;
    private TextView sendCodeButton;
    private CodeCountDownTimer countDownTimer;
    private LoadingDialog loadingDialog;

    public static ForgetPwdFragment newInstance() {
        return new ForgetPwdFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept when the view is recreated, so inflation, padding and listener
        // setup run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_forget_pwd, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from writing to the button after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("设置登录密码", this);
        setClickListenersById(this, R.id.forget_phone_del, R.id.forget_code_tv, R.id.forget_btn);
        phoneInput = findRequiredView(R.id.forget_phone);
        codeInput = findRequiredView(R.id.forget_code);
        pwdInput = findRequiredView(R.id.forget_pwd);
        sendCodeButton = findRequiredView(R.id.forget_code_tv);
        phoneInput.setOnTextChangeListener(text -> onInputChanged());
        codeInput.setOnTextChangeListener(text -> onInputChanged());
        pwdInput.setOnTextChangeListener(text -> onInputChanged());
        countDownTimer = new CodeCountDownTimer();
        // Submit starts disabled; only onInputChanged enables it.
        findRequiredView(R.id.forget_btn).setEnabled(false);
        if (EnvConfig.isTestEnv()) {
            findRequiredView(R.id.forget_code_debug).setVisibility(View.VISIBLE);
        }
    }

    private void onInputChanged() {
        String phone = phoneInput.getTextString().replace(" ", "");
        findRequiredView(R.id.forget_phone_del).setVisibility(phone.length() > 0 ? View.VISIBLE : View.GONE);
        // Enabled only with 11 phone characters after removing spaces, exactly 6 code characters
        // and a password of at least 8 characters; e.g. a 7-character password keeps it disabled.
        findRequiredView(R.id.forget_btn).setEnabled(phone.length() == 11
                && codeInput.getTextString().length() == 6 && pwdInput.getTextString().length() > 7);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.forget_phone_del:
                phoneInput.setText("");
                break;
            case R.id.forget_code_tv:
                sendVerifyCode();
                break;
            case R.id.forget_btn:
                submit();
                break;
        }
    }

    private void sendVerifyCode() {
        if (!StringFormatUtils.isValidPhoneNumber(phoneInput.getTextString())) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        // The button is locked and the countdown started before the reply arrives, so repeated
        // taps cannot send again during the cooldown.
        sendCodeButton.setEnabled(false);
        countDownTimer.start();
        subscribe(UserApi.sendSms(phoneInput.getTextString().replace(" ", "")),
                new SingleCallback<ResponseModel<SmsCodeModel>>() {
                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.showToast(message);
                        // On failure the cooldown is dropped and the button restored at once so
                        // the user can retry.
                        countDownTimer.cancel();
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText("获取验证码");
                    }

                    @Override
                    public void onSuccess(ResponseModel<SmsCodeModel> response) {
                        // In the test environment the code returned by the server is added to the
                        // toast and written to the debug label that initViews made visible.
                        ToastUtils.showToast("验证码已发送，请注意查收" + (EnvConfig.isTestEnv() ? response.data.code : ""));
                        if (EnvConfig.isTestEnv()) {
                            setTextById(R.id.forget_code_debug, "你收到的验证码是:" + response.data.code);
                        }
                    }
                });
    }

    private void submit() {
        if (!StringFormatUtils.isValidPhoneNumber(phoneInput.getTextString())) {
            ToastUtils.showToast("手机号码格式不正确");
            return;
        }
        // Lengths were already enforced by the enabled state; here the phone format and the mix of
        // digits and letters are checked, and each failure shows a toast without sending.
        if (!StringFormatUtils.containsDigitAndLetter(pwdInput.getTextString())) {
            ToastUtils.showToast("密码需同时包含数字和字母");
            return;
        }
        // Created on the first submit and reused afterwards; both callbacks dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        // Only the MD5 of the password is sent; the phone is sent without spaces and the code as
        // typed.
        subscribe(UserApi.updatePwd(phoneInput.getTextString().replace(" ", ""), codeInput.getTextString(),
                EncryptUtils.md5(pwdInput.getTextString())), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel responseModel) {
                loadingDialog.dismiss();
                ToastUtils.showToast("密码设置成功");
                popBackStack2();
            }
        });
    }

    /**
     * Counts down 60 seconds in 1-second ticks, shows the remaining whole seconds on the send
     * button, and re-enables the button at the end.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer() {
            super(60000, 1000);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long l) {
            // Integer division drops the fraction, e.g. 45300 ms remaining shows "45s".
            sendCodeButton.setText(l / 1000 + "s");
        }
    }
}
