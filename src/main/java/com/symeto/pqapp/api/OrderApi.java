/*
 * Order-lifecycle and shipping wrappers: cancelling, confirming, deleting and repricing orders,
 * creating and paying them, courier quotes and pickup booking, refunds, return-shipment details
 * and evaluations. Each method either forwards its arguments directly to the one service proxy or
 * first packs them into a request body with the params builder. Nothing is cached or shared
 * besides that proxy. The order number travels under different keys depending on the endpoint:
 * pjOrderNo for cancel, confirm, delete, reprice and evaluation, and orderNo for payment,
 * delivery, refund and logistics. A new method must copy the key its endpoint expects.
 */
package com.symeto.pqapp.api;

import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.callback.RetrofitClient;
import com.symeto.pqapp.http.model.OrderBrief;
import com.symeto.pqapp.http.model.OrderDetail;
import com.symeto.pqapp.http.model.OrderSoldTotal;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.ComboModel;
import com.symeto.pqapp.http.model.trade.CreatePayModel;
import com.symeto.pqapp.http.model.trade.ExpressCompanyModel;
import com.symeto.pqapp.http.model.trade.ExpressInfoModel;
import com.symeto.pqapp.http.model.trade.GoodsOrderModel;
import com.symeto.pqapp.http.model.trade.OrderPriceModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import java.util.List;
import java.util.Vector;

import static com.symeto.pqapp.api.callback.RetrofitClient.params;

public class OrderApi {

    /**
     * Proxy created once at class initialization from the configured base URL.
     */
    private static com.symeto.pqapp.api2.OrderApi service = RetrofitClient.create2(com.symeto.pqapp.api2.OrderApi.class, AppConfig.API_BASE_URL);

    public static Observable<ResponseModel> cancelOrder(String orderId, String reason) {

        // The caller's orderId is sent as pjOrderNo, with the reason text under cancelReason.
        RequestBody params = params("pjOrderNo", orderId)
                .put("cancelReason", reason)
                .build();

        // The service method is spelled orderCancle.
        return service.orderCancle(params);
    }

    public static Observable<ResponseModel> confirmReceive(String orderId) {

        // The body holds only the order number under pjOrderNo; deleteOrder below builds the same
        // body.
        RequestBody params = params("pjOrderNo", orderId)
                .build();

        return service.orderConfirm(params);
    }

    public static Observable<ResponseModel> deleteOrder(String orderId) {

        RequestBody params = params("pjOrderNo", orderId)
                .build();

        return service.orderDelete(params);
    }

    public static Observable<ResponseModel<OrderDetail>> getOrderDetail(String pjOrderNo) {

        // This read passes the order number directly, with no body.
        return service.orderDetail(pjOrderNo);
    }

    public static Observable<ResponseModel<OrderBrief>> getOrderList(String orderType, int pageNumber, int pageSize) {

        // orderType is a String here and is forwarded unchanged together with the paging values.
        return service.orderList(orderType, pageNumber, pageSize);
    }

    public static Observable<ResponseModel> modifyOrderPrice(String pjOrderNo, int goodsPrice, int postage) {

        // goodsPrice and postage are ints sent as given. Nothing here checks that they are
        // non-negative.
        RequestBody params = params("pjOrderNo", pjOrderNo)
                .put("goodsPrice", goodsPrice)
                .put("postage", postage)
                .build();

        return service.orderModifyPrice(params);
    }

    public static Observable<ResponseModel> remind(String pjOrderNo, String content) {
        // Both strings go to the service as separate arguments and not as a body, unlike the other
        // order writes.
        return service.orderRemind(pjOrderNo, content);
    }

    public static Observable<ResponseModel<OrderSoldTotal>> getOrderSoldTotal() {
        // Takes no arguments and yields an OrderSoldTotal.
        return service.orderSoldTotal();
    }

    /**
     * 创建订单
     */
    public static Observable<ResponseModel<OrderPriceModel>> createOrder(String goodsId, long addressId) {

        // goodsId is a String, while addressId is a long such as one from the address list.
        RequestBody params = params("goodsId", goodsId)
                .put("addressId", addressId)
                .build();

        return service.createOrder(params);
    }

    /**
     * 发起支付订单
     */
    public static Observable<ResponseModel<CreatePayModel>> createPayOrder(String orderNo, String payChannel) {

        // Only orderNo and payChannel come from the caller. orderType and password are fixed
        // string literals added to every payment request.
        RequestBody params = params("orderNo", orderNo)
                .put("payChannel", payChannel)
                .put("orderType", "1")
                .put("password", "1")
                .build();

        return service.createPayOrder(params);
    }

    /**
     * 快递公司单价
     */
    public static Observable<ResponseModel<ComboModel>> getExpressPrice(String from, String to, String weight, String type) {


        // weight is a String like the other three values, so no parsing or unit conversion happens
        // here.
        return service.getExpressPrice(from, to,weight,type);
    }

    /**
     * 快递公司列表
     */
    public static Observable<ResponseModel<Vector<ExpressCompanyModel>>> getCompanyList() {
        // The payload is a Vector of companies, while getExpressCom returns a List.
        return service.getCompanyList();
    }

