/*
 * Takes a name and an ID number, starts face verification through FaceVerifyHelper, and closes the
 * host activity when verification succeeds. Both text listeners recompute the submit button from
 * both fields, so the rule is the same whichever field changes: the name must be longer than one
 * character and the number must be exactly 15 or 18 characters. The verifier is created on the
 * first submit and reused for later ones.
 */
package com.symeto.pqapp.business.mine.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.login.IdCardInfoModel;
import com.symeto.pqapp.utils.common.FaceVerifyHelper;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.CustomEditText;
import com.symeto.pqapp.widget.dialog.LoadingDialog;

//人脸&身份认证
public class IdCardFragment extends CoreFragment {
    
    private CustomEditText nameInput, numberInput;
    
    private FaceVerifyHelper verifier;
    private LoadingDialog loadingDialog;
    
    private void updateSubmitEnabled(String text) {
        
        // A name of "ab" with an 18-character number enables the button; the same name with 17
        // characters disables it.
        findRequiredView(R.id.idcard_btn).setEnabled(text.length() > 1 && (numberInput.getTextString().length() == 18 || numberInput.getTextString().length() == 15));
    }
    
    private void onNumberChanged(String text) {
        
        findRequiredView(R.id.idcard_btn).setEnabled((text.length() == 18 || text.length() == 15) && nameInput.getTextString().length() > 1);
        // The delete icon is only shown while the number field holds text.
        findRequiredView(R.id.idcard_del).setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }
    
    private void onButtonClick(View view) {
        if (R.id.idcard_btn == view.getId()) {
            // Created lazily on first submit. The new LoadingDialog replaces the one built in
            // initViews, and the verifier keeps using this one.
            if (verifier == null) {
                loadingDialog = new LoadingDialog(getContext());
                verifier = new FaceVerifyHelper(info -> {
                    onVerifySuccess(info);
                }, loadingDialog, this);
            }
            // The current field texts are read at click time and passed as they are.
            verifier.requestFaceVerify(nameInput.getTextString(), numberInput.getTextString());
        } else if (R.id.idcard_del == view.getId()) {
            numberInput.setText("");
        }
    }
    
    /**
     * The returned ID card info is not used; success only finishes the host activity.
     */
    private void onVerifySuccess(IdCardInfoModel idCardInfoModel) {
        finishHostActivity();
    }
    
    public static IdCardFragment newInstance() {
        return new IdCardFragment();
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_face_idcard, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }
    
    @Override
    protected void initViews() {
        
        ToolbarHelper.setTitleWithBackPressed("身份验证", this);
        
        nameInput = (CustomEditText) findRequiredView(R.id.idcard_name);
        numberInput = (CustomEditText) findRequiredView(R.id.idcard_num);
        nameInput.setOnTextChangeListener(text -> updateSubmitEnabled(text));
        numberInput.setOnTextChangeListener(text -> onNumberChanged(text));
        
        loadingDialog = new LoadingDialog(getContext());
        
        setClickListenersById(view -> onButtonClick(view), R.id.idcard_btn, R.id.idcard_del);
    }
}
