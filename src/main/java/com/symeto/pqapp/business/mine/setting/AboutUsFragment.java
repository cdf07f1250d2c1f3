/*
 * Shows the about screen: a toolbar title with back handling, a fixed version label, and three
 * rows that each open WebviewActivity with a fixed integer code and the host activity.
 */
package com.symeto.pqapp.business.mine.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.h5.WebviewActivity;

public class AboutUsFragment extends CoreFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is cached, so inflating, padding and wiring run only on the first call; later
        // calls, such as after returning from the back stack, reuse the same view.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.app_frg_aboutus, container, false);
            applyTopPadding();
            this.initViews();
        }

        return this.rootView;
    }

    /**
     * 初始化各个控件,填充数据
     */
    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("关于示例应用", this);
        // All three rows send their taps to onViewClicked below.
        this.setClickListenersById(this, R.id.about_user_rules, R.id.about_pravicy_rules, R.id.about_pj_rules);
        //这里要设置版本号
        this.setTextById(R.id.about_version, "V1.0.1");
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    protected void onViewClicked(View v) {
        // Each row passes a different integer code to WebviewActivity.start; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.about_user_rules://用户协议
                WebviewActivity.start(9, this.getActivity());
                break;

            case R.id.about_pravicy_rules://隐私权政策
                WebviewActivity.start(10, this.getActivity());
                break;

            case R.id.about_pj_rules:
                WebviewActivity.start(6, this.getActivity());
                break;
        }
    }


    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }
}
