/*
 * Shows a loading indicator that the user can cancel only in the test environment; any exception
 * thrown while dismissing is logged instead of passed on.
 */
package com.symeto.pqapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.symeto.pqapp.R;
import com.symeto.pqapp.config.EnvConfig;
import com.symeto.pqapp.support.log.ErrorLogger;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.AppDialogLoadingTheme);
        setCancelable(EnvConfig.isTestEnv());
        setContentView(R.layout.app_dialog_loading);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
