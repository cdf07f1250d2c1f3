/*
 * An abstract bottom menu with up to three option rows, a cancel row and an optional title.
 * Subclasses implement onFirstAction and may override the second and third handlers. Every row and
 * the root view close the dialog, and the option rows then call their handler.
 */
package com.symeto.pqapp.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.symeto.pqapp.R;

public abstract class MoreActionDialog extends Dialog implements View.OnClickListener {

    public MoreActionDialog(@NonNull Context context, String tv1) {
        this(context, tv1, null, null);
    }

    public MoreActionDialog(@NonNull Context context, String tv1, String tv2) {
        this(context, tv1, tv2, null);
    }

    /**
     * The second option row and its divider are shown only when tv2 is non-null. The third is
     * considered only inside that branch, so tv3 is ignored when tv2 is null.
     */
    public MoreActionDialog(@NonNull Context context, String tv1, String tv2, String tv3) {
        super(context, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dialog_more);

        TextView textView_one = findViewById(R.id.dia_more_tv1);
        textView_one.setText(tv1);
        textView_one.setOnClickListener(this);

        findViewById(R.id.dia_more_cancle).setOnClickListener(this);

        findViewById(R.id.dia_more_root).setOnClickListener(this);

        if (tv2 != null) {

            TextView textView_two = findViewById(R.id.dia_more_tv2);

            textView_two.setText(tv2);

            textView_two.setOnClickListener(this);

            textView_two.setVisibility(View.VISIBLE);

            findViewById(R.id.dia_more_line1).setVisibility(View.VISIBLE);

            if (tv3 != null) {

                TextView tv3ForText = findViewById(R.id.dia_more_tv3);

                tv3ForText.setText(tv3);

                tv3ForText.setOnClickListener(this);

                tv3ForText.setVisibility(View.VISIBLE);

                findViewById(R.id.dia_more_line2).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The cancel text comes first so this signature differs from the three-string constructor, and
     * there is no third option.
     */
    public MoreActionDialog(String cancelString, Context context, String tv1, String tv2) {

        this(context, tv1, tv2, null);

        TextView tvCancel = findViewById(R.id.dia_more_cancle);

        tvCancel.setText(cancelString);

    }

    public void closeDialog() {
        dismiss();
    }

    public void showTitle(String title) {
        TextView titleText = findViewById(R.id.dia_more_title);
        titleText.setText(title);
        findViewById(R.id.dia_more_line_title).setVisibility(View.VISIBLE);
        findViewById(R.id.dia_more_title).setVisibility(View.VISIBLE);
        super.show();
    }

    /**
     * An empty title leaves the title hidden, and text replaces the first option's label that was
     * set in the constructor.
     */
    public void showTitleAndText(String title, String text) {
        if (!TextUtils.isEmpty(title)) {
            TextView titleText = findViewById(R.id.dia_more_title);
            titleText.setText(title);
            findViewById(R.id.dia_more_line_title).setVisibility(View.VISIBLE);
            findViewById(R.id.dia_more_title).setVisibility(View.VISIBLE);
        }
        TextView titleText = findViewById(R.id.dia_more_tv1);
        titleText.setText(text);
        super.show();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Shows the title and, depending on the flag, hides the second option row; its divider keeps
     * the visibility set in the constructor.
     */
    public void showTitleAndOption(String title, boolean show) {
        TextView titleText = findViewById(R.id.dia_more_title);
        titleText.setText(title);
        findViewById(R.id.dia_more_line_title).setVisibility(View.VISIBLE);
        findViewById(R.id.dia_more_title).setVisibility(View.VISIBLE);
        findViewById(R.id.dia_more_tv2).setVisibility(show ? View.VISIBLE : View.GONE);
        super.show();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The dialog closes before the handler runs, so a handler can open another dialog. Cancel
        // and the root view match no case and only close.
        closeDialog();
        switch (v.getId()) {
            case R.id.dia_more_tv1:
                onFirstAction();
                break;
            case R.id.dia_more_tv2:
                onSecondAction();
                break;
            case R.id.dia_more_tv3:
                onThirdAction();
                break;
        }
    }

    public abstract void onFirstAction();

    public void onSecondAction() {
    }

    public void onThirdAction() {
    }
}
