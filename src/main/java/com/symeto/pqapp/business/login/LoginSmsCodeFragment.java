/*
 * Second step of SMS login: it requests a code for the phone number in its arguments as soon as
 * the view is built, runs a 60-second countdown on the resend button, and submits the 6-digit
 * code. Both sendSmsCode and login read the phone from the "PARAM" argument, so the fragment must
 * be created through newInstance. After a successful login the state is broadcast. A first-time
 * user is sent to password setup and a user with an incomplete profile to FirstSetIconFragment.
 * The current host activity is finished on every success.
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
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.config.EnvConfig;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.http.model.login.SmsCodeModel;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.LoadingDialog;

public class LoginSmsCodeFragment extends CoreFragment {

    private CustomEditText codeEdit;
    private TextView sendCodeView;
    /**
     * Created in initViews before the first sendSmsCode call, which starts it; cancelled and
     * nulled in onDestroy.
     */
    private SmsCountDownTimer countDownTimer;
    private LoadingDialog loadingDialog;

    /**
     * Enabled only at exactly 6 characters and disabled again at any other length.
     */
    private void onCodeTextChanged(String code) {
        findRequiredView(R.id.sms_btn).setEnabled(code.length() == 6);
    }

    private void login() {
        loadingDialog.show();
        // Type 0 with the code in the third slot and no password; LoginSmsPhoneFragment passes the
        // phone with spaces already removed.
        subscribe(UserApi.loginNormal(getArguments().getString("PARAM"),
                0, codeEdit.getTextString(), null,
                null), new SingleCallback<ResponseModel<LoginModel>>() {
                    @Override
                    public void onSuccess(ResponseModel<LoginModel> loginModelResponseModel) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast("登录成功");
                        LoginStatusBroadcaster.sendStatusExtra(true, loginModelResponseModel.data);
                        // isFirst takes priority: a first-time user goes to FirstSetPwdFragment
                        // with no profile check. Each destination opens in a new host activity
                        // because this one is finished next.
                        if (loginModelResponseModel.data.isFirst) {
                            // 此用户是第一次登录 展示设置密码页
                            FragmentHostActivity.startWithFragment(getActivity(), FirstSetPwdFragment.newInstance());
                        } else {
                            if(!ObjectUtils.allNotEmpty(loginModelResponseModel.data.nickName, loginModelResponseModel.data.headIcon,
                                    loginModelResponseModel.data.birthDate, loginModelResponseModel.data.constellation,
                                    loginModelResponseModel.data.sex, loginModelResponseModel.data.orientation)){
                                // 账户没有设置基本信息，展示 firstSetIconFragment
                                FragmentHostActivity.startWithFragment(getActivity(), FirstSetIconFragment.newInstance());
                            }
                        }
                        finishHostActivity();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(message);
                    }
                });
    }

    public static LoginSmsCodeFragment newInstance(String phoneNum) {
        Bundle bundle = new Bundle();
        bundle.putString("PARAM", phoneNum);
        LoginSmsCodeFragment fragment = new LoginSmsCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The resend button is disabled and the countdown started before the request, so it cannot be
     * tapped twice. On error both are undone and the label restored; on success the timer runs
     * until onFinish re-enables the button.
     */
    private void sendSmsCode() {
        sendCodeView.setEnabled(false);
        countDownTimer.start();
        subscribe(UserApi.sendSms(getArguments().getString("PARAM")),
                new SingleCallback<ResponseModel<SmsCodeModel>>() {
                    @Override
                    public void onSuccess(ResponseModel<SmsCodeModel> smsCodeModelResponseModel) {
                        // In test environments the received code is appended to the toast and also
                        // written to the debug text view.
                        ToastUtils.showToast("验证码已发送，请注意查收"
                                + (EnvConfig.isTestEnv() ? smsCodeModelResponseModel.data.code : ""));
                        if(EnvConfig.isTestEnv()){
                            setTextById(R.id.sms_code_debug, "你收到的验证码是:" + smsCodeModelResponseModel.data.code);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        ToastUtils.showToast(message);
                        countDownTimer.cancel();
                        sendCodeView.setEnabled(true);
                        sendCodeView.setText("获取验证码");
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstance) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_login_sms_code, parent, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks that would otherwise write to sendCodeView after the
        // fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setRightTextOnly("密码登录",this);
        findRequiredView(R.id.sms_btn).setEnabled(false);
        setClickListenersById(this, R.id.sms_root, R.id.sms_btn, R.id.sms_send);
        sendCodeView = (TextView) findRequiredView(R.id.sms_send);

        codeEdit = (CustomEditText) findRequiredView(R.id.sms_code);
        codeEdit.setOnTextChangeListener(str -> onCodeTextChanged(str));

        loadingDialog = new LoadingDialog(getActivity());
        countDownTimer = new SmsCountDownTimer();
        // The first code goes out automatically here; a resend is allowed only when the countdown
        // ends or a request fails.
        sendCodeView.setEnabled(false);
        sendSmsCode();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sms_root: hideKeyboard(); break;
            case R.id.sms_btn: login(); UmengCountUtil.verificationCodeLoginSubmit(); break;
            case R.id.sms_send: sendSmsCode(); UmengCountUtil.verificationCodeLoginGetVerificationCode(); break;
            case R.id.toolbar_rightTv:
                replaceFragmentWithBackStack(LoginPwdFragment.newInstance());
                break;
            case R.id.toolbar_back_btn:
                getActivity().onBackPressed();
                break;
            default:
        }
    }

    /**
     * Inner, non-static timer, so its callbacks can reach sendCodeView: 60,000 ms in total,
     * ticking every 1,000 ms.
     */
    class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer() {
            super(60 * 1000, 1000);
        }

        @Override
        public void onFinish() {
            sendCodeView.setText("获取验证码");
            sendCodeView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left by integer division, e.g. 42,700 ms left displays 42s.
            sendCodeView.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
