/*
 * Shows a pay screen for one order, lets the user pick WeChat or Alipay, and hands the payment to
 * the chosen SDK. newInstance packs the order number, price, expiry and origin into arguments,
 * which initViews reads to show the price and start an mm:ss countdown that closes the host
 * activity when it runs out. On submit, OrderApi.createPayOrder returns a credential string. For
 * WeChat it is parsed into a PayReq; for Alipay, PayTask runs on a worker thread and its result
 * map is posted back through the handler. WeChat success arrives instead as event 3001 from
 * EventDispatcher, which is registered in onCreate and released with the timer and handler in
 * onDestroy.
 */
package com.symeto.pqapp.business.poji.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.symeto.pqapp.R;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.CreatePayModel;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.ToolbarHelper;
import com.symeto.pqapp.utils.common.ClickUtils;
import com.symeto.pqapp.utils.common.Logger;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.widget.dialog.CommonDialog;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import lib.event.bus.core.Subscribe;
import lib.event.bus.core.EventDispatcher;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONObject;

public class PayFragment extends CoreFragment {

    /**
     * Argument keys written by newInstance and read in initViews; the success paths read the
     * origin value through the literal "origin", which equals ORIGIN_KEY.
     */
    public static final String ORDER_NO_KEY = "orderNo";
    public static final String ORDER_PRICE_KEY = "orderPrice";
    public static final String EXPIRE_TIME_KEY = "expireTime";
    public static final String ORIGIN_KEY = "origin";

    /**
     * Sent to createPayOrder as the payment type; in onSuccess any type other than WECHAT_TYPE is
     * routed to Alipay.
     */
    private static final String WECHAT_TYPE = "wx";
    private static final String ALIPAY_TYPE = "alipay";

    private static final int ALIPAY_RESULT_WHAT = 1;

    private String orderNo;
    private String orderPriceText;

    private SimpleDateFormat timeFormat;
    private PayCountDownTimer countDownTimer;

    private View wechatOption;
    private View aliOption;

    private LoadingDialog loadingDialog;

    private CommonDialog confirmDialog;

    /**
     * Built with the no-arg constructor, so it is bound to the looper of the thread that
     * constructs the fragment; it carries the Alipay result map from the worker thread back to
     * that thread.
     */
    @SuppressLint({"HandlerLeak"})
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                if (ALIPAY_RESULT_WHAT == msg.what) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;

                    // Only resultStatus "9000" counts as success: toast, close the host, then
                    // record the payment with the order number and origin. Any other status shows
                    // memo if it is non-empty and otherwise does nothing.
                    String resultStatus = resultMap.get("resultStatus");
                    String result = resultMap.get("result");
                    String memo = resultMap.get("memo");

                    Logger.logErrorTagged("AliPayResult:", "resultStatus:" + resultStatus + " result:" + result + " memo:" + memo);

