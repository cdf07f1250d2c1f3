/*
 * Password login screen: the user enters a phone number and password, accepts the privacy terms,
 * and submits, or starts a third-party social login through SocialLoginHelper. Text listeners on
 * the two fields enable the submit button once the phone has 11 digits and the password at least 8
 * characters. login() checks the input again, shows the loading dialog and sends the phone with
 * spaces removed plus an MD5 hash of the password. On success the login state is broadcast and the
 * host activity closes, or the profile setup screen replaces this one when any of six profile
 * fields is empty. The privacy checkbox is a view whose selected flag means "accepted".
 */
package com.symeto.pqapp.business.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.core.base.CoreActivity;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.utils.common.ClickUtils;
import com.symeto.pqapp.utils.common.EncryptUtils;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.SocialLoginHelper;
import com.symeto.pqapp.utils.common.StringFormatUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginPwdFragment extends CoreFragment {

    private CustomEditText phoneEdit;
    private CustomEditText pwdEdit;
    /**
     * Created in initViews and also handed to SocialLoginHelper.
     */
    private LoadingDialog loadingDialog;
    private SocialLoginHelper thirdPartyLogin;

    /**
     * Runs on each change of the phone text. Spaces are stripped before counting, so a field
     * reading 138 0013 8000 counts as 11 digits, and the button turns on only if the password also
     * has more than 7 characters. The delete icon shows while any digit remains.
     */
    private void onPhoneTextChanged(String phoneNum) {
        phoneNum = phoneNum.replace(" ", "");
        if (phoneNum.length() == 11 && pwdEdit.getTextString().length() > 7) {
            findRequiredView(R.id.pwd_btn).setEnabled(true);
        }
        findRequiredView(R.id.pwd_phone_del).setVisibility(phoneNum.length() > 0 ? View.VISIBLE : View.GONE);
        StringFormatUtils.formatPhoneInput(phoneEdit);
    }

    /**
     * The same check from the password side, so the button turns on whichever field is completed
     * last.
     */
    private void onPwdTextChanged(String pwd) {
        if (pwd.length() > 7 && phoneEdit.getTextString().replace(" ", "").length() == 11) {
            findRequiredView(R.id.pwd_btn).setEnabled(true);
        }
    }

    /**
     * Callback given to SocialLoginHelper: authorization for the chosen platform starts only when
     * the privacy checkbox is selected, otherwise a toast asks the user to accept the terms.
     */
    private void loginByThirdParty(SHARE_MEDIA platform) {
        if (!findRequiredView(R.id.login_privacy_check).isSelected()) {
            ToastUtils.showToast("请同意服务条款");
            return;
        }
        thirdPartyLogin.authorize(platform);
    }

    /**
     * The checks run in order, first privacy acceptance and then phone format; either failure
     * shows a toast and returns before the dialog appears, so no request is made.
     */
    private void login() {
        if (!findRequiredView(R.id.login_privacy_check).isSelected()){
            ToastUtils.showToast("请先阅读隐私协议并确认勾选");
            return;
        }
        if (!StringFormatUtils.isValidPhoneNumber(phoneEdit.getTextString())) {
            ToastUtils.showToast("手机号码格式不正确");
            return;
        }
        loadingDialog.show();
        // Type 1 with the MD5 password in the fourth slot; the SMS screen calls the same method
        // with 0 and the code in the third slot.
        subscribe(UserApi.loginNormal(
                phoneEdit.getTextString().replace(" ", ""),
                1,
                null,
                EncryptUtils.md5(pwdEdit.getTextString()),
                null
                ),
                new SingleCallback<ResponseModel<LoginModel>>() {
            @Override
            public void onSuccess(ResponseModel<LoginModel> loginModelResponseModel) {
                loadingDialog.dismiss();
                ToastUtils.showToast("登录成功");
                LoginStatusBroadcaster.sendStatusExtra(true, loginModelResponseModel.data);
                // All six profile fields must be non-empty to close the host; missing any one,
                // such as nickName, sends the user to FirstSetIconFragment in the same host.
                if (ObjectUtils.allNotEmpty(loginModelResponseModel.data.nickName, loginModelResponseModel.data.headIcon,
                        loginModelResponseModel.data.birthDate, loginModelResponseModel.data.constellation,
                        loginModelResponseModel.data.sex, loginModelResponseModel.data.orientation)) {
                    finishHostActivity();
                } else {
                    // 账户没有设置基本信息，展示 firstSetIconFragment
                    replaceFragment(FirstSetIconFragment.newInstance());
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }
        });
    }

    public static LoginPwdFragment newInstance() {
        return new LoginPwdFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstance) {
        // rootView is kept across view recreation, so inflation and initViews run once per
        // fragment instance and listeners are not registered twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_login_pwd, parent, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (thirdPartyLogin != null) {
            thirdPartyLogin.release();
            thirdPartyLogin = null;
        }
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setRightTextOnly(null, this);
        setClickListenersById(this, R.id.login_root, R.id.pwd_phone_del, R.id.pwd_eye, R.id.pwd_btn,
                R.id.login_wx, R.id.login_qq, R.id.login_sina, R.id.login_privacy_check,
                R.id.pwd_sms, R.id.pwd_forget);
        phoneEdit = (CustomEditText) findRequiredView(R.id.payac_phone);
        pwdEdit = (CustomEditText) findRequiredView(R.id.pwd_edit);

        phoneEdit.setOnTextChangeListener(str -> onPhoneTextChanged(str));
        pwdEdit.setOnTextChangeListener(str -> onPwdTextChanged(str));

        // The dialog must exist before the helper is built because the helper receives it; the
        // lambda routes the helper's platform choice back through the privacy check.
        loadingDialog = new LoadingDialog(getActivity());
        thirdPartyLogin = new SocialLoginHelper(rootView, loadingDialog,
                (CoreActivity) getActivity(), (platform -> loginByThirdParty(platform)));
        thirdPartyLogin.setAgreementText((TextView) findRequiredView(R.id.login_privacy));
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    protected void onViewClicked(View view) {
        // Disables the tapped view temporarily, so a double tap on submit does not send two
        // requests.
        ClickUtils.disableClickTemporarily(view);
        switch (view.getId()) {
            case R.id.pwd_phone_del:
                phoneEdit.setText("");
                findRequiredView(R.id.pwd_btn).setEnabled(false);
                findRequiredView(R.id.pwd_phone_del).setVisibility(View.GONE);
                break;
            case R.id.pwd_eye:
                // The eye's selected flag means the password is shown: when selected it switches
                // back to masked text, otherwise it shows the text; setSelection puts the cursor
                // at the end after each input type change.
                if (findRequiredView(R.id.pwd_eye).isSelected()) {
                    pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pwdEdit.setSelection(pwdEdit.length());
                    findRequiredView(R.id.pwd_eye).setSelected(false);
                } else {
                    pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pwdEdit.setSelection(pwdEdit.length());
                    findRequiredView(R.id.pwd_eye).setSelected(true);
                }
                break;
            case R.id.pwd_btn:
                login();
                // 友盟埋点：登录
                UmengCountUtil.passportLoginSubmit();
                break;
            case R.id.pwd_sms:
                popBackStack2();
                break;
            case R.id.pwd_forget:
                replaceFragmentWithBackStack(ForgetPwdFragment.newInstance());
                break;
            case R.id.login_root:
                hideKeyboard();
                break;
            case R.id.login_privacy_check:
                // Toggles the flag that login and loginByThirdParty read as acceptance of the
                // privacy terms.
                findRequiredView(R.id.login_privacy_check)
                        .setSelected(!findRequiredView(R.id.login_privacy_check).isSelected());
                break;
            case R.id.toolbar_back_btn:
                getActivity().onBackPressed();
                break;
            default:
        }
    }
}
