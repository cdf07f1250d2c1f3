/*
 * First step of SMS login: it collects the phone number and passes it, with spaces removed, to
 * LoginSmsCodeFragment, which sends the code. The submit button follows the digit count on every
 * change. The toolbar's right text opens password login.
 */
package com.symeto.pqapp.business.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.utils.common.StringFormatUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.CustomEditText;

public class LoginSmsPhoneFragment extends CoreFragment {

    private CustomEditText phoneEdit;

    /**
     * This listener both enables and disables the button: only exactly 11 digits after removing
     * spaces turn it on, so 138 0013 800 counts 10 and leaves it off.
     */
    private void onPhoneTextChanged(String phone) {
        findRequiredView(R.id.sms_btn).setEnabled(phone.replace(" ", "").length() == 11);
        StringFormatUtils.formatPhoneInput(phoneEdit);
    }

    public static LoginSmsPhoneFragment newInstance() {
        return new LoginSmsPhoneFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstance) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_login_sms_phone, parent, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setRightTextOnly("密码登录", this);
        findRequiredView(R.id.sms_btn).setOnClickListener(this);
        findRequiredView(R.id.sms_root).setOnClickListener(this);
        phoneEdit = (CustomEditText) findRequiredView(R.id.sms_phone);
        phoneEdit.setOnTextChangeListener(str -> onPhoneTextChanged(str));
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sms_btn:
                // The digit count alone is not enough; the number must also pass
                // isValidPhoneNumber. The analytics event is sent only when the code screen
                // actually opens.
                if (StringFormatUtils.isValidPhoneNumber(phoneEdit.getTextString())) {
                    replaceFragmentWithBackStack(LoginSmsCodeFragment.newInstance(phoneEdit.getTextString().replace(" ", "")));
                    // 友盟埋点：点击发送验证码
                    UmengCountUtil.verificationCodeLoginGetVerificationCode();
                } else {
                    ToastUtils.showToast("请输入正确的手机号");
                }
                break;
            case R.id.sms_root:
                hideKeyboard();
                break;
            case R.id.toolbar_rightTv:
                // Opens password login and keeps this screen on the back stack.
                replaceFragmentWithBackStack(LoginPwdFragment.newInstance());
                // 友盟埋点：点击密码登录
                UmengCountUtil.clickPassportLogin();
                break;
            case R.id.toolbar_back_btn:
                getActivity().onBackPressed();
                break;
            default:
        }
    }
}