                    if ("9000".equals(resultStatus)) {
                        ToastUtils.showToast("支付成功");
                        finishHostActivity();
                        UmengCountUtil.pay(PayFragment.this.orderNo, "Alipay", getArguments().getString("origin"));
                    } else if (!TextUtils.isEmpty(memo)) {
                        ToastUtils.showToast(memo);
                    }
                }
            } catch (Exception e) {
                // Exceptions here, such as a null result map, are logged instead of crashing the
                // main thread.
                ErrorLogger.log(e);
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated and initViews run only once, so a recreated view reuses rootView
        // and does not start a second countdown.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_pay, container, false);
            applyTopPadding();
            initViews();
        }
        return rootView;
    }

    /**
     * orderPrice is an int later passed to formatCentsAsYuan. expireTime is an absolute
     * millisecond timestamp, because initViews subtracts System.currentTimeMillis() from it.
     */
    public static PayFragment newInstance(String orderNo, int orderPrice, long expireTime, String origin) {
        Bundle args = new Bundle();
        args.putString(ORDER_NO_KEY, orderNo);
        args.putInt(ORDER_PRICE_KEY, orderPrice);
        args.putLong(EXPIRE_TIME_KEY, expireTime);
        args.putString(ORIGIN_KEY, origin);

        PayFragment fragment = new PayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint({"SimpleDateFormat"})
    @Override
    protected void initViews() {
        ToolbarHelper.setTitleWithBackPressed("支付订单", this);

        // Remaining milliseconds are formatted as minutes and seconds; for example, 600000 ms left
        // shows "10:00".
        timeFormat = new SimpleDateFormat("mm:ss");

        long expireTime = getArguments().getLong(EXPIRE_TIME_KEY);
        // If the expiry has already passed, leastTime is zero or negative and CountDownTimer calls
        // onFinish as soon as it starts, closing the page.
        long leastTime = expireTime - System.currentTimeMillis();
        countDownTimer = new PayCountDownTimer(leastTime);
        countDownTimer.start();

        orderNo = getArguments().getString(ORDER_NO_KEY);
        orderPriceText = NumberUtils.formatCentsAsYuan(getArguments().getInt(ORDER_PRICE_KEY));
        setTextById(R.id.pay_price, "¥" + orderPriceText);

        wechatOption = findRequiredView(R.id.pay_wechat);
        aliOption = findRequiredView(R.id.pay_ali);
        // WeChat starts selected. Because onViewClicked flips both options together, exactly one
        // option stays selected.
        wechatOption.setSelected(true);

        setClickListeners(this, wechatOption, aliOption);
        findRequiredView(R.id.pay_submit).setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventDispatcher.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (handler != null) {
            handler.removeMessages(ALIPAY_RESULT_WHAT);
            handler = null;
        }
    }

    @SuppressLint({"NonConstantResourceId"})
    @Override
    protected void onViewClicked(View view) {
        // Clicks are disabled for a moment so a rapid double tap on submit does not create two pay
        // orders.
        ClickUtils.disableClickTemporarily(view);

        switch (view.getId()) {
            case R.id.pay_wechat: // 选择微信支付方式
            case R.id.pay_ali: // 选择支付宝支付方式
                // Clicking either option flips both. Tapping the already-selected option therefore
                // also switches to the other method.
                wechatOption.setSelected(!wechatOption.isSelected());
                aliOption.setSelected(!aliOption.isSelected());
                break;

            case R.id.pay_submit:
                if (wechatOption.isSelected()) {
                    submitPayment(WECHAT_TYPE);
                } else if (aliOption.isSelected()) {
                    submitPayment(ALIPAY_TYPE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean hasResumedChild() {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(getContext(), "是否放弃本次付款", "取消", "继续付款") {

                @Override
                public void onLeftClick() {
                    finishHostActivity();
                }

                @Override
                public void onRightClick() {
                }
            };
        }
        confirmDialog.show();
        return true;
    }

    /**
     * Runs for event id 3001, but only while this fragment is registered, between onCreate and
     * onDestroy.
     */
    @Subscribe(3001)
    public void onWechatPaySuccess() {
        finishHostActivity();
        UmengCountUtil.pay(PayFragment.this.orderNo, "WechatPay", getArguments().getString("origin"));
    }

    /**
     * The loading dialog is dismissed in both callbacks. A response with null data only shows a
     * toast; otherwise the credential goes to the SDK that matches type.
     */
    private void submitPayment(String type) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();

        subscribe(OrderApi.createPayOrder(orderNo, type), new SingleCallback<ResponseModel<CreatePayModel>>() {

            @Override
            public void onError(int code, String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void onSuccess(ResponseModel<CreatePayModel> bean) {
                loadingDialog.dismiss();

                if (bean.data == null) {
                    ToastUtils.showToast("服务器有点忙");
                } else {
                    if (WECHAT_TYPE.equals(type)) { // 微信支付
                        payWithWechat(bean.data.credential);
                    } else { // 支付宝支付
                        payWithAlipay(bean.data.credential);
                    }
                }
            }
        });
    }

    /**
     * The credential must be JSON holding appid, partnerid, prepayid, noncestr, timestamp and
     * sign. If any key is missing, getString throws, the error is logged, and no request is sent.
     */
    private void payWithWechat(String info) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(getContext(), "WECHAT_APP_ID_PLACEHOLDER");
        try {
            JSONObject object = new JSONObject(info);
            PayReq payReq = new PayReq();
            payReq.appId = object.getString("appid");
            payReq.partnerId = object.getString("partnerid");
            payReq.prepayId = object.getString("prepayid");
            payReq.nonceStr = object.getString("noncestr");
            payReq.timeStamp = object.getString("timestamp");
            payReq.sign = object.getString("sign");
            payReq.packageValue = "Sign=WXPay";
            iwxapi.sendReq(payReq);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void payWithAlipay(String info) {
        Runnable payalipayRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // payV2 blocks until the Alipay flow returns, and its result map is then wrapped
                // in an ALIPAY_RESULT_WHAT message.
                Map<String, String> result = alipay.payV2(info, true);
                Message msg = new Message();
                msg.what = ALIPAY_RESULT_WHAT;
                msg.obj = result;
                // The handler field is read into a local once, because onDestroy sets it to null;
                // after that the result is dropped rather than sent.
                Handler resultHandler = handler;
                if (resultHandler != null) {
                    resultHandler.sendMessage(msg);
                }
            }
        };

        // 必须异步调用
        Thread payalipayThread = new Thread(payalipayRunnable);
        payalipayThread.start();
    }

    /**
     * An inner class that uses the fragment's timeFormat and setTextById. initViews must therefore
     * create timeFormat before constructing it, and the constructor shows the starting time at
     * once.
     */
    class PayCountDownTimer extends CountDownTimer {

        @SuppressLint({"SimpleDateFormat"})
        public PayCountDownTimer(long millisInFuture) {
            // Ticks every 1000 ms, and each tick rewrites the pay_time text.
            super(millisInFuture, 1000L);
            setTextById(R.id.pay_time, timeFormat.format(millisInFuture));
        }

        @Override
        public void onFinish() {
            // The timeout toast appears only while the fragment is visible, but the host activity
            // is closed either way.
            setTextById(R.id.pay_time, "0:00");
            if (isVisible()) {
                ToastUtils.showToast("支付超时，页面即将关闭");
            }
            finishHostActivity();
        }

        @Override
        public void onTick(long l) {
            setTextById(R.id.pay_time, timeFormat.format(l));
        }

    }

}
