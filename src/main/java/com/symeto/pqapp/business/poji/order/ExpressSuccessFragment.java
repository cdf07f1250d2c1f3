/*
 * Shows the booking returned after a pickup order is submitted and offers, from a toolbar menu, to
 * modify or cancel it. The ExpressInfoModel travels as a Parcelable in the arguments, and
 * initViews reads it from there each time it runs. An edit event therefore rewrites that argument
 * and re-runs initViews to refresh every field. Cancelling calls the cancel endpoint and, on
 * success, switches the layout to a cancelled state in place.
 */
package com.symeto.pqapp.business.poji.order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.ExpressInfoModel;
import com.symeto.pqapp.utils.common.DensityUtil;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.dialog.MoreActionDialog;

import lib.event.bus.core.EventDispatcher;
import lib.event.bus.core.Subscribe;

import java.text.SimpleDateFormat;

public class ExpressSuccessFragment extends CoreFragment {
    private static final String ARG_MODEL = "MODEL";
    /**
     * Reloaded from the arguments by each initViews call; cancelling uses its orderNo and orderId.
     */
    private ExpressInfoModel expressInfo;
    /**
     * All three dialogs are created on first use and reused afterwards.
     */
    private MoreActionDialog menuDialog;
    private LoadingDialog loadingDialog;
    private CommonDialog cancelDialog;

    private void showCancelDialog() {
        if (cancelDialog == null) {
            // Confirming shows the loading dialog and calls the cancel endpoint; an error only
            // dismisses it and shows the server message.
            cancelDialog = new CommonDialog(getContext(), "确定要取消寄件?", "确定") {
                @Override
                public void onRightClick() {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getContext());
                    }
                    loadingDialog.show();
                    subscribe(OrderApi.cancelDelivery(expressInfo.orderNo, expressInfo.orderId), new SingleCallback<ResponseModel>() {
                        @Override
                        public void onError(int code, String msg) {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(msg);
                        }

                        @Override
                        public void onSuccess(ResponseModel response) {
                            loadingDialog.dismiss();
                            // Hiding the toolbar image removes the menu, so a cancelled booking
                            // cannot be modified or cancelled again.
                            hideViewsById(R.id.toolbar_rightImg, R.id.express_success_pic, R.id.express_success_tv, R.id.express_success_des, R.id.express_success_bg);
                            showViewsById(R.id.express_cancle_title, R.id.express_cancle_des, R.id.express_cancle_bg);
                            findRequiredView(R.id.express_success_root).setBackgroundColor(getResources().getColor(R.color.app_white));
                            // topToTop is unset so that the receiver title is constrained only
                            // below express_cancle_bg, with the common margin above it.
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) findRequiredView(R.id.express_success_receiver_title).getLayoutParams();
                            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                            layoutParams.topToBottom = R.id.express_cancle_bg;
                            layoutParams.topMargin = DensityUtil.commonMargin;
                        }
                    });
                }
            };
        }
        cancelDialog.show();
    }

    private void showMenuDialog(View view) {
        if (menuDialog == null) {
            // The first action pushes the modify screen onto the back stack; the second asks for
            // confirmation before cancelling.
            menuDialog = new MoreActionDialog("关闭", getContext(), "修改寄件信息", "取消寄件") {
                @Override
                public void onFirstAction() {
                    replaceFragmentWithBackStack(ExpressModifyInfoFragment.newInstance(expressInfo));
                }

                @Override
                public void onSecondAction() {
                    showCancelDialog();
                }
            };
        }
        menuDialog.show();
    }

    /**
     * 修改寄件信息成功后显示服务端返回的寄件信息
     */
    @Subscribe(3005)
    public void onExpressModified(ExpressInfoModel model) {
        // initViews reads expressInfo from the arguments, so the new model is written there first;
        // it is then also what any later initViews call shows.
        getArguments().putParcelable(ARG_MODEL, model);
        initViews();
    }

    /**
     * The model is stored as a Parcelable and read back in initViews under the same key.
     */
    public static ExpressSuccessFragment newInstance(ExpressInfoModel model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_MODEL, model);
        ExpressSuccessFragment fragment = new ExpressSuccessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so the 3005 event from the modify screen arrives
        // while that screen is on top.
        EventDispatcher.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached rootView means padding and initViews run only on the first inflation.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.app_frg_express_success, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("寄件", this);
        // The menu icon is tinted black, made visible and wired to the menu each time initViews
        // runs.
        ImageView rightImage = (AppCompatImageView) findRequiredView(R.id.toolbar_rightImg);
        rightImage.setColorFilter(Color.parseColor("#000000"));
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(view -> showMenuDialog(view));
        expressInfo = getArguments().getParcelable(ARG_MODEL);
        setTextById(R.id.express_success_receiver_info, expressInfo.recManName + " " + expressInfo.recManMobile);
        setTextById(R.id.express_success_receiver_addr, expressInfo.recManAddr);
        setTextById(R.id.express_success_poster_info, expressInfo.sendManName + " " + expressInfo.sendManMobile);
        setTextById(R.id.express_success_poster_addr, expressInfo.sendManAddr);
        setTextById(R.id.express_success_orderno, expressInfo.orderNo);
        // Creation time is shown as year-month-day hours:minutes:seconds.
        setTextById(R.id.express_success_time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expressInfo.createTime));
    }
}
