/*
 * Gson model of an order view made of two nested parts, goodsDetail and orderDetail, each mapped
 * from its own JSON object. Both nested classes implement Serializable, which the outer object
 * needs in order to serialize. A non-null field of a non-serializable type would make Java
 * serialization throw.
 */
package com.symeto.pqapp.http.model.trade;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodsOrderModel implements Serializable {

    @SerializedName("goodsDetail")
    public GoodsDetail goodsDetail;
    @SerializedName("orderDetail")
    public OrderDetail orderDetail;


    /**
     * Item snapshot inside the order. goodsId is a String here, so it compares as text, not as a
     * number.
     */
    public static class GoodsDetail implements Serializable{

        @SerializedName("goodsId")
        public String goodsId;
        @SerializedName("goodsNo")
        public String goodsNo;
        @SerializedName("goodsStatus")
        public int		goodsStatus;		//	物品状态
        @SerializedName("hideType")
        public int		hideType;		//	物品是否隐藏
        @SerializedName("publishUserId")
        public String publishUserId;		//	发布者

        @SerializedName("goodsPrice")
        public int		goodsPrice;	//	物品标价
        @SerializedName("bidPrice")
        public int		bidPrice;		//	保底价格
        @SerializedName("postage")
        public int		postage;		//	物品运费
        @SerializedName("freeShipping")
        public boolean freeShipping;	//	是否包邮


        @SerializedName("goodsName")
        public String goodsName;
        @SerializedName("goodsDesc")
        public String goodsDesc;
        @SerializedName("mainPicture")
        public String mainPicture;

    }

    /**
     * Holds the order state, both parties' identities, amounts, status codes and timestamps. The
     * status and type ints are raw codes whose meaning this class does not define.
     */
    public static class OrderDetail implements Serializable {

        @SerializedName("buyerHeadIcon")
        public String buyerHeadIcon;  //	买家头像
        @SerializedName("buyerId")
        public String buyerId;  // 买家ID
        @SerializedName("buyerNickName")
        public String buyerNickName;  // 买家昵称

        @SerializedName("sellerHeadIcon")
        public String sellerHeadIcon;  //	卖家头像
        @SerializedName("sellerId")
        public String sellerId;  // 卖家ID
        @SerializedName("sellerNickName")
        public String sellerNickName;  // 卖家昵称


        @SerializedName("closeReason")
        public String closeReason;  // 订单关闭原因

        @SerializedName("orderNo")
        public String orderNo;  //订单编号
        @SerializedName("orderStatus")
        public int orderStatus;  // 订单状态
        @SerializedName("cancelType")
        public int cancelType;  // 订单取消类型

        @SerializedName("payChannel")
        public String payChannel;  //支付渠道
        /**
         * orderPrice is an int while postage below is a String, so summing them needs postage
         * parsed first.
         */
        @SerializedName("orderPrice")
        public  int orderPrice;  //订单总价格

        @SerializedName("postage")
        public String postage;  //邮费

        @SerializedName("orderAfterStatus")
        public int orderAfterStatus;  //退款状态

        @SerializedName("goodsPrice")
        public int goodsPrice;  //商品单价
        @SerializedName("goodsName")
        public String goodsName;  //商品名称
        @SerializedName("goodsDesc")
        public String goodsDesc;  //商品描述
        @SerializedName("mainPicture")
        public String mainPicture;  //商品首图


        @SerializedName("evaluationStatus")
        public int evaluationStatus;  //评价状态
        @SerializedName("refundType")
        public int refundType;  //退款类型
        @SerializedName("roleType")
        public int roleType;  //身份

        /**
         * Both times are longs copied straight from JSON; this class neither converts nor checks
         * their unit.
         */
        @SerializedName("expireTime")
        public long expireTime;  //订单过期时间
        @SerializedName("createTime")
        public long createTime;  //交易时间

        /**
         * Gson leaves refundNo and refuseReason null unless the response includes them.
         */
        @SerializedName("refundNo")
        public String refundNo;  //售后单号
        @SerializedName("refuseReason")
        public String refuseReason;  //拒绝原因


    }
}
