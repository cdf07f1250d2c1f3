/*
 * Turns an action string from an order screen into the matching UI step for one order. The step is
 * one of these: opening a fragment through FragmentHostActivity, opening a WebviewActivity page
 * with the order serialized to JSON, showing a confirm or reason dialog, or sending an OrderApi
 * request. Three static entry points share the same action names but take different order models.
 * dispatchFormOrder and dispatchSummaryOrder fetch the full OrderDetail by orderNo before some
 * screens, while dispatchOrder mostly uses its argument directly. Each network path shows the
 * optional LoadingDialog before subscribing and hides it at the start of both callbacks. An action
 * that matches no case does nothing, since no switch has a default.
 */
package com.symeto.pqapp.business.poji.order;

import com.symeto.pqapp.core.base.CoreFragment;
import lib.event.bus.core.EventDispatcher;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.OrderBrief;
import com.symeto.pqapp.http.model.OrderDetail;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.GoodsOrderModel;
import com.symeto.pqapp.http.model.trade.PjRefundModel;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.widget.dialog.ConfirmOrderDialog;
import com.symeto.pqapp.widget.dialog.LoadingDialog;
import com.symeto.pqapp.widget.dialog.RefundReasonDialog;
import com.symeto.pqapp.widget.h5.WebviewActivity;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder of static dispatch helpers with no fields of its own, so each call works only from its
 * arguments and the shared singletons it reaches.
 */
