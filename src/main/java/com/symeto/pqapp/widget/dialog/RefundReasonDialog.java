/*
 * Builds a radio-button dialog in three modes, one per constructor, each filling the same layout's
 * group with rows through addOption and checking the first row. One mode sends an order
 * cancellation with the chosen reason through OrderApi, subscribed on the given fragment; the
 * other two report the chosen position to a ReasonSelectListener. In every mode the click handlers
 * dismiss the dialog, but only the confirm button produces a result.
 */
package com.symeto.pqapp.widget.dialog;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ToastUtils;

import java.util.List;

/**
 * 订单--退款原因
 */

public class RefundReasonDialog extends Dialog {

    /**
     * Cancellation mode: the confirm button, the cancel button and the root view share one
     * listener, and submitRefund only sends the request for the confirm button. The reason list
     * must be non-empty, since the first row is checked unconditionally.
     */
    public RefundReasonDialog(@NonNull Context context, String orderSn, List<String> reason, LoadingDialog loadingDialog, CoreFragment fragment) {
        super(context, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dia_refund_reason);
        ((TextView) findViewById(R.id.dia_refund_title)).setText("\u9000\u6b3e\u539f\u56e0");
        RadioGroup group = findViewById(R.id.dia_refund_group);
        for (String string : reason) {
            addOption(group, string);
        }
        ((RadioButton) group.getChildAt(0)).setChecked(true);
        View.OnClickListener listener = view -> submitRefund(reason, group, loadingDialog, fragment, orderSn, view);
        findViewById(R.id.dia_refund_btn).setOnClickListener(listener);
        findViewById(R.id.dia_refund_cancel).setOnClickListener(listener);
        findViewById(R.id.dia_refund_root).setOnClickListener(listener);
    }

    /**
     * Type mode: offers one option, or a second when refoundOnly is false, and reports 0 for the
     * first or 1 for the second.
     */
    public RefundReasonDialog(@NonNull Context context, boolean refoundOnly, ReasonSelectListener listener) {
        super(context, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dia_refund_reason);
        ((TextView) findViewById(R.id.dia_refund_title)).setText("\u9000\u6b3e\u7c7b\u578b");
        RadioGroup group = findViewById(R.id.dia_refund_group);
        addOption(group, "\u4ec5\u9000\u6b3e");
        if (!refoundOnly)
            addOption(group, "\u9000\u8d27\u9000\u6b3e");
        ((RadioButton) group.getChildAt(0)).setChecked(true);
        View.OnClickListener listener2 = view -> confirmRefundType(listener, group, view);
        findViewById(R.id.dia_refund_btn).setOnClickListener(listener2);
        findViewById(R.id.dia_refund_root).setOnClickListener(listener2);
    }

    /**
     * Reason mode: lists the reasons like the cancellation mode but reports the checked position.
     * When select is non-empty, the row at its position in reason is checked instead of the first;
     * any exception while building is logged and leaves the dialog partly set up.
     */
    public RefundReasonDialog(@NonNull Context context, List<String> reason, String select, ReasonSelectListener listener) {
        super(context, R.style.AppDialogLoadingTheme);
        setContentView(R.layout.app_dia_refund_reason);
        try {
            ((TextView) findViewById(R.id.dia_refund_title)).setText("\u9009\u62e9\u9000\u6b3e\u539f\u56e0");
            RadioGroup group = findViewById(R.id.dia_refund_group);
            for (String string : reason) {
                addOption(group, string);
            }
            ((RadioButton) group.getChildAt(0)).setChecked(true);
            View.OnClickListener listener2 = view -> confirmReason(reason, group, listener, view);
            findViewById(R.id.dia_refund_btn).setOnClickListener(listener2);
            findViewById(R.id.dia_refund_root).setOnClickListener(listener2);
            if (!TextUtils.isEmpty(select)) {//选中位置
                ((RadioButton) group.getChildAt(reason.indexOf(select))).setChecked(true);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Finds the checked row by comparing the group's checked id with each child's id in list
     * order, so the reported position equals the index in reason; if no row matches, the listener
     * is not called.
     */
    private void confirmReason(List reason, RadioGroup group, ReasonSelectListener listener, View v) {
        if (R.id.dia_refund_btn == v.getId()) {
            for (int i = 0; i < reason.size(); i++) {
                if (group.getCheckedRadioButtonId() == group.getChildAt(i).getId()) {
                    listener.onReasonSelected(i);
                    break;
                }
            }
        }
        dismiss();
    }

    /**
     * With at most two rows, any state where the first is not checked is reported as position 1.
     */
    private void confirmRefundType(ReasonSelectListener listener, RadioGroup group, View v) {
        if (R.id.dia_refund_btn == v.getId()) {
            listener.onReasonSelected(((RadioButton) group.getChildAt(0)).isChecked() ? 0 : 1);
        }
        dismiss();
    }

    /**
     * Dismisses first, then, for the confirm button only, finds the checked reason text the same
     * way confirmReason finds its position and passes it to OrderApi.cancelOrder; bean stays null
     * when no row matches. The optional loading dialog is shown before the request.
     */
    private void submitRefund(List reason, RadioGroup group, LoadingDialog loadingDialog, CoreFragment fragment, String orderSn, View v) {
        dismiss();
        if (R.id.dia_refund_btn == v.getId()) {
            String bean = null;
            for (int i = 0; i < reason.size(); i++) {
                if (group.getCheckedRadioButtonId() == group.getChildAt(i).getId()) {
                    bean = (String) reason.get(i);
                    break;
                }
            }
            if (null != loadingDialog) {
                loadingDialog.show();
            }
            // Both callbacks dismiss the optional loading dialog before a toast: success shows a
            // fixed message, error shows the message it received.
            fragment.subscribe(OrderApi.cancelOrder(orderSn, bean), new SingleCallback<ResponseModel>() {
                @Override
                public void onSuccess(ResponseModel responseModel) {
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showToast("\u53d6\u6d88\u6210\u529f");
                }

                @Override
                public void onError(int code, String message) {
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showToast(message);
                }
            });
        }
    }

    /**
     * Each option is a full-width bold row with its default button removed and a drawable on the
     * right in its place, spaced by DensityUtil.itemMargin. RadioGroup gives an id to each added
     * button that lacks one, and the checked-id lookups compare against those ids.
     */
    private void addOption(RadioGroup group, String option) {
        RadioButton button = new RadioButton(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        params.topMargin = DensityUtil.itemMargin;
        button.setButtonDrawable(null);
        button.setTextColor(Color.parseColor("#333333"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        button.setText(option);
        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.app_circle_sel, 0);
        button.setLayoutParams(params);
        group.addView(button);
    }

    /**
     * Receives the index of the checked option.
     */
    public interface ReasonSelectListener {
        void onReasonSelected(int position);
    }
}
