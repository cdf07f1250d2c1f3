/*
 * Login entry screen: the user picks phone login or a third-party platform, and both paths require
 * the privacy checkbox to be selected first. Phone login pushes LoginSmsPhoneFragment on the back
 * stack. Social login goes through SocialLoginHelper, which calls back into loginByThirdParty for
 * the acceptance check.
 */
package com.symeto.pqapp.business.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.core.base.CoreActivity;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.SocialLoginHelper;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UnSupportOneKeyFragment extends CoreFragment {

    private SocialLoginHelper thirdPartyLogin;

    private void loginByThirdParty(SHARE_MEDIA platform) {
        if (!findRequiredView(R.id.login_privacy_check).isSelected()) {
            ToastUtils.showToast("请同意服务条款");
            return;
        }
        thirdPartyLogin.authorize(platform);
    }

    public static UnSupportOneKeyFragment newInstance() {
        return new UnSupportOneKeyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstance) {
        // Because rootView is cached, initViews and the helper setup run once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_login_select, parent, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from release is logged instead of thrown, so it does not break teardown
        // after super.onDestroy.
        try {
            if (thirdPartyLogin != null) {
                thirdPartyLogin.release();
                thirdPartyLogin = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void initViews() {
        setClickListenersById(this, R.id.login_back, R.id.login_btn, R.id.login_privacy_check);
        // No loading dialog is passed here, unlike on the password screen.
        thirdPartyLogin = new SocialLoginHelper(rootView, null,
                (CoreActivity) getActivity(), (platform -> loginByThirdParty(platform)));
        thirdPartyLogin.setAgreementText((TextView) findRequiredView(R.id.login_privacy));
    }

    @Override
    public boolean hasResumedChild() {
        finishHostActivity();
        return true;
    }

    @Override
    protected void onViewClicked(View view) {
        if (R.id.login_back == view.getId()) {
            finishHostActivity();
        } else if (R.id.login_btn == view.getId()) {
            // The same acceptance check as loginByThirdParty, so phone login also stops with a
            // toast until the box is selected.
            if (!findRequiredView(R.id.login_privacy_check).isSelected()) {
                ToastUtils.showToast("请同意服务条款");
                return;
            }
            replaceFragmentWithBackStack(LoginSmsPhoneFragment.newInstance());
            // 友盟埋点：使用手机号登录
            UmengCountUtil.clickPhoneLogin();
        } else if (R.id.login_privacy_check == view.getId()) {
            // Flips the flag that both login paths read as acceptance.
            findRequiredView(R.id.login_privacy_check).setSelected(!findRequiredView(R.id.login_privacy_check).isSelected());
        }
    }
}
