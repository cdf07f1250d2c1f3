/*
 * Holds one goods item's detail, filled by Gson from the JSON names on its fields, with equals and
 * hashCode over all eleven fields.
 */
package com.symeto.pqapp.http.model.trade;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class GoodsDetail {
    @SerializedName("goodsId")
    public long goodsId;
    @SerializedName("goodsName")
    public String goodsName;
    @SerializedName("goodsNo")
    public String goodsNo;
    /**
     * goodsStatus and hideType are plain ints, and this class does not map their values to any
     * meaning.
     */
    @SerializedName("goodsStatus")
    public int goodsStatus;
    @SerializedName("hideType")
    public int hideType;
    @SerializedName("growGrassCount")
    public int growGrassCount;
    @SerializedName("mainPicture")
    public String mainPicture;
    @SerializedName("price")
    public int price;
    @SerializedName("refuseReason")
    public String refuseReason;
    @SerializedName("wantCount")
    public int wantCount;
    /**
     * postage and price stay the ints sent in the JSON; no unit conversion happens here.
     */
    @SerializedName("postage")
    public int postage;//运费

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GoodsDetail goodsDetail = (GoodsDetail) o;
        return goodsId == goodsDetail.goodsId && goodsStatus == goodsDetail.goodsStatus && hideType == goodsDetail.hideType && growGrassCount == goodsDetail.growGrassCount && price == goodsDetail.price && wantCount == goodsDetail.wantCount && postage == goodsDetail.postage && Objects.equals(goodsName, goodsDetail.goodsName) && Objects.equals(goodsNo, goodsDetail.goodsNo) && Objects.equals(mainPicture, goodsDetail.mainPicture) && Objects.equals(refuseReason, goodsDetail.refuseReason);
    }

    @Override
    public int hashCode() {
        return Objects.hash(goodsId, goodsName, goodsNo, goodsStatus, hideType, growGrassCount, mainPicture, price, refuseReason, wantCount, postage);
    }
}
