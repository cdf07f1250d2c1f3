/*
 * Abstract base for confirmation dialogs with content text, an optional title, a left button and a
 * right button. Subclasses must implement onRightClick and may override onLeftClick. The four
 * constructors differ in whether a title is shown (which also sets the content text to 12dip) and
 * whether the left button gets a custom label. Every variant is non-cancelable, so only the
 * buttons close it.
 */
package com.symeto.pqapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.symeto.pqapp.R;
import com.symeto.pqapp.support.log.ErrorLogger;

public abstract class CommonDialog extends Dialog implements View.OnClickListener {

    public CommonDialog(@NonNull Context context, String content, String rightButtonStr) {
        super(context, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dialog_common);
        setCancelable(false);
        ((TextView) findViewById(R.id.dia_common_content)).setText(content);
        findViewById(R.id.dia_common_left).setOnClickListener(this);
        TextView rightBtn = findViewById(R.id.dia_common_right);
        rightBtn.setText(rightButtonStr);
        rightBtn.setOnClickListener(this);
    }

    /**
     * Shows the title and shrinks the content text to 12dip; the left button keeps its layout
     * label.
     */
    public CommonDialog(@NonNull Context context, String title, String content, String rightButtonStr, boolean small) {
        super(context, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dialog_common);
        setCancelable(false);
        TextView titleTxt = findViewById(R.id.dia_common_title);
        titleTxt.setText(title);
        titleTxt.setVisibility(View.VISIBLE);
        TextView contentTxt = findViewById(R.id.dia_common_content);
        contentTxt.setText(content);
        contentTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        findViewById(R.id.dia_common_left).setOnClickListener(this);
        TextView rightBtn = findViewById(R.id.dia_common_right);
        rightBtn.setText(rightButtonStr);
        rightBtn.setOnClickListener(this);
    }

    /**
     * Sets a custom left label and no title.
     */
    public CommonDialog(@NonNull Context context, String content, String leftButtonStr, String rightButtonStr) {
        super(context, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dialog_common);
        setCancelable(false);
        ((TextView) findViewById(R.id.dia_common_content)).setText(content);
        TextView cancle = findViewById(R.id.dia_common_left);
        cancle.setText(leftButtonStr);
        cancle.setOnClickListener(this);
        TextView rightBtn = findViewById(R.id.dia_common_right);
        rightBtn.setText(rightButtonStr);
        rightBtn.setOnClickListener(this);
    }

    public CommonDialog(@NonNull Context context, String title, String content, String leftButtonStr, String rightButtonStr) {
        super(context, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dialog_common);
        setCancelable(false);
        TextView titleTxt = findViewById(R.id.dia_common_title);
        titleTxt.setText(title);
        titleTxt.setVisibility(View.VISIBLE);
        TextView contentTxt = findViewById(R.id.dia_common_content);
        contentTxt.setText(content);
        contentTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        TextView cancle = findViewById(R.id.dia_common_left);
        cancle.setText(leftButtonStr);
        cancle.setOnClickListener(this);
        TextView rightBtn = findViewById(R.id.dia_common_right);
        rightBtn.setText(rightButtonStr);
        rightBtn.setOnClickListener(this);
    }

    /**
     * Replaces the right button's listener with rightClick, so that button no longer reaches
     * onClick. It then calls neither onRightClick nor dismiss; rightClick must close the dialog
     * itself.
     */
    public void showWithTitle(String title, String content, View.OnClickListener rightClick) {
        TextView titleTxt = findViewById(R.id.dia_common_title);
        titleTxt.setText(title);
        titleTxt.setVisibility(View.VISIBLE);
        TextView contentTxt = findViewById(R.id.dia_common_content);
        contentTxt.setText(content);
        findViewById(R.id.dia_common_right).setOnClickListener(rightClick);
        show();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs. Any exception from dismiss or a
        // callback is logged, not rethrown.
        try {
            dismiss();
            int vid = v.getId();
            if (R.id.dia_common_left == vid) {
                onLeftClick();
            } else if (R.id.dia_common_right == vid) {
                onRightClick();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public abstract void onRightClick();

    /**
     * Default does nothing beyond the dismiss already done in onClick.
     */
    public void onLeftClick() {

    }
}
