/*
 * Shows one order's details. The order number passed to newInstance is fetched from OrderApi on
 * every resume, and the reply is matched against status rules read from the OrderStatus.geojson
 * asset to pick currentStatus. bindStatusIcons then draws a four-step progress bar from
 * orderStatus. bindOrderInfo fills the goods, price, address and info rows, the action buttons,
 * and a status text that may run a one-second countdown. Every click handler except the toolbar
 * one returns early until a status has been matched, and initViews must run before loadOrder
 * because it creates order, statusList and the date format.
 */
package com.symeto.pqapp.business.poji.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.business.chat.ChatFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.support.file.AssetReader;
import com.symeto.pqapp.http.model.OrderDetail;
import com.symeto.pqapp.http.model.OrderPageModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.utils.common.ClickUtils;
import com.symeto.pqapp.utils.common.ImageLoader;
import com.symeto.pqapp.utils.common.ObjectUtils;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.utils.common.TimeFormatUtils;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.h5.WebviewActivity;

import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailFragment extends CoreFragment {
    /**
     * Bundle key under which newInstance stores the order number that initViews reads back.
     */
    private static final String ARG_PARAM = "PARAM";
    /**
     * Status rules parsed once from the asset in initViews; loadOrder checks every entry and keeps
     * the last one whose criteria all match the fetched order.
     */
    private List<OrderPageModel> statusList;

    /**
     * Starts as a stub holding only orderNo, set in initViews, and is replaced by the server's
     * object on each successful load that returns a different instance.
     */
    private OrderDetail order;
    /**
     * Null until a rule matches, and it keeps the previous match if a later load matches nothing;
     * it guards the click actions and the status part of bindOrderInfo.
     */
    private OrderPageModel currentStatus;
    /**
     * At most one timer runs: bindOrderInfo cancels the old one before creating a new one, and
     * onDestroy cancels it so no tick writes to the view afterwards.
     */
    private StatusCountDown countDown;
    private SimpleDateFormat dateFormat;
    private LoadingDialog loadingDialog;

    private AppCompatImageView imageOne, imageOneRight, imageTwoPrev, imageTwo;
    private AppCompatImageView imageTwoRight, imageThreePrev, imageThree;
    private AppCompatImageView imageThreeRight, imageFourPrev;
    private TextView textTwo, textThree, textFour;

    /**
     * Stores only the order number; all other data comes from the network once the view exists.
     */
    public static OrderDetailFragment newInstance(String orderNo) {
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, orderNo);

        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ticks at the interval given by bindOrderInfo (1000 ms) and writes currentStatus.desc with
     * the remaining time filled into its format placeholder.
     */
    private class StatusCountDown extends CountDownTimer {

        public StatusCountDown(long millisInFuture, int countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds are turned into text by TimeFormatUtils.formatDuration,
            // and that text is passed as the single format argument of desc.
            setTextById(R.id.order_detail_status_content,
                    String.format(currentStatus.desc, TimeFormatUtils.formatDuration(millisUntilFinished)));
        }

        @Override
        public void onFinish() {
            // On expiry the placeholder is filled with a fixed zero-minutes, zero-seconds text
            // instead of a computed duration.
            setTextById(R.id.order_detail_status_content,
                    String.format(currentStatus.desc, "0分0秒"));
        }
    }

    /**
     * Fetches the order by number. On success it re-picks currentStatus and rebinds both sections;
     * on failure it shows a toast, and shows the empty view only if nothing was ever bound.
     */
    private void loadOrder() {
        subscribe(OrderApi.getOrderDetail(order.orderNo), new SingleCallback<ResponseModel<OrderDetail>>() {
            @Override
            public void onSuccess(ResponseModel<OrderDetail> result) {
                // A missing reply or payload shows the empty view and leaves the previous order
                // and status in place.
                if (result == null || result.data == null) {
                    showViewsById(R.id.order_detail_empty);
                    return;
                }
                // The rebind is skipped only when the reply carries the very same object reference
                // that is already held.
                if (result != null && result.data != null && order != result.data) {
                    order = result.data;
                    // There is no break, so when several rules match, the one listed last wins. A
                    // rule's orderStatus list must contain the order's value; each other list acts
                    // as a wildcard when its size is 0 and otherwise must contain the matching
                    // field. Example: a rule with orderStatus [1] and an empty roleType matches
                    // any role with orderStatus 1.
                    for (OrderPageModel status : statusList) {
                        if (status.orderStatus.contains(order.orderStatus) &&
                                        (ObjectUtils.collectionSize(status.roleType) == 0 ||
                                                status.roleType.contains(order.roleType)) &&
                                        (ObjectUtils.collectionSize(status.cancelType) == 0 ||
                                                status.cancelType.contains(order.cancelType)) &&
                                        (ObjectUtils.collectionSize(status.orderAfterStatus) == 0 ||
                                                status.orderAfterStatus.contains(order.orderAfterStatus)) &&
                                        (ObjectUtils.collectionSize(status.refundType) == 0 ||
                                                status.refundType.contains(order.refundType)) &&
                                        (ObjectUtils.collectionSize(status.evaluationStatus) == 0 ||
                                                status.evaluationStatus.contains(order.evaluationStatus))) {
                            currentStatus = status;
                        }
                    }
                    // Icons are bound first, then the info; both read order, and bindOrderInfo
                    // also needs the currentStatus chosen just above.
                    bindStatusIcons();
                    bindOrderInfo();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The message from the callback is shown exactly as received.
                ToastUtils.showToast(msg);
                // A failed refresh keeps an order that is already shown on screen instead of
                // switching to the empty view.
                if (currentStatus == null) {
                    showViewsById(R.id.order_detail_empty);
                }
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept when the view is recreated, so inflation and initViews happen once per
        // fragment instance and the fields set there survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_order_detail, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the page after the user returns from chat, the web
        // page or an order action.
        loadOrder();
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops ticks that would otherwise keep writing the status text after the
        // fragment is gone.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        super.onDestroy();
    }

    /**
     * Binds the fixed views, builds the stub order from the arguments, registers the click ids and
     * loads the status rules; it runs only once because onCreateView caches rootView.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("订单详情", this);
        // icons
        imageOne = findRequiredView(R.id.order_detail_pic_one);
        imageOneRight = findRequiredView(R.id.order_detail_pic_rone);

        textTwo = findRequiredView(R.id.order_detail_tv_two);
        imageTwoPrev = findRequiredView(R.id.order_detail_pic_ptwo);
        imageTwo = findRequiredView(R.id.order_detail_pic_two);
        imageTwoRight = findRequiredView(R.id.order_detail_pic_rtwo);

        textThree = findRequiredView(R.id.order_detail_tv_three);
        imageThreePrev = findRequiredView(R.id.order_detail_pic_pthree);
        imageThree = findRequiredView(R.id.order_detail_pic_three);
        imageThreeRight = findRequiredView(R.id.order_detail_pic_rthree);

        textFour = findRequiredView(R.id.order_detail_tv_four);
        imageFourPrev = findRequiredView(R.id.order_detail_pic_pfour);

        order = new OrderDetail();
        // Relies on arguments being present, which holds when the fragment is built through
        // newInstance.
        order.orderNo = getArguments().getString(ARG_PARAM);
        // All five ids are routed to onViewClicked below.
        setClickListenersById(this, R.id.toolbar_rightImg, R.id.order_detail_info_btn,
                R.id.order_item_bottom_btn1, R.id.order_item_bottom_btn2,
                R.id.order_detail_status_express);

        // The anonymous TypeToken subclass keeps the generic List<OrderPageModel> type, so Gson
        // builds OrderPageModel items rather than plain maps.
        Type type = new TypeToken<List<OrderPageModel>>() {
        }.getType();
        String json = AssetReader.readText(getActivity(), "OrderStatus.geojson");
        statusList = new Gson().fromJson(json, type);
        // Created without a pattern; bindOrderInfo applies the full date-time pattern before each
        // use.
        dateFormat = new SimpleDateFormat();

        loadingDialog = new LoadingDialog(getContext());
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View view) {
        // Blocks the tapped view briefly so that a double tap does not start the same action
        // twice.
        ClickUtils.disableClickTemporarily(view);
        switch (view.getId()) {
            case R.id.toolbar_rightImg:
                ToastUtils.showToast("按钮功能暂未开放，敬请期待");
                break;

            case R.id.order_detail_info_btn:
                // A null currentStatus means no order has been matched yet, so order lacks the
                // data these actions need.
                if (currentStatus == null) return;
                FragmentHostActivity.startWithFragment(getActivity(), ChatFragment.newInstance(order.groupId));
                break;

            case R.id.order_item_bottom_btn1:
                if (currentStatus == null) return;
                // Button 1 always maps to detailBtn entry 0 and button 2 to entry 1; bindOrderInfo
                // shows button 2 only when at least two entries exist.
                OrderActions.dispatchOrder(currentStatus.detailBtn.get(0).router,
                        order, loadingDialog, this);
                break;

            case R.id.order_item_bottom_btn2:
                if (currentStatus == null) return;
                OrderActions.dispatchOrder(currentStatus.detailBtn.get(1).router,
                        order, loadingDialog, this);
                break;

            case R.id.order_detail_status_express:
                if (currentStatus == null) return;
                WebviewActivity.start(1, new GsonBuilder().
                        disableHtmlEscaping().create().toJson(order), getActivity());
                break;

            default:
                break;
        }
    }

    /**
     * Fills the goods, price, address and order-info rows from order. Only when currentStatus is
     * set does it also fill the action buttons, the status title and text with an optional
     * countdown, and the close banner.
     */
    @SuppressLint("SimpleDateFormat")
    private void bindOrderInfo() {
        // bind order
        setTextById(R.id.order_common_buyer_name, order.sellerNickName);

        AppCompatImageView icon = findRequiredView(R.id.order_common_icon);
        ImageLoader.loadImage(order.mainPicture, icon);
        setTextById(R.id.order_common_goods_name, order.goodsName);
        setTextById(R.id.order_common_time, "发货时间：付款后7天内发货");

        // Each amount is passed through NumberUtils.formatCentsAsYuan and given a ¥ prefix.
        setTextById(R.id.order_common_price, "¥ " + NumberUtils.formatCentsAsYuan(order.goodsPrice));
        setTextById(R.id.order_common_fee, "¥ " + NumberUtils.formatCentsAsYuan(order.postage));
        setTextById(R.id.order_common_total, "¥ " + NumberUtils.formatCentsAsYuan(order.orderPrice));

        setTextById(R.id.order_common_address_buyer_name, order.buyerName);
        setTextById(R.id.order_common_buyer_phone, order.buyerPhone);
        setTextById(R.id.order_common_address_buyer_addr, order.address);

        // The null branch covers a format that was never created; otherwise the existing instance
        // is reused with its pattern reset.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        }
        setTextById(R.id.order_detail_info_seller_name, "卖家昵称： " + order.sellerNickName);
        setTextById(R.id.order_detail_info_no, "订单编号：" + order.orderNo);
        // SimpleDateFormat.format accepts a Date or a Number read as epoch milliseconds, and
        // prints it in the device's time zone.
        setTextById(R.id.order_detail_info_time, "下单时间： " +
                dateFormat.format(order.createTime));

        // An empty or null channel hides the row; "wx" gets one label, and any other non-empty
        // value gets the other label.
        if (TextUtils.isEmpty(order.payChannel)) {
            hideViewsById(R.id.order_detail_info_paychannel);
        } else {
            showViewsById(R.id.order_detail_info_paychannel);
            setTextById(R.id.order_detail_info_paychannel, "支付方式： " +
                    ("wx".equals(order.payChannel) ? "微信" : "支付宝"));
        }

        // Without a matched status, the buttons, status text and close banner keep whatever they
        // showed before.
        if (currentStatus == null) return;
        // Zero buttons hides the whole bar and one button hides button 2. Two or more fill both
        // buttons, and any further entries are ignored.
        if (ObjectUtils.collectionSize(currentStatus.detailBtn) == 0) {
            hideViewsById(R.id.order_item_bottom_view);
        } else {
            if (ObjectUtils.collectionSize(currentStatus.detailBtn) == 1) {
                hideViewsById(R.id.order_item_bottom_btn2);
                setTextById(R.id.order_item_bottom_btn1, currentStatus.detailBtn.get(0).name);
            } else {
                setTextById(R.id.order_item_bottom_btn1, currentStatus.detailBtn.get(0).name);
                setTextById(R.id.order_item_bottom_btn2, currentStatus.detailBtn.get(1).name);
                showViewsById(R.id.order_item_bottom_btn2);
            }
            showViewsById(R.id.order_item_bottom_view);
        }
        // bind status
        setTextById(R.id.order_detail_status_title, currentStatus.title);
        // An empty desc hides both the status text and the express link; otherwise desc is a
        // format string that is filled below.
        if (TextUtils.isEmpty(currentStatus.desc)) {
            findRequiredView(R.id.order_detail_status_content).setVisibility(View.GONE);
            findRequiredView(R.id.order_detail_status_express).setVisibility(View.GONE);
        } else {
            findRequiredView(R.id.order_detail_status_content).setVisibility(View.VISIBLE);
            // The express link is made visible only for orderStatus 2; for other statuses its
            // visibility is not changed here.
            if (order.orderStatus == 2) {
                findRequiredView(R.id.order_detail_status_express).setVisibility(View.VISIBLE);
            }
            // Any running timer is cancelled first so that an old countdown cannot overwrite the
            // text chosen below.
            if (countDown != null) {
                countDown.cancel();
                countDown = null;
            }
            // Precedence is refuseReason, then closeReason, and the countdown runs only when both
            // are empty.
            if (!TextUtils.isEmpty(order.refuseReason)) {
                setTextById(R.id.order_detail_status_content, String.format(currentStatus.desc, order.refuseReason));
            } else if (!TextUtils.isEmpty(order.closeReason)) {
                setTextById(R.id.order_detail_status_content, String.format(currentStatus.desc, order.closeReason));
            } else {
                if (countDown != null) {
                    countDown.cancel();
                    countDown = null;
                }
                // The remaining time is expireTime minus now, in milliseconds. For example, an
                // expireTime 65 000 ms ahead ticks down from about 1m5s. An expireTime already in
                // the past gives a non-positive duration, and CountDownTimer then goes straight to
                // onFinish.
                countDown = new StatusCountDown(order.expireTime - System.currentTimeMillis(), 1000);
                countDown.start();
            }
        }
        // bind close
        View closeView = findRequiredView(R.id.order_detail_close_view);
        // The close banner is shown only when orderStatus is 2 and orderAfterStatus is 1.
        if (2 != order.orderStatus || 1 != order.orderAfterStatus) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the four-step progress bar from orderStatus and shows the top area, unless the order
     * is in a state that has no bar.
     */
    private void bindStatusIcons() {
        // 无状态时
        if (order.orderStatus == 4 || order.orderAfterStatus == 0 ||
                order.orderAfterStatus == 2 || order.orderAfterStatus == 3 || order.orderAfterStatus == 4 ||
                order.orderAfterStatus == 5 || order.orderAfterStatus == 6 || order.orderAfterStatus == 7 ||
                order.orderAfterStatus == 8) {
            // The top area is hidden for orderStatus 4 and for orderAfterStatus 0 or 2 through 8.
            // It is therefore shown only when orderAfterStatus is 1 or outside 0–8 and orderStatus
            // is not 4.
            hideViewsById(R.id.order_detail_top_view);
            return;
        }
        // Each case restyles every step, so a reload into another case leaves no stale icons.
        // orderStatus values outside 0–3 match no case; they keep the previous icons while the
        // area is still shown below.
        switch (order.orderStatus) {
            case 0:
                // Status 0: steps two to four carry their not-yet-done labels, all in the
                // app_font_third colour.
                imageOne.setImageResource(R.drawable.app_icon_order_three);
                imageOneRight.setImageResource(R.drawable.app_icon_order_four);

                setViewText(textTwo, "待付款");
                textTwo.setTextColor(getResources().getColor(R.color.app_font_third));
                imageTwoPrev.setImageResource(R.drawable.app_icon_order_eight);
                imageTwo.setImageResource(R.drawable.app_icon_order_five);
                imageTwoRight.setImageResource(R.drawable.app_icon_order_six);

                setViewText(textThree, "待发货");
                textThree.setTextColor(getResources().getColor(R.color.app_font_third));
                imageThreePrev.setImageResource(R.drawable.app_icon_order_eight);
                imageThree.setImageResource(R.drawable.app_icon_order_five);
                imageThreeRight.setImageResource(R.drawable.app_icon_order_six);

                setViewText(textFour, "待收货");
                textFour.setTextColor(getResources().getColor(R.color.app_font_third));
                imageFourPrev.setImageResource(R.drawable.app_icon_order_eight);
                break;
            case 1:
                // Status 1: step two switches to its done label in app_font_first, while steps
                // three and four keep their pending labels in app_font_third.
                imageOne.setImageResource(R.drawable.app_icon_order_one);
                imageOneRight.setImageResource(R.drawable.app_icon_order_two);

                setViewText(textTwo, "已付款");
                textTwo.setTextColor(getResources().getColor(R.color.app_font_first));
                imageTwoPrev.setImageResource(R.drawable.app_icon_order_seven);
                imageTwo.setImageResource(R.drawable.app_icon_order_three);
                imageTwoRight.setImageResource(R.drawable.app_icon_order_four);

                setViewText(textThree, "待发货");
                textThree.setTextColor(getResources().getColor(R.color.app_font_third));
                imageThreePrev.setImageResource(R.drawable.app_icon_order_eight);
                imageThree.setImageResource(R.drawable.app_icon_order_five);
                imageThreeRight.setImageResource(R.drawable.app_icon_order_six);

                setViewText(textFour, "待收货");
                textFour.setTextColor(getResources().getColor(R.color.app_font_third));
                imageFourPrev.setImageResource(R.drawable.app_icon_order_eight);
                break;
            case 2:
                // Status 2: steps two and three show done labels in app_font_first, and step four
                // stays pending.
                imageOne.setImageResource(R.drawable.app_icon_order_one);
                imageOneRight.setImageResource(R.drawable.app_icon_order_two);

                setViewText(textTwo, "已付款");
                textTwo.setTextColor(getResources().getColor(R.color.app_font_first));
                imageTwoPrev.setImageResource(R.drawable.app_icon_order_seven);
                imageTwo.setImageResource(R.drawable.app_icon_order_one);
                imageTwoRight.setImageResource(R.drawable.app_icon_order_two);

                setViewText(textThree, "已发货");
                textThree.setTextColor(getResources().getColor(R.color.app_font_first));
                imageThreePrev.setImageResource(R.drawable.app_icon_order_seven);
                imageThree.setImageResource(R.drawable.app_icon_order_three);
                imageThreeRight.setImageResource(R.drawable.app_icon_order_four);

                setViewText(textFour, "待收货");
                textFour.setTextColor(getResources().getColor(R.color.app_font_third));
                imageFourPrev.setImageResource(R.drawable.app_icon_order_eight);
                break;
            case 3:
                // Status 3: steps two to four all show done labels in app_font_first.
                imageOne.setImageResource(R.drawable.app_icon_order_one);
                imageOneRight.setImageResource(R.drawable.app_icon_order_two);

                setViewText(textTwo, "已付款");
                textTwo.setTextColor(getResources().getColor(R.color.app_font_first));
                imageTwoPrev.setImageResource(R.drawable.app_icon_order_seven);
                imageTwo.setImageResource(R.drawable.app_icon_order_one);
                imageTwoRight.setImageResource(R.drawable.app_icon_order_two);

                setViewText(textThree, "已发货");
                textThree.setTextColor(getResources().getColor(R.color.app_font_first));
                imageThreePrev.setImageResource(R.drawable.app_icon_order_seven);
                imageThree.setImageResource(R.drawable.app_icon_order_one);
                imageThreeRight.setImageResource(R.drawable.app_icon_order_two);

                setViewText(textFour, "已收货");
                textFour.setTextColor(getResources().getColor(R.color.app_font_first));
                imageFourPrev.setImageResource(R.drawable.app_icon_order_seven);
                break;
        }
        // Reached for every status not filtered out above, including values that have no case.
        showViewsById(R.id.order_detail_top_view);
    }
}
