/*
 * Binds a payout account after verifying an SMS code sent to the user's stored phone. initViews
 * reads that phone from the saved login JSON for a masked prompt, then wires the clear, send-code
 * and submit buttons. Both inputs are watched, so submit is enabled only with a non-empty account
 * and a code of exactly 6 characters. Sending a code locks its button under a 60-second
 * SendCodeTimer. A successful bind caches the account, posts bus event 1107 and closes the host
 * activity.
 */
package com.symeto.pqapp.business.mine.setting;

import android.os.Bundle;
import lib.event.bus.core.EventDispatcher;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import com.symeto.pqapp.R;
import com.symeto.pqapp.config.EnvConfig;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.PayAccountModel;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.http.model.login.SmsCodeModel;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.utils.common.StringFormatUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.LoadingDialog;

public class BindPayAccountFragment extends CoreFragment {
    /**
     * phoneInput holds the payout account the user types, not the phone that receives the SMS.
     */
    private CustomEditText phoneInput, codeInput;
    private TextView codeButton;
    private LoadingDialog loadingDialog;
    /**
     * Read from the stored login model and shown masked; the send-code request itself takes no
     * phone.
     */
    private String phone;
    private SendCodeTimer sendCodeTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.app_frg_bind_pay_account, container, false);
            applyTopPadding();
            this.initViews();
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel the countdown so its ticks stop writing to codeButton once the fragment is gone.
        if (this.sendCodeTimer != null) {
            this.sendCodeTimer.cancel();
            this.sendCodeTimer = null;
        }
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("绑定收款账号", this);
        this.phoneInput = (CustomEditText) findRequiredView(R.id.payac_phone);
        this.codeInput = (CustomEditText) findRequiredView(R.id.payac_code);
        this.codeButton = (TextView) findRequiredView(R.id.payac_code_tv);
        this.phoneInput.setHint("请输入" + UserSession.getRealName() + "的支付宝账号");

        // 从本地保存的登录信息中取出手机号
        Gson parser = new Gson();
        // Relies on a stored login model being present; the JSON is parsed only for its phone
        // field.
        phone = parser.fromJson(UserSession.getLoginModel(), LoginModel.class).phone;
        setTextById(R.id.payac_code_top, "发送验证码至 " + StringFormatUtils.maskPhoneNumber(phone));

        this.findRequiredView(R.id.payac_btn).setOnClickListener(this);
        this.findRequiredView(R.id.payac_phone_del).setOnClickListener(this);
        this.codeButton.setOnClickListener(this);
        this.sendCodeTimer = new SendCodeTimer();

        // The debug code view appears only in test environments; the send-code success handler
        // fills it in.
        if (EnvConfig.isTestEnv()) {
            findRequiredView(R.id.payac_code_debug).setVisibility(View.VISIBLE);
        }

        this.phoneInput.setOnTextChangeListener(text -> onPhoneTextChanged(text));
        this.codeInput.setOnTextChangeListener(text -> onCodeTextChanged(text));
    }

    private void onPhoneTextChanged(String text) {
        String phone = text.replace(" ", "");
        // Spaces are stripped before counting, so "a b" counts as 2 and enables submit once the
        // code is exactly 6 long; a 5- or 7-character code keeps it disabled. The delete icon
        // follows the same stripped length.
        this.findRequiredView(R.id.payac_btn).setEnabled(phone.length() > 0 && this.codeInput.getTextString().length() == 6);
        this.findRequiredView(R.id.payac_phone_del).setVisibility(phone.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void onCodeTextChanged(String code) {
        String phone = this.phoneInput.getTextString().replace(" ", "");
        // Mirrors onPhoneTextChanged so either field can be filled last; the code's length is
        // taken as typed.
        this.findRequiredView(R.id.payac_btn).setEnabled(code.length() == 6 && phone.length() > 0);
    }

    @Override
    protected void onViewClicked(View v) {
        if (R.id.payac_phone_del == v.getId()) {
            this.phoneInput.setText("");
            this.findRequiredView(R.id.payac_phone_del).setVisibility(View.GONE);
        } else if (R.id.payac_code_tv == v.getId()) {
            // The button is locked and the countdown started before the request, so repeated taps
            // can't send duplicate requests.
            this.codeButton.setEnabled(false);
            this.sendCodeTimer.start();

            //发送验证码
            this.subscribe(UserApi.sendSmsWithoutPhone(), new SingleCallback<ResponseModel<SmsCodeModel>>() {

                @Override
                public void onSuccess(ResponseModel<SmsCodeModel> response) {
                    // Test environments add the returned code to the toast.
                    ToastUtils.showToast("验证码已发送，请注意查收" + (EnvConfig.isTestEnv() ? response.data.code : ""));
                    setTextById(R.id.payac_code_debug, response.data.code);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    ToastUtils.showToast("验证码发送失败，请重新发送");
                    // On failure the countdown stops and the button comes back at once instead of
                    // after 60 seconds.
                    sendCodeTimer.cancel();
                    codeButton.setEnabled(true);
                    codeButton.setText("获取验证码");
                }
            });
        } else if (R.id.payac_btn == v.getId()) {
            // Created lazily once and reused across submissions; both callbacks dismiss it.
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialog(this.getContext());
            }
            this.loadingDialog.show();

            // The account is sent with its spaces removed; the code is sent as typed.
            this.subscribe(UserApi.bindPayAccount(this.phoneInput.getTextString().replace(" ", ""),
                    this.codeInput.getTextString()), new SingleCallback<ResponseModel<PayAccountModel>>() {
                @Override
                public void onSuccess(ResponseModel<PayAccountModel> response) {
                    loadingDialog.dismiss();

                    // A reply with no data or an empty account counts as a failure and keeps the
                    // screen open.
                    if (response.data == null || TextUtils.isEmpty(response.data.zfbAccount)) {
                        ToastUtils.showToast("服务器有点忙");
                        return;
                    }

                    ToastUtils.showToast("支付宝账号绑定成功");
                    UserSession.setAlipayAccount(response.data.zfbAccount);
                    // Posted after caching, so subscribers reading UserSession see the new
                    // account; the host activity closes afterwards.
                    EventDispatcher.getInstance().post(1107);
                    finishHostActivity();
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    loadingDialog.dismiss();

                    ToastUtils.showToast(errMsg);
                }
            });
        }
    }

    public static BindPayAccountFragment newInstance() {
        return new BindPayAccountFragment();
    }

    /**
     * An inner class so it can update codeButton: 60 000 ms in total, ticking every 1 000 ms. The
     * label uses integer division, so 59 400 ms remaining shows "59s".
     */
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer() {
            super(60 * 1000, 1000);
        }

        @Override
        public void onFinish() {
            codeButton.setText("获取验证码");
            codeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeButton.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
