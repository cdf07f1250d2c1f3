/*
 * Declares the Retrofit endpoints for the order flow: placing an order, creating the payment
 * order, listing and reading orders, cancelling, confirming receipt, deleting, evaluating,
 * reminding, changing price, refunds, and shipping through logistics companies. Most
 * state-changing calls POST a RequestBody that the caller builds, while reads and a few actions
 * such as orderRemind and modifyRefund pass plain query parameters. Orders live under pj/order,
 * but the payment order lives under proq/trade and logistics calls under pj/logistics. Results
 * arrive as Observables of ResponseModel, typed where the call declares data and raw where it does
 * not.
 */
package com.symeto.pqapp.api2;

import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.ComboModel;
import com.symeto.pqapp.http.model.trade.CreatePayModel;
import com.symeto.pqapp.http.model.trade.ExpressCompanyModel;
import com.symeto.pqapp.http.model.trade.ExpressInfoModel;
import com.symeto.pqapp.http.model.trade.GoodsOrderModel;
import com.symeto.pqapp.http.model.trade.OrderPriceModel;
import com.symeto.pqapp.http.model.OrderDetail;
import com.symeto.pqapp.http.model.OrderBrief;
import com.symeto.pqapp.http.model.OrderSoldTotal;

import io.reactivex.Observable;

import java.util.List;
import java.util.Vector;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A few calls break the common pattern. orderModifyPrice POSTs to pj/order/detail, the same path
 * orderDetail reads with GET, so only the HTTP method separates them. modifyRefund sends all its
 * fields as GET query parameters: a null refundReason, supplyDescribe or voucher is left out,
 * while refundType, an int, is always sent. getExpressPrice passes weight as a string, and the
 * company list is declared as a Vector while getExpressCom yields a List.
 */
public interface OrderApi {

    /**
     * 获取已出售的金额总额
     */
    @GET("pj/order/queryTotalSellerAmount")
    Observable<ResponseModel<OrderSoldTotal>> orderSoldTotal();

    /**
     * 商品下单
     */
    @POST("pj/order/create")
    Observable<ResponseModel<OrderPriceModel>> createOrder(@Body RequestBody body);

    /**
     * 生成支付订单
     */
    @POST("proq/trade/create")
    Observable<ResponseModel<CreatePayModel>> createPayOrder(@Body RequestBody body);

    /**
     * 获取订单列表
     */
    @GET("pj/order/list")
    Observable<ResponseModel<OrderBrief>> orderList(@Query("queryType") String queryType, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 根据组 Id查询信息
     */
    @GET("pj/order/detailByGroupId")
    Observable<ResponseModel<GoodsOrderModel>> getGroupInfoModel(@Query("groupId") String groupId);

    /**
     * 获取订单详情
     */
    @GET("pj/order/detail")
    Observable<ResponseModel<OrderDetail>> orderDetail(@Query("orderNo") String orderNo);

    /**
     * 取消订单
     */
    @POST("pj/order/cancelOrder")
    Observable<ResponseModel> orderCancle(@Body RequestBody body);

    /**
     * 确认收货
     */
    @POST("pj/order/confirmReceive")
    Observable<ResponseModel> orderConfirm(@Body RequestBody body);

    /**
     * 订单删除
     */
    @POST("pj/order/remove")
    Observable<ResponseModel> orderDelete(@Body RequestBody body);

    /**
     * 订单评价
     */
    @POST("pj/order/evaluate")
    Observable<ResponseModel> postOrderEvaluation(@Body RequestBody body);

    /**
     * 订单提醒
     */
    @GET("pj/order/remind")
    Observable<ResponseModel> orderRemind(@Query("orderNo") String orderNo, @Query("remindType") String remindType);

    /**
     * 修改价格
     */
    @POST("pj/order/detail")
    Observable<ResponseModel> orderModifyPrice(@Body RequestBody body);

    /**
     * 申请退款
     */
    @POST("pj/refund/applyRefund")
    Observable<ResponseModel> applyRefund(@Body RequestBody body);

    /**
     * 修改退款
     */
    @GET("pj/refund/modifyRefundOrder")
    Observable<ResponseModel> modifyRefund(@Query("bsRefundNo") String bsRefundNo, @Query("refundReason") String refundReason, @Query("refundType") int refundType, @Query("supplyDescribe") String supplyDescribe, @Query("voucher") String voucher);

    /**
     * 获取物流公司列表
     */
    @GET("pj/logistics/company/list")
    Observable<ResponseModel<Vector<ExpressCompanyModel>>> getCompanyList();

    /**
     * 物流单信息回填
     */
    @POST("pj/logistics/addInfo")
    Observable<ResponseModel> postLogisticsInfo(@Body RequestBody body);

    /**
     * 查询可用快递公司列表
     */
    @POST("pj/logistics/querySupportCom")
    Observable<ResponseModel<List<ExpressCompanyModel>>> getExpressCom(@Body RequestBody body);

    /**
     * 获取物流信息
     */
    @POST("pj/logistics/delivery")
    Observable<ResponseModel<ExpressInfoModel>> postDelivery(@Body RequestBody body);

    /**
     * 修改上门取件信息
     */
    @POST("pj/logistics/delivery/modify")
    Observable<ResponseModel<ExpressInfoModel>> modifyDelivery(@Body RequestBody body);

    /**
     * 取消上门取件
     */
    @POST("pj/logistics/delivery/cancel")
    Observable<ResponseModel> cancelDelivery(@Body RequestBody body);

    /**
     * 查询运单价格
     */
    @GET("pj/logistics/delivery/queryPrice")
    Observable<ResponseModel<ComboModel>> getExpressPrice(@Query("com") String com, @Query("recManPrintAddr") String recManPrintAddr, @Query("sendManPrintAddr") String sendManPrintAddr, @Query("weight") String weight);
}
