/*
 * Wraps the single amount that Gson decodes from the key totalSellAmount.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

public class OrderSoldTotal {

    /**
     * totalSellAmount : 售出总金额
     */

    @SerializedName("totalSellAmount")
    public double totalSellAmount;

    /**
     * A double prints with a decimal part, so 100 shows as totalSellAmount=100.0.
     */
    @Override
    public String toString() {
        return "OrderSoldTotalModel{" +
                "totalSellAmount=" + totalSellAmount +
                '}';
    }

}
