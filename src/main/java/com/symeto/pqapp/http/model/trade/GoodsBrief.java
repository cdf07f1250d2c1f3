/*
 * Holds a goods summary that Gson fills by the serialized field names, with value equality over
 * all four fields.
 */
package com.symeto.pqapp.http.model.trade;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class GoodsBrief {
    @SerializedName("goodsId")
    public long goodsId;
    @SerializedName("goodsName")
    public String goodsName;
    @SerializedName("mainPicture")
    public String mainPicture;
    @SerializedName("price")
    public int price;

    /**
     * The explicit no-argument constructor gives Gson a constructor to call when it builds
     * instances.
     */
    public GoodsBrief() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GoodsBrief that = (GoodsBrief) o;
        return goodsId == that.goodsId && price == that.price
                && Objects.equals(goodsName, that.goodsName)
                && Objects.equals(mainPicture, that.mainPicture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(goodsId, goodsName, mainPicture, price);
    }
}
