/*
 * Lets a newly signed-in user set a password, or skip straight to FirstSetIconFragment through the
 * toolbar's right text, the back button or hasResumedChild. Each CustomEditText notifies its own
 * listener, and the submit button is enabled only when both fields hold at least eight characters.
 * Submitting first checks that the two entries match. It then shows a lazily created LoadingDialog
 * and sends the MD5 of the password through UserApi.setPwd. On success it moves on to the icon
 * step; on error it stays and shows the server message. The two eye icons switch their field
 * between masked and visible text, using each icon's selected state as the flag.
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
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.EncryptUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.LoadingDialog;

public class FirstSetPwdFragment extends CoreFragment {

    private CustomEditText pwdEditText;

    private CustomEditText confirmEditText;

    private LoadingDialog loadingDialog;

    private void onPwdInputChanged(String val) {
        // Both listeners apply the same rule from their own side: typing "abcdefgh" here enables
        // the button only if the confirm field already has 8 or more characters.
        findRequiredView(R.id.setpwd_btn).setEnabled(val.length() >= 8 && confirmEditText.getTextString().length() >= 8);
    }

    private void onConfirmInputChanged(String val) {
        findRequiredView(R.id.setpwd_btn).setEnabled(val.length() >= 8 && pwdEditText.getTextString().length() >= 8);
    }

    public static FirstSetPwdFragment newInstance() {
        FirstSetPwdFragment fragment = new FirstSetPwdFragment();
        return fragment;
    }

    @Override
    public boolean hasResumedChild() {
        // Besides returning true, this moves forward to the icon step, the same skip the toolbar
        // buttons perform.
        replaceFragment(FirstSetIconFragment.newInstance());
        return true;
    }

    private void submitPassword() {
        // The match check runs before any dialog or request, so a mismatch only shows a toast; the
        // length rule is already enforced by the button state.
        if (!this.confirmEditText.getTextString().equals(this.pwdEditText.getTextString())) {
            ToastUtils.showToast("两次输入密码不匹配");
            return;
        }
        // Created on the first submit and reused for later attempts.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
        // Only the MD5 digest of the typed password is sent in the request.
        subscribe(UserApi.setPwd(EncryptUtils.md5(this.pwdEditText.getTextString())), new SingleCallback<ResponseModel>() {
            @Override
            public void onError(int code, String message) {
                // The dialog is dismissed on both the error and success paths so it does not stay
                // on screen after the request ends.
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel responseModel) {
                loadingDialog.dismiss();
                ToastUtils.showToast("密码设置成功");
                replaceFragment(FirstSetIconFragment.newInstance());
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.app_frg_pwd_setting, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        TextView textView = findRequiredView(R.id.toolbar_rightTv);
        textView.setText("跳过");
        textView.setVisibility(View.VISIBLE);
        // setpwd_root takes clicks so that tapping empty space hides the keyboard.
        setClickListenersById(this, R.id.setpwd_root, R.id.toolbar_back_btn, R.id.toolbar_rightTv,
                R.id.setpwd_pwd_eye1, R.id.setpwd_pwd_eye2, R.id.setpwd_btn);
        pwdEditText = findRequiredView(R.id.setpwd_pwd1);
        confirmEditText = findRequiredView(R.id.setpwd_pwd2);
        pwdEditText.setOnTextChangeListener((val) -> onPwdInputChanged(val));
        confirmEditText.setOnTextChangeListener(val -> onConfirmInputChanged(val));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            // Skip and back both leave the password unset and continue to the icon step.
            case R.id.toolbar_rightTv:
            case R.id.toolbar_back_btn:
                replaceFragment(FirstSetIconFragment.newInstance());
                break;
            case R.id.setpwd_root:
                hideKeyboard();
                break;
            case R.id.setpwd_pwd_eye1:
                // Selected means the text is currently visible, so a click while selected masks it
                // again and clears the flag.
                if (this.findRequiredView(R.id.setpwd_pwd_eye1).isSelected()) {
                    this.pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    // Changing the input type can move the cursor, so it is put back at the end of
                    // the text.
                    this.pwdEditText.setSelection(this.pwdEditText.length());
                    this.findRequiredView(R.id.setpwd_pwd_eye1).setSelected(false);
                } else {
                    this.pwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    this.pwdEditText.setSelection(this.pwdEditText.length());
                    this.findRequiredView(R.id.setpwd_pwd_eye1).setSelected(true);
                }
                break;
            case R.id.setpwd_pwd_eye2:
                // The same toggle as above, applied to the confirm field and holding its state in
                // its own eye icon.
                if (this.findRequiredView(R.id.setpwd_pwd_eye2).isSelected()) {
                    this.confirmEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    this.confirmEditText.setSelection(this.confirmEditText.length());
                    this.findRequiredView(R.id.setpwd_pwd_eye2).setSelected(false);
                } else {
                    this.confirmEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    this.confirmEditText.setSelection(this.confirmEditText.length());
                    this.findRequiredView(R.id.setpwd_pwd_eye2).setSelected(true);
                }
                break;
            case R.id.setpwd_btn:
                submitPassword();
                break;
        }
    }
}
