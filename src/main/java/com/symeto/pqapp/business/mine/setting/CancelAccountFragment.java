/*
 * Shows the account removal screen: a toolbar title and a detail text, built with
 * AppConfig.WEB_ROOT_PREFIX, explaining that removal is done on the web site. Tapping the button
 * makes that text visible; no request is sent from here.
 */
package com.symeto.pqapp.business.mine.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.utils.common.ToolbarHelper;

public class CancelAccountFragment extends CoreFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.app_frg_cancle_account, container, false);
            this.initViews();
        }

        return this.rootView;
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("注销帐号", this);
        // The button only reveals the detail text prepared on the next line; later taps change
        // nothing further.
        findRequiredView(R.id.cancle_btn).setOnClickListener(v -> onCancelClick(v));
        setTextById(R.id.cancle_detail, "目前注销账号仅支持在pc端进行操作，请您在电脑网页端登录" + AppConfig.WEB_ROOT_PREFIX + "，点击个人设置-绑定设置-注销账号，即可自行注销");
    }

    private void onCancelClick(View view) {
        findRequiredView(R.id.cancle_detail).setVisibility(View.VISIBLE);
    }


    public static CancelAccountFragment newInstance() {
        return new CancelAccountFragment();
    }
}
