/*
 * Holds a goods publish record parsed by Gson, with the same nine fields and JSON names as
 * GoodsPublishInfo. It declares no constructor, so it gets Java's default no-argument one for Gson
 * to use.
 */
package com.symeto.pqapp.http.model.trade;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class GoodsPublishRecord {

    @SerializedName("goodsId")
    public long goodsId;
    @SerializedName("goodsName")
    public String goodsName;
    @SerializedName("goodsNo")
    public String goodsNo;
    @SerializedName("mainPicture")
    public String mainPicture;
    @SerializedName("price")
    public int price;
    @SerializedName("publishType")
    public int publishType;
    @SerializedName("videos")
    public String videos;
    @SerializedName("wantCount")
    public int wantCount;
    @SerializedName("postage")
    public int postage;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GoodsPublishRecord that = (GoodsPublishRecord) o;
        return goodsId == that.goodsId && price == that.price && publishType == that.publishType && wantCount == that.wantCount && postage == that.postage && Objects.equals(goodsName, that.goodsName) && Objects.equals(goodsNo, that.goodsNo) && Objects.equals(mainPicture, that.mainPicture) && Objects.equals(videos, that.videos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(goodsId, goodsName, goodsNo, mainPicture, price, publishType, videos, wantCount, postage);
    }
}
