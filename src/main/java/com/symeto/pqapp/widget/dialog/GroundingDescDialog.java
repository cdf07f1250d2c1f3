/*
 * Shows a dialog giving a listing's grounding type and reason, with an optional rules link that
 * opens a web page; the other buttons and the root view close it.
 */
package com.symeto.pqapp.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.symeto.pqapp.R;
import com.symeto.pqapp.widget.h5.WebviewActivity;

public class GroundingDescDialog extends Dialog {

    public GroundingDescDialog(@NonNull Activity context) {
        super(context, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dia_grounding_desc);
        // A single listener serves all three views; onAction tells them apart by view id.
        View.OnClickListener onClickListener = v -> onAction(context, v);
        findViewById(R.id.dia_mygrounding_rule).setOnClickListener(onClickListener);
        findViewById(R.id.dia_mygrounding_btn).setOnClickListener(onClickListener);
        findViewById(R.id.dia_mygrounding_root).setOnClickListener(onClickListener);
    }

    private void onAction(@NonNull Activity context, View v) {
        if (R.id.dia_mygrounding_rule == v.getId()) {
            // The rules link leaves the dialog open while the web page starts.
            WebviewActivity.start(6, context);
        } else {
            dismiss();
        }
    }

    /**
     * Fills the title and reason, shows or hides the rules link together with its heading, and
     * then shows the dialog, so callers use this instead of show().
     */
    public void showGroundingInfo(String title, String info, boolean showRule) {
        ((TextView) findViewById(R.id.dia_mygrounding_type)).setText(title);
        ((TextView) findViewById(R.id.dia_mygrounding_reason)).setText(info);
        if (!showRule) {
            findViewById(R.id.dia_mygrounding_rule).setVisibility(View.GONE);
            findViewById(R.id.dia_mygrounding_rule_title).setVisibility(View.GONE);
        } else {
            findViewById(R.id.dia_mygrounding_rule).setVisibility(View.VISIBLE);
            findViewById(R.id.dia_mygrounding_rule_title).setVisibility(View.VISIBLE);
        }
        super.show();
    }
}
