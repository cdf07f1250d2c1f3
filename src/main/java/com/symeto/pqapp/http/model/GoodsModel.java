/*
 * Goods listing parsed by Gson, with price, postage, status, seller display fields and media
 * strings. equals and hashCode both cover all thirteen fields, collectionTime included, so the
 * same goods fetched with different collectionTime values compare unequal.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class GoodsModel {
    @SerializedName("collectionTime")
    public long collectionTime;
    @SerializedName("goodsDesc")
    public String goodsDesc;
    @SerializedName("goodsId")
    public long goodsId;
    @SerializedName("goodsName")
    public String goodsName;
    /**
     * Gson reads price and postage as int, so a JSON number with a fractional part, such as 12.5,
     * fails to parse instead of being rounded.
     */
    @SerializedName("goodsPrice")
    public int goodsPrice;
    @SerializedName("postage")
    public int postage;
    @SerializedName("goodsStatus")
    public int goodsStatus;
    @SerializedName("headIcon")
    public String headIcon;
    @SerializedName("mainPicture")
    public String mainPicture;
    @SerializedName("nickName")
    public String nickName;
    /**
     * pictures and videos are single strings, not lists, holding whatever text the JSON carries.
     */
    @SerializedName("pictures")
    public String pictures;
    @SerializedName("publishUserInfo")
    public String publishUserInfo;
    @SerializedName("videos")
    public String videos;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        GoodsModel that = (GoodsModel) obj;
        return collectionTime == that.collectionTime && goodsId == that.goodsId && goodsPrice == that.goodsPrice && postage == that.postage && goodsStatus == that.goodsStatus && Objects.equals(goodsDesc, that.goodsDesc) && Objects.equals(goodsName, that.goodsName) && Objects.equals(headIcon, that.headIcon) && Objects.equals(mainPicture, that.mainPicture) && Objects.equals(nickName, that.nickName) && Objects.equals(pictures, that.pictures) && Objects.equals(publishUserInfo, that.publishUserInfo) && Objects.equals(videos, that.videos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(collectionTime, goodsDesc, goodsId, goodsName, goodsPrice, postage, goodsStatus, headIcon, mainPicture, nickName, pictures, publishUserInfo, videos);
    }
}
