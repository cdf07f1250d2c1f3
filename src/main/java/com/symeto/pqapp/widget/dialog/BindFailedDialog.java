/*
 * Asks the user to confirm a rebind by typing an exact phrase. The listener's onConfirm runs only
 * when the input matches, after which the dialog closes; cancel just dismisses.
 */
package com.symeto.pqapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.symeto.pqapp.R;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.widget.CustomEditText;

public class BindFailedDialog extends Dialog {

    public BindFailedDialog(@NonNull Context context, RebindConfirmListener rebindConfirmListener) {
        super(context, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dia_bind_failed);
        CustomEditText editText = findViewById(R.id.dia_failed_edit);
        View.OnClickListener clickListener = v -> handleConfirmClick(editText, rebindConfirmListener, v);
        findViewById(R.id.dia_failed_cancle).setOnClickListener(clickListener);
        findViewById(R.id.dia_failed_btn).setOnClickListener(clickListener);
    }

    private void handleConfirmClick(CustomEditText editText, RebindConfirmListener rebindConfirmListener, View v) {
        if (R.id.dia_failed_cancle == v.getId()) {
            dismiss();
        } else if (R.id.dia_failed_btn == v.getId()) {
            // Exact string comparison, so any extra space or different character fails. On a
            // mismatch a toast appears and the dialog stays open for another try.
            if (!"我确定换绑".equals(editText.getTextString())) {
                ToastUtils.showToast("请仔细阅读并确认输入“我确定换绑”");
                return;
            }
            rebindConfirmListener.onConfirm();
            dismiss();
        }
    }

    /**
     * Implemented by the caller and called only after the phrase has been confirmed.
     */
    public interface RebindConfirmListener {
        void onConfirm();
    }
}
