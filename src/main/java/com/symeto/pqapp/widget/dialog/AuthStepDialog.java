/*
 * Guides the user through three setup steps (identity verification, payout account, shipping
 * address) and offers a button for the first one not yet done. updateSteps marks each step
 * indicator, picks the button text and the target step, then shows the dialog. Clicking the button
 * opens FragmentHostActivity with the matching fragment. Clicking either the button or the close
 * view dismisses the dialog.
 */
package com.symeto.pqapp.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.mine.address.AddAddressFragment;
import com.symeto.pqapp.business.mine.setting.BindPayAccountFragment;
import com.symeto.pqapp.business.mine.setting.FaceAuthFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;

public class AuthStepDialog extends Dialog {

    /**
     * Defaults to the first step until updateSteps picks one.
     */
    private int step = REAL_PEOPLE_AUTH;

    private static final int REAL_PEOPLE_AUTH = 0;

    private static final int SET_PAY_ACCOUNT = 1;

    private static final int RECEIPT_ADDRESS = 2;

    public AuthStepDialog(@NonNull Activity activity) {
        super(activity, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dia_before_grounding);
        View.OnClickListener clickListener = v -> handleAuthClick(activity, v);
        findViewById(R.id.dia_auth_btn).setOnClickListener(clickListener);
        findViewById(R.id.dia_auth_del).setOnClickListener(clickListener);
    }

    private void handleAuthClick(@NonNull Activity activity, View v) {
        if (R.id.dia_auth_btn == v.getId()) {
            // Step values are limited to the three constants, which map one to one to the
            // fragments started below.
            switch (step) {
                case REAL_PEOPLE_AUTH:
                    // 实人认证
                    FragmentHostActivity.startWithFragment(activity, FaceAuthFragment.newInstance());
                    break;
                case SET_PAY_ACCOUNT:
                    // 设置收款帐号
                    FragmentHostActivity.startWithFragment(activity, BindPayAccountFragment.newInstance());
                    break;
                case RECEIPT_ADDRESS:
                    // 收货地址
                    FragmentHostActivity.startWithFragment(activity, AddAddressFragment.newInstance(3));
                    break;
            }
        }
        // Runs for both views; for the main button it runs after the navigation has started.
        dismiss();
    }

    /**
     * The first false flag wins. For example, isAuth true and payAuth false selects the payout
     * step. When both earlier flags are true, the address step is chosen whatever addressSetted
     * is.
     */
    public void updateSteps(boolean isAuth, boolean payAuth, boolean addressSetted) {
        findViewById(R.id.dia_auth_step).setSelected(isAuth);
        findViewById(R.id.dia_pay_step).setSelected(payAuth);
        findViewById(R.id.dia_address_step).setSelected(addressSetted);
        TextView btn = findViewById(R.id.dia_auth_btn);
        if (!isAuth) {
            btn.setText("立即认证");
            step = REAL_PEOPLE_AUTH;
        } else if (!payAuth) {
            btn.setText("设置收款账号");
            step = SET_PAY_ACCOUNT;
        } else {
            btn.setText("设置收货地址");
            step = RECEIPT_ADDRESS;
        }
        super.show();
    }
}
