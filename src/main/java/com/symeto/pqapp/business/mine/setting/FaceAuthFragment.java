/*
 * Shows the authorization statement opened from the account screen's real-name row. Its button
 * pushes IdCardFragment onto this fragment's back stack, so back returns here. The view is
 * inflated once and cached in rootView.
 */
package com.symeto.pqapp.business.mine.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.utils.common.ToolbarHelper;

public class FaceAuthFragment extends CoreFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.app_frg_face_auth, container, false);
            this.initViews();
        }
        return this.rootView;
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("授权申明", this);
        this.findRequiredView(R.id.face_auth_btn).setOnClickListener(v -> onFaceAuthClick(v));
    }

    private void onFaceAuthClick(View view) {
        this.replaceFragmentWithBackStack(IdCardFragment.newInstance());
    }

    public static FaceAuthFragment newInstance() {
        return new FaceAuthFragment();
    }
}