    /**
     * 获取快递公司
     */
    public static Observable<ResponseModel<List<ExpressCompanyModel>>> getExpressCom(String recManPrintAddr, String sendManPrintAddr) {


        // The body holds the two print addresses, receiver first and sender second.
        RequestBody params = params("recManPrintAddr", recManPrintAddr)
                .put("sendManPrintAddr", sendManPrintAddr)
                .build();
        return service.getExpressCom(params);
    }

    /**
     * 提交寄件信息
     */
    public static Observable<ResponseModel<ExpressInfoModel>> postDelivery(String bsRefundNo, String cargo, String com, String dayType
            , int deliveryType, String formateDate, String orderNo, String payment, String pickupStartTime, String pickupEndTime, String recManMobile, String recManName, String recManPrintAddr, String sendManMobile, String sendManName, String sendManPrintAddr, String remark, String weight) {

        // Eighteen values are copied one to one into keys of the same names. deliveryType is the
        // only int, and the rest, including weight, are strings. pickupStartTime and pickupEndTime
        // are adjacent String parameters, so their order at the call site matters.
        RequestBody params = params("bsRefundNo", bsRefundNo)
                .put("cargo", cargo)
                .put("com", com)
                .put("dayType", dayType)
                .put("deliveryType", deliveryType)
                .put("formateDate", formateDate)
                .put("orderNo", orderNo)
                .put("payment", payment)
                .put("pickupEndTime", pickupEndTime)
                .put("pickupStartTime", pickupStartTime)
                .put("recManMobile", recManMobile)
                .put("recManName", recManName)
                .put("recManPrintAddr", recManPrintAddr)
                .put("sendManMobile", sendManMobile)
                .put("sendManName", sendManName)
                .put("sendManPrintAddr", sendManPrintAddr)
                .put("remark", remark)
                .put("weight", weight)
                .build();

        return service.postDelivery(params);
    }

    /**
     * 修改寄件信息（寄件人、地址、上门时间）
     */
    public static Observable<ResponseModel<ExpressInfoModel>> modifyDelivery(String orderNo, String orderId, String dayType, String formateDate
            , String pickupStartTime, String pickupEndTime, String sendManMobile, String sendManName, String sendManPrintAddr) {

        // A subset of postDelivery's fields plus orderId, covering only the sender and the pickup
        // time.
        RequestBody params = params("orderNo", orderNo)
                .put("orderId", orderId)
                .put("dayType", dayType)
                .put("formateDate", formateDate)
                .put("pickupStartTime", pickupStartTime)
                .put("pickupEndTime", pickupEndTime)
                .put("sendManMobile", sendManMobile)
                .put("sendManName", sendManName)
                .put("sendManPrintAddr", sendManPrintAddr)
                .build();

        return service.modifyDelivery(params);
    }

    /**
     * 取消寄件
     */
    public static Observable<ResponseModel> cancelDelivery(String orderNo, String orderId) {

        // The body is orderNo plus orderId, the same pair that modifyDelivery starts with.
        RequestBody params = params("orderNo", orderNo)
                .put("orderId", orderId)
                .build();

        return service.cancelDelivery(params);
    }

    /**
     * 上传退单物流信息
     */
    public static Observable<ResponseModel> postLogisticsInfo(String logisticsCompanyCode, String logisticsCompany, String logisticsNum, String pjOrderNo, String refundNo) {


        // The parameter order is code then name, but both are Strings, so a swapped call compiles.
        // pjOrderNo goes out under orderNo.
        RequestBody params = params("logisticsCompany", logisticsCompany)
                .put("logisticsCompanyCode", logisticsCompanyCode)
                .put("logisticsNum", logisticsNum)
                .put("orderNo", pjOrderNo)
                .put("refundNo", refundNo)
                .build();
        return service.postLogisticsInfo(params);
    }

    public static Observable<ResponseModel<GoodsOrderModel>> getGroupInfoModel(String groupId) {


        // groupId is forwarded unchanged, and the result is a GoodsOrderModel.
        return service.getGroupInfoModel(groupId);
    }

    public static Observable<ResponseModel> modifyRefund(String orderId, String refundId, int refundType, String refundReason, String voucher) {

        // Five values go to the service as separate arguments instead of a body, unlike
        // applyRefund.
        return service.modifyRefund(orderId,refundId,refundType,refundReason,voucher);
    }

    /**
     * 申请退款/退货
     * @param refundType   退款类型
     * @param refundReason 退单原因
     * @param supplyDescribe 问题描述
     * @param voucher 图片
     */

    public static Observable<ResponseModel> applyRefund(String orderNo, int refundType, String refundReason, String supplyDescribe, String voucher) {


        // refundType is an int and is sent unchecked. The other three values are strings sent as
        // given.
        RequestBody params = params("orderNo", orderNo)
                .put("refundType", refundType)
                .put("refundReason", refundReason)
                .put("supplyDescribe", supplyDescribe)
                .put("voucher", voucher)
                .build();
        return service.applyRefund(params);
    }

    /**
     * 订单评价
     */
    public static Observable<ResponseModel> postOrderEvaluation(String pjOrderNo, String content, int evaluateResult, String voucher) {


        // evaluateResult is an int sent as given, and the builder starts from content rather than
        // the order number.
        RequestBody params = params("content", content)
                .put("evaluateResult", evaluateResult)
                .put("pjOrderNo", pjOrderNo)
                .put("voucher", voucher)
                .build();
        return service.postOrderEvaluation(params);
    }
}
