/*
 * Extends the imported IM library's Message class with extra Gson-mapped fields for an order or
 * refund card. These cover ids, avatar and nickname maps, status codes, title and content text,
 * and a goods preview.
 */
package com.symeto.pqapp.http.model.trade;

import com.google.gson.annotations.SerializedName;

import io.rong.imlib.model.Message;

import java.util.Map;

public class MsgCardModel extends Message {
    @SerializedName("groupId")
    public String groupId; //分组id

    @SerializedName("refundNo")
    public String refundNo; //退款单号

    @SerializedName("orderNo")
    public String orderNo; //交易订单号
    /**
     * Gson builds these maps from JSON objects with string keys and values; they are null when the
     * key is missing.
     */
    @SerializedName("headIconMap")
    public Map<String, String> headIconMap; //头像
    @SerializedName("nicknameMap")
    public Map<String, String> nicknameMap; //昵称

    @SerializedName("orderStatus")
    public int orderStatus; //交易订单状态
    @SerializedName("cancelType")
    public int cancelType;    // 订单取消类型
    @SerializedName("evaluationStatus")
    public int evaluationStatus;   // 评价状态

    @SerializedName("title")
    public String title; //标题

    @SerializedName("content")
    public String content; //描述

    @SerializedName("roleType")
    public int roleType;    // 身份类型


    @SerializedName("refundType")
    public int refundType; //退款单状态

    @SerializedName("goodsName")
    public String goodsName; //物品名称
    @SerializedName("goodsMainPicture")
    public String goodsMainPicture; //物品首图

    /**
     * The field name differs from the JSON key "type"; Gson matches the annotation.
     */
    @SerializedName("type")
    public String messageType; //自定义消息类型名称

}