public class OrderActions {
    /**
     * Null-tolerant dismiss, so callers may pass a null LoadingDialog to run an action without a
     * spinner.
     */
    private static void hideDialog(LoadingDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Counterpart of hideDialog: with a null dialog, both the show here and the hide in each
     * callback do nothing.
     */
    private static void showDialog(LoadingDialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Handles the GoodsOrderModel.OrderDetail form of an order. For deliverOrder, payOrder and
     * refundOrder, it first loads the OrderApi detail by orderNo and passes that server copy on
     * instead of the argument. Every handled case dereferences order and fragment, so both must be
     * non-null; dialog may be null.
     */
    public static void dispatchFormOrder(String action, GoodsOrderModel.OrderDetail order, LoadingDialog dialog, CoreFragment fragment) {
        List<String> reasons;
        // Switching on a null String throws NullPointerException, so action must be non-null.
        // Every key ends with a colon, so "cancelOrder" without it matches nothing and the call
        // silently does nothing.
        switch (action) {
            case "cancelOrder:":
                // roleType 0 selects the five-entry reason list; any other value, -1 included,
                // gets the six-entry list, and both lists end with the same entry.
                if (order.roleType == 0) {
                    // The initial capacity equals the number of entries added below, here 5 and 6
                    // in the else branch.
                    reasons = new ArrayList<>(5);
                    reasons.add("不想要或拍多了");
                    reasons.add("协商一致退款");
                    reasons.add("缺货");
                    reasons.add("未按约定时间发货");
                    reasons.add("其他原因");
                } else {
                    reasons = new ArrayList<>(6);
                    reasons.add("不想卖了");
                    reasons.add("宝贝已出售");
                    reasons.add("宝贝找不到了");
                    reasons.add("买家联系不上了");
                    reasons.add("与买家协商一致");
                    reasons.add("其他原因");
                }
                // No request is made here; the dialog receives orderNo, the reason list, the
                // loading dialog and the fragment.
                new RefundReasonDialog(fragment.getContext(), order.orderNo, reasons, dialog, fragment).show();
                break;

            case "moneyOrder:":
                WebviewActivity.start(order.roleType == 0 ? 17 : 16, new GsonBuilder().disableHtmlEscaping().create().toJson(order), fragment.getActivity());
                break;
            // Both spellings fall through to the same detail screen, keyed only by orderNo.
            case "orderDetail:":
            case "detailOrder:":
                FragmentHostActivity.startWithFragment(fragment.getActivity(), OrderDetailFragment.newInstance(order.orderNo));
                break;
            // ExpressOrderFragment never receives the form model; it gets the OrderDetail returned
            // by getOrderDetail.
            case "deliverOrder:":
                showDialog(dialog);
                // onError dismisses the spinner and toasts the server's message. onSuccess
                // dismisses it before any check, so the null-data early return below still leaves
                // no spinner showing.
                fragment.subscribe(OrderApi.getOrderDetail(order.orderNo), new SingleCallback<ResponseModel<OrderDetail>>() {
                    @Override
                    public void onError(int error, String message) {
                        hideDialog(dialog);
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onSuccess(ResponseModel<OrderDetail> response) {
                        hideDialog(dialog);
                        // A successful response can still carry null data; that case shows a fixed
                        // toast and returns before any field of response.data is read.
                        if (response.data == null) {
                            ToastUtils.showToast("服务器有点忙");
                            return;
                        }
                        FragmentHostActivity.startWithFragment(fragment.getActivity(), ExpressOrderFragment.newInstance(response.data));
                    }
                });
                break;
            case "confirmReceivedOrder:":
                // Confirmation is handed to ConfirmOrderDialog along with the loading dialog and
                // fragment; this method sends nothing for it.
                new ConfirmOrderDialog(fragment.getContext(), order.orderNo, dialog, fragment).show();
                break;
            // PayFragment takes orderNo, orderPrice and expireTime from the fetched detail rather
            // than from the argument.
            case "payOrder:":
                showDialog(dialog);
                fragment.subscribe(OrderApi.getOrderDetail(order.orderNo), new SingleCallback<ResponseModel<OrderDetail>>() {
                    @Override
                    public void onError(int error, String message) {
                        hideDialog(dialog);
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onSuccess(ResponseModel<OrderDetail> response) {
                        hideDialog(dialog);
                        if (response.data == null) {
                            ToastUtils.showToast("服务器有点忙");
                            return;
                        }
                        // The last argument differs per entry point: "ChatPage" here,
                        // "OrderDetailsPage" in dispatchOrder and "Other" in dispatchSummaryOrder.
                        FragmentHostActivity.startWithFragment(fragment.getActivity(), PayFragment.newInstance(response.data.orderNo, response.data.orderPrice, response.data.expireTime, "ChatPage"));
                    }
                });

                break;
            // The spinner is hidden on both outcomes, but only success posts the removal event.
            case "deleteOrder:":
                showDialog(dialog);
                fragment.subscribe(OrderApi.deleteOrder(order.orderNo), new SingleCallback<ResponseModel>() {
                    @Override
                    public void onError(int error, String message) {
                        hideDialog(dialog);
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onSuccess(ResponseModel response) {
                        hideDialog(dialog);
                        ToastUtils.showToast("订单删除成功");
                        // Posts the deleted orderNo under event code 4000 on the shared
                        // EventDispatcher singleton, for whatever listeners are registered for
                        // that code.
                        EventDispatcher.getInstance().post(4000, order.orderNo);
                    }
                });
                break;
            case "logisticsOrder:":
                // Selector 1 receives the same unescaped JSON of the order as the other web pages.
                WebviewActivity.start(1, new GsonBuilder().disableHtmlEscaping().create().toJson(order), fragment.getActivity());
                break;
            // Sends a reminder of type "DELIVERY" for this orderNo.
            case "remindOrder:":
                showDialog(dialog);
                fragment.subscribe(OrderApi.remind(order.orderNo, "DELIVERY"), new SingleCallback<ResponseModel>() {
                    @Override
                    public void onError(int error, String message) {
                        // Unlike the other requests, a failed reminder only hides the spinner and
                        // shows no toast.
                        hideDialog(dialog);
                    }

                    @Override
                    public void onSuccess(ResponseModel response) {
                        hideDialog(dialog);
                        ToastUtils.showToast("已通知发货");
                    }
                });
                break;
            case "modifyOrder:":
                FragmentHostActivity.startWithFragment(fragment.getActivity(), ModifyPriceFragment.newInstance(order.orderNo));
                break;
            case "evaluateOrder:":
                FragmentHostActivity.startWithFragment(fragment.getActivity(), OrderEvaluateFragment.newInstance(order.orderNo, order.goodsName, order.mainPicture));
                break;
            // ApplyRefundFragment gets orderStatus, orderPrice, postage and the rest from
            // response.data, not from the argument.
            case "refundOrder:":
                showDialog(dialog);
                fragment.subscribe(OrderApi.getOrderDetail(order.orderNo), new SingleCallback<ResponseModel<OrderDetail>>() {
                    @Override
                    public void onError(int error, String message) {
                        hideDialog(dialog);
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onSuccess(ResponseModel<OrderDetail> response) {
                        hideDialog(dialog);
                        if (response.data == null) {
                            ToastUtils.showToast("服务器有点忙");
                            return;
                        }
                        // Six values in a fixed order: orderNo, orderStatus, orderPrice, postage,
                        // mainPicture, goodsName. dispatchSummaryOrder passes price in the third
                        // slot instead.
                        FragmentHostActivity.startWithFragment(fragment.getActivity(), ApplyRefundFragment.newInstance(response.data.orderNo, response.data.orderStatus, response.data.orderPrice, response.data.postage, response.data.mainPicture, response.data.goodsName));
                    }
                });
                break;
            case "lookEvaluateOrder:":
                WebviewActivity.start(4, new GsonBuilder().disableHtmlEscaping().create().toJson(order), fragment.getActivity());
                break;
            case "refundDetail:":
                // With roleType -1 the action ends here with nothing opened. Otherwise 0 opens
                // selector 2 and any other value opens selector 3.
                if (order.roleType == -1) {
                    return;
                }
                WebviewActivity.start(order.roleType == 0 ? 2 : 3, new GsonBuilder().disableHtmlEscaping().create().toJson(order), fragment.getActivity());
                break;
        }
    }


    /**
     * Handles the same actions as dispatchFormOrder plus modifyRefund, for an order already in the
     * OrderApi detail model. deliverOrder and refundOrder therefore open their screens from the
     * argument with no request. payOrder still fetches a fresh detail.
     */
    public static void dispatchOrder(String action, OrderDetail order, LoadingDialog dialog, CoreFragment fragment) {
        List<String> reasons;
        switch (action) {
            case "cancelOrder:":
                if (order.roleType == 0) {
                    reasons = new ArrayList<>(5);
                    reasons.add("不想要或拍多了");
                    reasons.add("协商一致退款");
                    reasons.add("缺货");
                    reasons.add("未按约定时间发货");
                    reasons.add("其他原因");
                } else {
                    reasons = new ArrayList<>(6);
                    reasons.add("不想卖了");
                    reasons.add("宝贝已出售");
                    reasons.add("宝贝找不到了");
                    reasons.add("买家联系不上了");
                    reasons.add("与买家协商一致");
                    reasons.add("其他原因");
                }
                new RefundReasonDialog(fragment.getContext(), order.orderNo, reasons, dialog, fragment).show();
                break;

            case "moneyOrder:":
                WebviewActivity.start(order.roleType == 0 ? 17 : 16, new GsonBuilder().disableHtmlEscaping().create().toJson(order), fragment.getActivity());
                break;
            case "orderDetail:":
            case "detailOrder:":
                FragmentHostActivity.startWithFragment(fragment.getActivity(), OrderDetailFragment.newInstance(order.orderNo));
                break;
            // No request here: ExpressOrderFragment gets the argument itself, which has the same
            // type that dispatchFormOrder obtains from the server.
            case "deliverOrder:":
                FragmentHostActivity.startWithFragment(fragment.getActivity(), ExpressOrderFragment.newInstance(order));
                break;
            case "confirmReceivedOrder:":
                new ConfirmOrderDialog(fragment.getContext(), order.orderNo, dialog, fragment).show();
                break;
            // This action still refetches by orderNo even though order is already an OrderDetail,
            // so PayFragment uses the fetched price and expiry.
            case "payOrder:":
                showDialog(dialog);
                fragment.subscribe(OrderApi.getOrderDetail(order.orderNo), new SingleCallback<ResponseModel<OrderDetail>>() {
                    @Override
                    public void onError(int error, String message) {
                        hideDialog(dialog);
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onSuccess(ResponseModel<OrderDetail> response) {
                        hideDialog(dialog);
                        if (response.data == null) {
                            ToastUtils.showToast("服务器有点忙");
                            return;
                        }
                        FragmentHostActivity.startWithFragment(fragment.getActivity(), PayFragment.newInstance(response.data.orderNo, response.data.orderPrice, response.data.expireTime, "OrderDetailsPage"));
                    }
                });

                break;
            case "deleteOrder:":
                showDialog(dialog);
                fragment.subscribe(OrderApi.deleteOrder(order.orderNo), new SingleCallback<ResponseModel>() {
                    @Override
                    public void onError(int error, String message) {
                        hideDialog(dialog);
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void onSuccess(ResponseModel response) {
                        hideDialog(dialog);
                        ToastUtils.showToast("订单删除成功");
                        EventDispatcher.getInstance().post(4000, order.orderNo);
                    }
                });
                break;
            case "logisticsOrder:":
                WebviewActivity.start(1, new GsonBuilder().disableHtmlEscaping().create().toJson(order), fragment.getActivity());
                break;
            case "remindOrder:":
                showDialog(dialog);
                fragment.subscribe(OrderApi.remind(order.orderNo, "DELIVERY"), new SingleCallback<ResponseModel>() {
                    @Override
                    public void onError(int error, String message) {
                        hideDialog(dialog);
                    }

                    @Override
                    public void onSuccess(ResponseModel response) {
                        hideDialog(dialog);
                        ToastUtils.showToast("已通知发货");
                    }
                });
                break;
            case "modifyOrder:":
                FragmentHostActivity.startWithFragment(fragment.getActivity(), ModifyPriceFragment.newInstance(order.orderNo));
                break;
            case "evaluateOrder:":
                FragmentHostActivity.startWithFragment(fragment.getActivity(), OrderEvaluateFragment.newInstance(order.orderNo, order.goodsName, order.mainPicture));
                break;
            // All six values come straight from order, in the same order dispatchFormOrder takes
            // them from the fetched detail.
            case "refundOrder:":
                FragmentHostActivity.startWithFragment(fragment.getActivity(), ApplyRefundFragment.newInstance(order.orderNo, order.orderStatus, order.orderPrice, order.postage, order.mainPicture, order.goodsName));
                break;
            // Builds a PjRefundModel and opens ApplyRefundFragment through newModifyInstance
            // rather than newInstance. refundNo is copied into bsRefundNo and orderPrice into
            // price.
            case "modifyRefund:":
                PjRefundModel refund = new PjRefundModel();
                refund.bsRefundNo = order.refundNo;
                refund.goodsName = order.goodsName;
                refund.mainPicture = order.mainPicture;
                refund.price = order.orderPrice;
                // Free shipping is derived from zero postage: postage 0 gives true, postage 8
                // gives false. Any nonzero value, negative included, gives false.
                refund.freeShipping = order.postage == 0;
                refund.refundType = order.refundType;
                FragmentHostActivity.startWithFragment(fragment.getActivity(), ApplyRefundFragment.newModifyInstance(refund));
                break;
            case "lookEvaluateOrder:":
                WebviewActivity.start(4, new GsonBuilder().disableHtmlEscaping().create().toJson(order), fragment.getActivity());
                break;
            case "refundDetail:":
                // Same guard as in dispatchFormOrder: roleType -1 returns without opening a page.
                if (order.roleType == -1) {
                    return;
                }
                WebviewActivity.start(order.roleType == 0 ? 2 : 3, new GsonBuilder().disableHtmlEscaping().create().toJson(order), fragment.getActivity());
                break;
        }
    }

    /**
     * Handles the brief order model, with roleType passed as a separate parameter instead of read
     * from the order. There are no cancelOrder or modifyRefund cases, so those actions do nothing
     * here. deliverOrder and payOrder fetch the detail first, while refundOrder uses the brief
     * model's own fields.
     */
    public static void dispatchSummaryOrder(String action, OrderBrief order, int roleType, LoadingDialog dialog, CoreFragment fragment) {

        switch (action) {

            case "moneyOrder:":
                WebviewActivity.start(roleType == 0 ? 17 : 16, new GsonBuilder().disableHtmlEscaping().create().toJson(order), fragment.getActivity());
                break;
            case "orderDetail:":
            case "detailOrder:":
                FragmentHostActivity.startWithFragment(fragment.getActivity(), OrderDetailFragment.newInstance(order.orderNo));
                break;
            // As in dispatchFormOrder, ExpressOrderFragment gets the fetched OrderDetail, not the
            // brief model.
            case "deliverOrder:":
                showDialog(dialog);
                fragment.subscribe(OrderApi.getOrderDetail(order.orderNo), new SingleCallback<ResponseModel<OrderDetail>>() {
                    @Override
                    public void onError(int mError, String mMessage) {
                        hideDialog(dialog);
                        ToastUtils.showToast(mMessage);
                    }

                    @Override
                    public void onSuccess(ResponseModel<OrderDetail> response) {
                        hideDialog(dialog);
                        if (response.data == null) {
                            ToastUtils.showToast("服务器有点忙");
                            return;
                        }
                        FragmentHostActivity.startWithFragment(fragment.getActivity(), ExpressOrderFragment.newInstance(response.data));
                    }
                });
                break;
            case "confirmReceivedOrder:":
                new ConfirmOrderDialog(fragment.getContext(), order.orderNo, dialog, fragment).show();
                break;
            case "payOrder:":
                showDialog(dialog);
                fragment.subscribe(OrderApi.getOrderDetail(order.orderNo), new SingleCallback<ResponseModel<OrderDetail>>() {
                    @Override
                    public void onError(int mError, String mMessage) {
                        hideDialog(dialog);
                        ToastUtils.showToast(mMessage);
                    }

                    @Override
                    public void onSuccess(ResponseModel<OrderDetail> response) {
                        hideDialog(dialog);
                        if (response.data == null) {
                            ToastUtils.showToast("服务器有点忙");
                            return;
                        }
                        FragmentHostActivity.startWithFragment(fragment.getActivity(), PayFragment.newInstance(response.data.orderNo, response.data.orderPrice, response.data.expireTime, "Other"));
                    }
                });
                break;
            case "deleteOrder:":
                showDialog(dialog);
                fragment.subscribe(OrderApi.deleteOrder(order.orderNo), new SingleCallback<ResponseModel>() {
                    @Override
                    public void onError(int mError, String mMessage) {
                        hideDialog(dialog);
                        ToastUtils.showToast(mMessage);
                    }

                    @Override
                    public void onSuccess(ResponseModel response) {
                        hideDialog(dialog);
                        ToastUtils.showToast("订单删除成功");
                        EventDispatcher.getInstance().post(4000, order.orderNo);
                    }
                });
                break;
            case "logisticsOrder:":
                // The page receives the brief model's JSON, which carries price where the detail
                // model carries orderPrice.
                WebviewActivity.start(1, new GsonBuilder().disableHtmlEscaping().create().toJson(order), fragment.getActivity());
                break;
            case "remindOrder:":
                showDialog(dialog);
                fragment.subscribe(OrderApi.remind(order.orderNo, "DELIVERY"), new SingleCallback<ResponseModel>() {
                    @Override
                    public void onError(int mError, String mMessage) {
                        // As in the other methods, a failed reminder shows no toast.
                        hideDialog(dialog);
                    }

                    @Override
                    public void onSuccess(ResponseModel response) {
                        hideDialog(dialog);
                        ToastUtils.showToast("已通知发货");
                    }
                });
                break;
            case "modifyOrder:":
                FragmentHostActivity.startWithFragment(fragment.getActivity(), ModifyPriceFragment.newInstance(order.orderNo));
                break;
            case "evaluateOrder:":
                FragmentHostActivity.startWithFragment(fragment.getActivity(), OrderEvaluateFragment.newInstance(order.orderNo, order.goodsName, order.mainPicture));
                break;
            // The third argument is order.price, where the other two methods pass orderPrice.
            case "refundOrder:":
                FragmentHostActivity.startWithFragment(fragment.getActivity(), ApplyRefundFragment.newInstance(order.orderNo, order.orderStatus, order.price, order.postage, order.mainPicture, order.goodsName));
                break;
            case "lookEvaluateOrder:":
                WebviewActivity.start(4, new GsonBuilder().disableHtmlEscaping().create().toJson(order), fragment.getActivity());
                break;
            // There is no -1 guard here: roleType 0 opens selector 2 and every other value, -1
            // included, opens selector 3.
            case "refundDetail:":
                WebviewActivity.start(roleType == 0 ? 2 : 3, new GsonBuilder().disableHtmlEscaping().create().toJson(order), fragment.getActivity());
                break;
        }
    }
}
