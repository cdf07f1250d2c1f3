/*
 * Holds the full detail of one order as Gson decodes it, matching each field to the JSON key in
 * its SerializedName annotation and leaving absent keys at null or 0. The orderProcess field is
 * untyped, so whatever JSON arrives there is stored as Gson's generic maps, lists, strings,
 * numbers or booleans. Equals, hashCode and toString all cover the same 26 fields.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * @Description:订单详情
 */
public class OrderDetail implements Serializable {

    /**
     * buyerName : <string>  买家姓名
     * buyerNickName: <string> 买家昵称
     * buyerPhone : <string>  买家手机号
     * closeReason: 关闭原因
     * createTime : <number>  下单时间
     * address : <string>  地址
     * evaluationStatus : <number>  评价状态
     * expireTime : <number>  自动关闭时间
     * goodsDesc : <string>  商品描述
     * goodsName : <string>  商品名称
     * goodsPrice : <number>  商品价格
     * groupId : <string>  会话组ID
     * mainPicture : <string>  头图
     * orderAfterStatus : <number>  售后单状态
     * orderNo : <string>  订单号
     * orderPrice : <number>  订单价格
     * orderProcess : <Object>  交易流程
     * orderStatus : <number>  订单状态
     * payChannel : <string>  支付方式
     * postage : <number>  邮费
     * refundNo : <string>  退款单号
     * roleType : <number>  用户本人身份类型
     * sellerNickName: <string>  卖家昵称
     */

    @SerializedName("buyerName")
    public String buyerName;
    @SerializedName("buyerNickName")
    public String buyerNickName;
    @SerializedName("buyerPhone")
    public String buyerPhone;
    @SerializedName("closeReason")
    public String closeReason;
    /**
     * CreateTime and expireTime are longs taken as sent; no unit conversion or comparison between
     * them happens here.
     */
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("address")
    public String address;
    @SerializedName("evaluationStatus")
    public int evaluationStatus;
    @SerializedName("expireTime")
    public long expireTime;
    @SerializedName("goodsDesc")
    public String goodsDesc;
    @SerializedName("goodsName")
    public String goodsName;
    @SerializedName("goodsPrice")
    public int goodsPrice;
    @SerializedName("groupId")
    public String groupId;
    @SerializedName("mainPicture")
    public String mainPicture;
    @SerializedName("orderAfterStatus")
    public int orderAfterStatus;
    @SerializedName("orderNo")
    public String orderNo;
    /**
     * OrderPrice, goodsPrice and postage are ints from the response; the class neither checks nor
     * derives one from the others.
     */
    @SerializedName("orderPrice")
    public int orderPrice;
    /**
     * Because the field is declared as Object, Gson picks the type from the JSON. An object
     * becomes a LinkedTreeMap, an array becomes an ArrayList and a number becomes a Double, so an
     * integer 2 inside this subtree reads back as 2.0.
     */
    @SerializedName("orderProcess")
    public Object orderProcess;
    @SerializedName("orderStatus")
    public int orderStatus;
    @SerializedName("payChannel")
    public String payChannel;
    @SerializedName("postage")
    public int postage;
    @SerializedName("refundNo")
    public String refundNo;
    /**
     * RefundType, cancelType and refuseReason are decoded, compared, hashed and printed like the
     * rest, and the two ints default to 0 when their keys are missing.
     */
    @SerializedName("refundType")
    public int refundType;
    @SerializedName("cancelType")
    public int cancelType;
    @SerializedName("refuseReason")
    public String refuseReason;
    /**
     * RoleType is a raw int; this class gives its values no meaning.
     */
    @SerializedName("roleType")
    public int roleType;
    @SerializedName("sellerNickName")
    public String sellerNickName;

    /**
     * Compares 11 numeric fields with == and 15 references with Objects.equals. For orderProcess
     * this calls the map or list equals, which compares contents, so two details decoded from
     * identical JSON are equal. Objects of another runtime class, subclasses included, never are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OrderDetail that = (OrderDetail) o;
        return orderStatus == that.orderStatus &&
                orderAfterStatus == that.orderAfterStatus &&
                evaluationStatus == that.evaluationStatus &&
                cancelType == that.cancelType &&
                expireTime == that.expireTime &&
                goodsPrice == that.goodsPrice &&
                postage == that.postage &&
                orderPrice == that.orderPrice &&
                createTime == that.createTime &&
                roleType == that.roleType &&
                refundType == that.refundType &&
                Objects.equals(orderNo, that.orderNo) &&
                Objects.equals(refundNo, that.refundNo) &&
                Objects.equals(orderProcess, that.orderProcess) &&
                Objects.equals(refuseReason, that.refuseReason) &&
                Objects.equals(closeReason, that.closeReason) &&
                Objects.equals(goodsName, that.goodsName) &&
                Objects.equals(goodsDesc, that.goodsDesc) &&
                Objects.equals(mainPicture, that.mainPicture) &&
                Objects.equals(buyerPhone, that.buyerPhone) &&
                Objects.equals(buyerName, that.buyerName) &&
                Objects.equals(address, that.address) &&
                Objects.equals(sellerNickName, that.sellerNickName) &&
                Objects.equals(buyerNickName, that.buyerNickName) &&
                Objects.equals(payChannel, that.payChannel) &&
                Objects.equals(groupId, that.groupId);
    }

    /**
     * The field order differs from equals, but only the set of fields matters for consistency;
     * keep the two sets identical.
     */
    @Override
    public int hashCode() {
        return Objects.hash(orderNo, refundNo, orderStatus, orderAfterStatus, evaluationStatus, cancelType, orderProcess, expireTime, refuseReason, closeReason, goodsName, goodsDesc, mainPicture, goodsPrice, postage, orderPrice, buyerPhone, buyerName, address, sellerNickName, buyerNickName, createTime, payChannel, roleType, refundType, groupId);
    }

    /**
     * Builds a one-line debug string labelled OrderDetailModel, with strings in quotes and numbers
     * bare. A null orderNo prints as orderNo='null', while postage 800 prints as postage=800.
     * OrderProcess prints through its own toString, and the buyer's phone and address appear in
     * full.
     */
    @Override
    public String toString() {
        return "OrderDetailModel{" +
                "orderNo='" + orderNo + '\'' +
                ", refundNo='" + refundNo + '\'' +
                ", orderStatus=" + orderStatus +
                ", orderAfterStatus=" + orderAfterStatus +
                ", evaluationStatus=" + evaluationStatus +
                ", cancelType=" + cancelType +
                ", orderProcess=" + orderProcess +
                ", expireTime=" + expireTime +
                ", refuseReason='" + refuseReason + '\'' +
                ", closeReason='" + closeReason + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDesc='" + goodsDesc + '\'' +
                ", mainPicture='" + mainPicture + '\'' +
                ", goodsPrice=" + goodsPrice +
                ", postage=" + postage +
                ", orderPrice=" + orderPrice +
                ", buyerPhone='" + buyerPhone + '\'' +
                ", buyerName='" + buyerName + '\'' +
                ", address='" + address + '\'' +
                ", sellerNickName='" + sellerNickName + '\'' +
                ", buyerNickName='" + buyerNickName + '\'' +
                ", createTime=" + createTime +
                ", payChannel='" + payChannel + '\'' +
                ", roleType=" + roleType +
                ", refundType=" + refundType +
                ", groupId='" + groupId + '\'' +
                '}';
    }

}
