/*
 * Carries the summary of one order or after-sale case as Gson decodes it from the JSON keys in the
 * SerializedName annotations, with missing keys left at null or 0. It implements Serializable so
 * it can pass through Java serialization, and every field is a String or int. Equality and hashing
 * both cover all 16 fields.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * ***********************************************
 * 包名:com.symeto.pqapp.http.model
 * 描述:订单概要
 * ***********************************************
 */
public class OrderBrief implements Serializable {

    /**
     * headIcon : <string>  头像
     * nickName : <string>  用户昵称
     * goodsNo: 商品编号
     * mainPicture : <string>  商品图片
     * goodsName : <string>  商品名称
     * price : <number>  总价
     * goodsPrice : <number>  商品价格
     * postage : <number>  邮费
     * orderNo : <string>  订单编号
     * refundNo : <string>  售后单号
     * orderStatus : <number>  订单状态
     * orderAfterStatus : <number>  售后状态
     * evaluationStatus : <number>  评论状态
     * cancelType: <number>  取消订单类型
     * refundType: <number>  退款单状态
     * groupId: <string>  会话组ID
     */

    @SerializedName("headIcon")
    public String headIcon;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("goodsNo")
    public String goodsNo;
    @SerializedName("mainPicture")
    public String mainPicture;
    @SerializedName("goodsName")
    public String goodsName;
    /**
     * Price, goodsPrice and postage are plain ints decoded as sent. Nothing here derives price
     * from the other two, so the three values are kept exactly as the server supplies them.
     */
    @SerializedName("price")
    public int price;
    @SerializedName("goodsPrice")
    public int goodsPrice;
    @SerializedName("postage")
    public int postage;
    @SerializedName("orderNo")
    public String orderNo;
    @SerializedName("refundNo")
    public String refundNo;
    /**
     * The status and type codes are raw ints that this class gives no meaning. A value of 0 is
     * also what an absent key decodes to.
     */
    @SerializedName("orderStatus")
    public int orderStatus;
    @SerializedName("orderAfterStatus")
    public int orderAfterStatus;
    @SerializedName("evaluationStatus")
    public int evaluationStatus;
    @SerializedName("cancelType")
    public int cancelType;
    @SerializedName("refundType")
    public int refundType;
    @SerializedName("groupId")
    public String groupId;

    /**
     * Compares the 8 int fields with == and the 8 strings with Objects.equals, where null matches
     * only null. A different runtime class always gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OrderBrief that = (OrderBrief) o;
        return price == that.price &&
                goodsPrice == that.goodsPrice &&
                postage == that.postage &&
                orderStatus == that.orderStatus &&
                orderAfterStatus == that.orderAfterStatus &&
                evaluationStatus == that.evaluationStatus &&
                cancelType == that.cancelType &&
                refundType == that.refundType &&
                Objects.equals(headIcon, that.headIcon) &&
                Objects.equals(nickName, that.nickName) &&
                Objects.equals(goodsNo, that.goodsNo) &&
                Objects.equals(mainPicture, that.mainPicture) &&
                Objects.equals(goodsName, that.goodsName) &&
                Objects.equals(orderNo, that.orderNo) &&
                Objects.equals(refundNo, that.refundNo) &&
                Objects.equals(groupId, that.groupId);
    }

    /**
     * Hashes the same 16 fields that equals compares, so equal instances share a hash; keep both
     * lists in step when adding a field.
     */
    @Override
    public int hashCode() {
        return Objects.hash(headIcon, nickName, goodsNo, mainPicture, goodsName, price, goodsPrice, postage, orderNo, refundNo, orderStatus, orderAfterStatus, evaluationStatus, cancelType, refundType, groupId);
    }

}
