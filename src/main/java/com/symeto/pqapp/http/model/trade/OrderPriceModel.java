/*
 * Gson-mapped, Serializable holder for an order's pricing: the order number, an expiry time and
 * three int amounts for pay fee, price and postage.
 */
package com.symeto.pqapp.http.model.trade;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderPriceModel implements Serializable {

    @SerializedName("expireTime")
    public long expireTime;
    @SerializedName("orderNo")
    public String orderNo;
    @SerializedName("orderPayFee")
    public int orderPayFee;
    @SerializedName("orderPrice")
    public int orderPrice;
    @SerializedName("postage")
    public int postage;

}
