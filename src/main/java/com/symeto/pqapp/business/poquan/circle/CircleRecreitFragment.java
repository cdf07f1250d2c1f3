/*
 * Collects an application for circle master: name, phone, wx and reason, with the circle id from
 * the arguments. The submit button stays enabled only while all four fields pass simple length
 * checks, rechecked on every text change. When opened with isJoin set it also shows a check view
 * and, if given, the tag text. Submitting rechecks the phone, shows a loading dialog and posts
 * through postCircleMaster; success leaves the screen, failure keeps the form for another try.
 */
package com.symeto.pqapp.business.poquan.circle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.StringFormatUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.LoadingDialog;

public class CircleRecreitFragment extends CoreFragment {

    private static final String ARG_ID = "ID";
    private static final String ARG_IS_JOIN = "IS_JOIN";
    private static final String ARG_TAG = "TAG";

    private CustomEditText nameEdit, phoneEdit, wxEdit, reasonEdit;
    private LoadingDialog loadingDialog;

    public static CircleRecreitFragment newInstance(long id, boolean isJoin, String tag) {
        Bundle args = new Bundle();
        args.putLong(ARG_ID, id);
        args.putBoolean(ARG_IS_JOIN, isJoin);
        args.putString(ARG_TAG, tag);
        CircleRecreitFragment fragment = new CircleRecreitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once; applyTopPadding and initViews run only on first creation, so listeners are
        // not attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_circle_recruit, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("圈子主理人", this);
        Bundle args = getArguments();
        // Extra views appear only when newInstance got isJoin true; the tag view stays hidden when
        // the tag is null or empty.
        if (args.getBoolean(ARG_IS_JOIN)) {
            findRequiredView(R.id.circle_recurit_check).setVisibility(View.VISIBLE);
            String tag = args.getString(ARG_TAG);
            if (!TextUtils.isEmpty(tag)) {
                ((TextView) findRequiredView(R.id.circle_recurit_tag))
                        .setText(tag);
                findRequiredView(R.id.circle_recurit_tag).setVisibility(View.VISIBLE);
            }
        }

        nameEdit = (CustomEditText) findRequiredView(R.id.circle_recurit_name);
        nameEdit.setOnTextChangeListener(text -> onNameChanged(text));
        phoneEdit = (CustomEditText) findRequiredView(R.id.circle_recurit_phone);
        phoneEdit.setOnTextChangeListener(text -> onPhoneChanged(text));
        wxEdit = (CustomEditText) findRequiredView(R.id.circle_recurit_wx);
        wxEdit.setOnTextChangeListener(text -> onWxChanged(text));
        reasonEdit = (CustomEditText) findRequiredView(R.id.circle_recurit_reason);
        reasonEdit.setOnTextChangeListener(text -> onReasonChanged(text));
        // The submit button is the only view this fragment registers as a click source here, so
        // onViewClicked treats a click as a submit.
        findRequiredView(R.id.circle_recurit_btn).setOnClickListener(this);
    }

    private void updateSubmitState() {
        // Spaces are removed before counting phone digits, so 11 digits typed with spaces still
        // pass. Example: a 2-character name, 11 digits, one wx character and one reason character
        // enable the button; a 1-character name keeps it disabled.
        boolean state = nameEdit.getTextString().length() >= 2 &&
                        phoneEdit.getTextString().replace(" ", "").length() == 11 &&
                        wxEdit.getTextString().length() > 0 &&
                        reasonEdit.getTextString().length() > 0;
        findRequiredView(R.id.circle_recurit_btn).setEnabled(state);
    }

    private void onNameChanged(String text) {
        updateSubmitState();
    }

    private void onPhoneChanged(String text) {
        // Formatting runs before the state check, so the count sees the formatted text.
        StringFormatUtils.formatPhoneInput(phoneEdit);
        updateSubmitState();
    }

    private void onWxChanged(String text) {
        updateSubmitState();
    }

    private void onReasonChanged(String text) {
        updateSubmitState();
    }

    @Override
    protected void onViewClicked(View v) {
        // The enabled button only guarantees 11 digits, so the number is checked again with
        // isValidPhoneNumber before sending.
        String phoneNumber = phoneEdit.getTextString().replace(" ", "");
        if (!StringFormatUtils.isValidPhoneNumber(phoneNumber)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        // One dialog is created on first submit and reused after that; both callbacks dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
        subscribe(CircleApi.postCircleMaster(getArguments().getLong(ARG_ID), nameEdit.getTextString(),
                phoneNumber, wxEdit.getTextString(),
                reasonEdit.getTextString()),
                new SingleCallback<ResponseModel>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(ResponseModel model) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast("报名成功");
                        // Leaves the form; when the member list is the screen underneath, its
                        // onResume reloads page one.
                        getActivity().onBackPressed();
                    }
                });
    }
}
