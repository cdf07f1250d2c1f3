/*
 * Dialog asking the user to confirm receipt of an order, with one coloured span in its text.
 * Submit closes the dialog, shows the optional loading dialog and runs OrderApi.confirmReceive
 * through the fragment's subscribe. It then hides the loader and toasts either the error message
 * or a success note. Cancel only closes the dialog.
 */
package com.symeto.pqapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.ToastUtils;

public class ConfirmOrderDialog extends Dialog {
    public ConfirmOrderDialog(@NonNull Context context, String orderId, LoadingDialog loadingDialog, CoreFragment fragment) {
        super(context, R.style.AppDialogLoadingTheme);
        //添加布局文件
        setContentView(R.layout.app_dia_confirm_order);

        SpannableStringBuilder builder = new SpannableStringBuilder("确认收货后钱款将打入卖家账户，\n交易完成，并无法发起售后申请，\n你确定吗");

        // Offsets 21 to 30 are character positions in the string above, with the end exclusive, so
        // editing that text means moving these offsets too.
        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.app_font_price)), 21, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)findViewById(R.id.dia_confirm_order_content)).setText(builder);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss first. The request is subscribed through fragment, not
                // through this dialog.
                dismiss();
                if(R.id.dia_confirm_order_submit == v.getId()){
                    // loadingDialog may be null, so every use of it is checked.
                    if(null != loadingDialog)loadingDialog.show();
                    fragment.subscribe(OrderApi.confirmReceive(orderId), new SingleCallback<ResponseModel>() {
                        @Override
                        public void onError(int code, String message) {
                            if(null != loadingDialog)loadingDialog.dismiss();
                            ToastUtils.showToast(message);
                        }

                        @Override
                        public void onSuccess(ResponseModel data) {
                            if(null != loadingDialog)loadingDialog.dismiss();
                            ToastUtils.showToast("确认收货成功");
                        }
                    });
                }
            }
        };
        findViewById(R.id.dia_confirm_order_submit).setOnClickListener(listener);
        findViewById(R.id.dia_confirm_order_cancle).setOnClickListener(listener);
    }
}
