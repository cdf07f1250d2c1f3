/*
 * Collects a phone number and an SMS code to attach a third-party login to a phone, then routes on
 * the server's loginStatus. Text listeners enable the bind button once an 11-digit number (spaces
 * removed) and a 6-character code are entered. Sending a code starts a 60-second countdown that
 * locks the send button until it ends or the request fails. On bind, status 0 saves the login and
 * moves to password setup, and every other status opens BindFailedFragment with the server's
 * model. The skip button and hasResumedChild both close the host activity.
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
import com.symeto.pqapp.core.login.LoginManager;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.BindPhoneStatusModel;
import com.symeto.pqapp.http.model.login.SmsCodeModel;
import com.symeto.pqapp.utils.common.StringFormatUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.LoadingDialog;

import lib.event.bus.core.EventDispatcher;

public class BindPhoneFragment extends CoreFragment {
    private static final String OPENID_KEY = "OPENID";
    private static final String PLATFORM_KEY = "platform";
    private static final String NIKE_NAME_KEY = "NIKE_NAME";
    private static final String ICON_KEY = "ICON";
    private CustomEditText phoneInput;
    private CustomEditText codeInput;
    private TextView sendCodeButton;
    private CodeCountDownTimer countDownTimer;
    /**
     * Third-party identity from the arguments, copied in initViews and forwarded to the bind
     * request and to BindFailedFragment.
     */
    private String openId, platform, nickName, icon;
    private LoadingDialog loadingDialog;

    public BindPhoneFragment() {
    }

    /**
     * Shows the shared loading dialog, strips spaces from the displayed phone text, and submits
     * phone, platform, code and openId.
     */
    private void bindPhone() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        String phone = phoneInput.getTextString().replace(" ", "");
        subscribe(UserApi.bindPhone(phone, platform, codeInput.getTextString(), openId), new SingleCallback<ResponseModel<BindPhoneStatusModel>>() {
            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel<BindPhoneStatusModel> response) {
                loadingDialog.dismiss();
                // Status 0 means the phone was bound outright: the login is saved and the user
                // goes on to set a password, with a back-stack entry so back returns here.
                if (response.data.loginStatus == 0) {
                    LoginManager.saveLogin(response.data.token, response.data.currentUser.currentUserId, phone, platform, icon, nickName);
                    EventDispatcher.getInstance().post(1104);
                    replaceFragmentWithBackStack(FirstSetPwdFragment.newInstance());
                } else {
                    // Status 1 becomes BindFailedFragment tag 0 (plain bind); any other non-zero
                    // status, e.g. 2, becomes tag 1 (rebind with confirmation). The full response
                    // model goes along as phoneStatus.
                    replaceFragmentWithBackStack(BindFailedFragment.newInstance(
                            response.data.loginStatus == 1 ? 0 : 1, platform, openId, icon, nickName, phone, response.data
                    ));
                }
            }
        });
        // Analytics is recorded for every submit, right after the request is issued and before its
        // outcome is known.
        UmengCountUtil.boundPhoneSubmit();
    }

    /**
     * Runs on each phone text change; e.g. "138 0013 8000" strips to 11 digits, and with a
     * 6-character code already present the bind button is enabled.
     */
    private void onPhoneChanged(String text) {
        String phone = text.replace(" ", "");
        if (phone.length() == 11 && codeInput.getTextString().length() == 6) {
            findRequiredView(R.id.bind_btn).setEnabled(true);
        }
        // The clear button appears only while there is at least one non-space character.
        findRequiredView(R.id.bind_phone_del).setVisibility((phone.length() > 0) ? View.VISIBLE : View.GONE);
        // Reformats the phone field after the checks above, which is why every length check first
        // strips spaces.
        StringFormatUtils.formatPhoneInput(phoneInput);
    }

    private void onCodeChanged(String text) {
        // Sets the bind button both on and off, requiring exactly 6 code characters and 11 phone
        // digits.
        findRequiredView(R.id.bind_btn).setEnabled(text.length() == 6 && phoneInput.getTextString().replace(" ", "").length() == 11);
    }

    /**
     * Stores the four third-party values under fixed keys that initViews reads back; a missing key
     * yields null.
     */
    public static BindPhoneFragment newInstance(String openId, String platform, String nickName, String icon) {
        Bundle args = new Bundle();
        args.putString(OPENID_KEY, openId);
        args.putString(PLATFORM_KEY, platform);
        args.putString(NIKE_NAME_KEY, nickName);
        args.putString(ICON_KEY, icon);
        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_login_bind_phone, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    /**
     * Cancelling stops further onTick/onFinish calls, which would otherwise keep writing to
     * sendCodeButton after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void initViews() {
        // This screen has no back button; leaving goes through the "skip" text on the right of the
        // toolbar, which finishes the host activity.
        findRequiredView(R.id.toolbar_back_btn).setVisibility(View.GONE);
        TextView rightBtn = findRequiredView(R.id.toolbar_rightTv);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("跳过");

        setTextById(R.id.toolbar_title, "绑定手机号");
        setClickListenersById(this, R.id.toolbar_rightTv, R.id.bind_phone_del, R.id.bind_code_tv, R.id.bind_btn);
        phoneInput = (CustomEditText) findRequiredView(R.id.bind_phone);
        codeInput = (CustomEditText) findRequiredView(R.id.payac_code);
        sendCodeButton = (TextView) findRequiredView(R.id.bind_code_tv);
        phoneInput.setOnTextChangeListener(text -> onPhoneChanged(text));
        codeInput.setOnTextChangeListener(text -> onCodeChanged(text));
        // One timer per view, reused by every code request; start() restarts it from 60 seconds.
        countDownTimer = new CodeCountDownTimer();
        openId = getArguments().getString(OPENID_KEY);
        platform = getArguments().getString(PLATFORM_KEY);
        icon = getArguments().getString(ICON_KEY);
        nickName = getArguments().getString(NIKE_NAME_KEY);
        // The debug field that shows the received code is made visible only in the test
        // environment.
        if (EnvConfig.isTestEnv()) {
            findRequiredView(R.id.bind_code_debug).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overrides the base class hook so that it closes the whole host activity and reports true.
     */
    @Override
    public boolean hasResumedChild() {
        finishHostActivity();
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.bind_code_tv:
                sendVerifyCode();
                break;
            case R.id.bind_phone_del:
                phoneInput.setText("");
                // Recomputes the bind button state after clearing, here with a code threshold of
                // at least 4 characters.
                findRequiredView(R.id.bind_btn).setEnabled(codeInput.getTextString().length() >= 4 && phoneInput.getTextString().replace(" ", "").length() == 11);
                findRequiredView(R.id.bind_phone_del).setVisibility(View.GONE);
                break;
            case R.id.bind_btn:
                bindPhone();
                break;
            case R.id.toolbar_rightTv:
                finishHostActivity();
                break;
        }
    }

    /**
     * Validates the formatted phone text, locks the send button and starts the countdown before
     * the request, so repeated taps cannot send twice.
     */
    private void sendVerifyCode() {
        if (StringFormatUtils.isValidPhoneNumber(phoneInput.getTextString())) {
            sendCodeButton.setEnabled(false);
            countDownTimer.start();
            // The request sends the phone with spaces removed, while validation above receives the
            // text as displayed.
            subscribe(UserApi.sendSms(phoneInput.getTextString().replace(" ", "")),
                    new SingleCallback<ResponseModel<SmsCodeModel>>() {
                        @Override
                        public void onError(int code, String message) {
                            // On failure the countdown is cancelled and the button restored at
                            // once, so the user can retry without waiting 60 seconds.
                            ToastUtils.showToast("验证码发送失败，请重新发送");
                            countDownTimer.cancel();
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setText("获取验证码");
                        }

                        @Override
                        public void onSuccess(ResponseModel<SmsCodeModel> response) {
                            // In the test environment the received code is appended to the toast;
                            // it is also written to the debug field.
                            ToastUtils.showToast("验证码已发送，请注意查收" + (EnvConfig.isTestEnv() ? response.data.code : ""));
                            setTextById(R.id.bind_code_debug, response.data.code);
                        }
                    });
            UmengCountUtil.boundPhoneGetVerificationCode();
        } else {
            ToastUtils.showToast("请输入正确的手机号");
        }
    }

    /**
     * Inner class so it can update sendCodeButton directly; it runs 60 seconds with one tick per
     * second.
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
            // Shows whole seconds left using integer division, e.g. 59400 ms left displays "59s".
            sendCodeButton.setText(l / 1000 + "s");
        }
    }

}
