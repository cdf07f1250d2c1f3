/*
 * Shows the currently bound payment account from UserSession, and tapping the bind row opens
 * BindPayAccountFragment on the back stack so that Back returns here.
 */
package com.symeto.pqapp.business.mine.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.utils.common.ToolbarHelper;

public class PayAccountFragment extends CoreFragment {
    
    private void onBindClick(View view) {
        replaceFragmentWithBackStack(BindPayAccountFragment.newInstance());
    }
    
    public static PayAccountFragment newInstance() {
        return new PayAccountFragment();
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        
        // initViews runs only when rootView is first inflated, so the account text is read from
        // UserSession once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_pay_account, container, false);
            initViews();
        }
        return rootView;
    }
    
    @Override
    protected void initViews() {
        
        ToolbarHelper.setTitleWithBackPressed("更换绑定", this);
        
        setTextById(R.id.payaccount_phone, UserSession.getAlipayAccount());
        setClickListenersById(view -> onBindClick(view), R.id.pay_account_tb);
    }
}
