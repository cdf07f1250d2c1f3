/*
 * Collects a name, a phone number and a third contact value to sign up for one activity, whose id
 * comes from the arguments. Each input's text listener sets its own validity flag, and the submit
 * button is enabled only when all three flags are true. submit checks the phone number again,
 * shows a loading dialog and sends the entry. On success it shows a toast and leaves the screen
 * through back.
 */
package com.symeto.pqapp.business.powan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.ActivityApi;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.StringFormatUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.LoadingDialog;

public class EntryFragment extends CoreFragment {
    private static final String ARG_ID = "id";
    private CustomEditText nameInput;
    private CustomEditText phoneInput;
    private CustomEditText wechatInput;
    private LoadingDialog loadingDialog;
    /**
     * All three flags start false, so no listener enables the button until every field has
     * reported valid text.
     */
    private boolean nameValid = false;
    private boolean phoneValid = false;
    private boolean wechatValid = false;

    public static EntryFragment newInstance(long activityId) {
        Bundle args = new Bundle();
        args.putLong(ARG_ID, activityId);
        EntryFragment fragment = new EntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Spaces are removed before the length check, so a value made only of spaces keeps the button
     * disabled.
     */
    private void updateSubmitState(String wx) {
        wechatValid = wx.replaceAll(" ", "").length() > 0;
        findRequiredView(R.id.pw_entry_btn).setEnabled(nameValid && phoneValid && wechatValid);
    }

    private void submit(View view) {
        // Strips the spaces that formatPhoneInput inserts before validating and sending the
        // number.
        final String phone = phoneInput.getTextString().replace(" ", "");
        // The button only required 11 digits. This second check uses isValidPhoneNumber and stops
        // with a toast before any request if it fails.
        if (!StringFormatUtils.isValidPhoneNumber(phone)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }

        // The dialog is created on first submit and reused for later ones.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        // The name and contact values are sent exactly as typed; only the phone loses its spaces.
        subscribe(
            ActivityApi.enterActivity(
                getArguments().getLong(ARG_ID),
                nameInput.getTextString(),
                phone,
                wechatInput.getTextString()
            ),
            new SingleCallback<ResponseModel>() {
                @Override
                public void onError(int code, String message) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(message);
                }

                @Override
                public void onSuccess(ResponseModel responseModel) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast("报名成功");
                    getActivity().onBackPressed();
                }
            }
        );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept, so inflating and wiring the listeners happen once per fragment
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_pw_entry, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("填写报名信息", this);
        nameInput = (CustomEditText) findRequiredView(R.id.pw_entry_name);
        phoneInput = (CustomEditText) findRequiredView(R.id.pw_entry_phone);
        wechatInput = (CustomEditText) findRequiredView(R.id.pw_entry_wx);

        nameInput.setOnTextChangeListener(new CustomEditText.TextChangeListener() {
            @Override
            public void onTextChange(String text) {
                nameValid = text.length() > 0;
                findRequiredView(R.id.pw_entry_btn).setEnabled(nameValid && phoneValid && wechatValid);
            }
        });
        phoneInput.setOnTextChangeListener(new CustomEditText.TextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Counts characters once spaces are removed; for example, 11 digits with two
                // separating spaces counts as valid. formatPhoneInput then rewrites the field's
                // spacing.
                phoneValid = text.replace(" ", "").length() == 11;
                StringFormatUtils.formatPhoneInput(phoneInput);
                findRequiredView(R.id.pw_entry_btn).setEnabled(nameValid && phoneValid && wechatValid);
            }
        });
        wechatInput.setOnTextChangeListener(wx -> updateSubmitState(wx));

        findRequiredView(R.id.pw_entry_btn).setOnClickListener(view -> submit(view));
    }
}
