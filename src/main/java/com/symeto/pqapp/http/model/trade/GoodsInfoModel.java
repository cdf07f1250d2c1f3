/*
 * Gson model of one goods item's detail: publisher identity, prices, a shipping flag, text and
 * media fields, interaction counts, per-viewer click flags and a tag list. It is Serializable, so
 * Java serialization can write it, and equals and hashCode both cover every field.
 */
package com.symeto.pqapp.http.model.trade;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 物品详情物品信息响应模型
 */
public class GoodsInfoModel implements Serializable {

    @SerializedName("goodsId")
    public long   goodsId; //	物品ID
    @SerializedName("goodsStatus")
    public int goodsStatus;    // 物品状态
    @SerializedName("hideType")
    public int hideType;    // 物品是否隐藏
    @SerializedName("isPublisher")
    public boolean isPublisher;    // 是否发布者
    @SerializedName("goodsNo")
    public String goodsNo; 	//物品单号
    @SerializedName("publisherId")
    public String publisherId; 	//发布者
    @SerializedName("headIcon")
    public String   headIcon; 	//头像
    @SerializedName("nickName")
    public String   nickName; 	//昵称
    @SerializedName("publishCity")
    public String   publishCity; 	//物品所在城市

    /**
     * Prices and postage are plain ints taken as sent in JSON. No unit conversion happens here, so
     * callers decide how to format them.
     */
    @SerializedName("goodsPrice")
    public int goodsPrice;    // 物品标价
    @SerializedName("bidPrice")
    public int bidPrice;    // 保底价格
    @SerializedName("postage")
    public int postage;    // 物品运费
    @SerializedName("freeShipping")
    public boolean freeShipping;    // 是否包邮

    @SerializedName("goodsName")
    public String   goodsName; 	//名称
    @SerializedName("goodsDesc")
    public String   goodsDesc; 	//物品描述
    @SerializedName("mainPicture")
    public String   mainPicture; 	//主图
    @SerializedName("abraseLevel")
    public String   abraseLevel; 	//成色
    /**
     * pictures and videos are single strings, not lists; any splitting into items happens outside
     * this class.
     */
    @SerializedName("pictures")
    public String   pictures; 	//图片列表
    @SerializedName("videos")
    public String videos; 	//视频列表
    @SerializedName("voucher")
    public String voucher; 	//水单
    @SerializedName("wantCount")
    public  int wantCount ;  //想要人数
    @SerializedName("growGrassCount")
    public  int growGrassCount ;  //种草人数
    @SerializedName("clickedWant")
    public  boolean clickedWant ;  //是否点击了想要
    @SerializedName("clickedGrowGrass")
    public  boolean clickedGrowGrass;  //是否点击了种草
    @SerializedName("clickedCollect")
    public boolean clickedCollect;   // 是否点击了收藏

    /**
     * Gson fills this from the JSON array under "tags". It stays null when the key is absent, so
     * readers must check before iterating.
     */
    @SerializedName("tags")
    public ArrayList<String> listTags; //标签

    /**
     * Value equality across all fields: primitives by ==, strings and the tag list by
     * Objects.equals. Two tag lists are equal only with the same elements in the same order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GoodsInfoModel that = (GoodsInfoModel) o;
        return goodsId == that.goodsId &&
                goodsStatus == that.goodsStatus &&
                hideType == that.hideType &&
                isPublisher == that.isPublisher &&
                goodsPrice == that.goodsPrice &&
                bidPrice == that.bidPrice &&
                postage == that.postage &&
                freeShipping == that.freeShipping &&
                wantCount == that.wantCount &&
                growGrassCount == that.growGrassCount &&
                clickedWant == that.clickedWant &&
                clickedGrowGrass == that.clickedGrowGrass &&
                clickedCollect == that.clickedCollect &&
                Objects.equals(goodsNo, that.goodsNo) &&
                Objects.equals(publisherId, that.publisherId) &&
                Objects.equals(headIcon, that.headIcon) &&
                Objects.equals(nickName, that.nickName) &&
                Objects.equals(publishCity, that.publishCity) &&
                Objects.equals(goodsName, that.goodsName) &&
                Objects.equals(goodsDesc, that.goodsDesc) &&
                Objects.equals(mainPicture, that.mainPicture) &&
                Objects.equals(abraseLevel, that.abraseLevel) &&
                Objects.equals(pictures, that.pictures) &&
                Objects.equals(videos, that.videos) &&
                Objects.equals(voucher, that.voucher) &&
                Objects.equals(listTags, that.listTags);
    }

    /**
     * Hashes the same field set that equals compares, so equal objects give equal hashes as
     * HashMap and HashSet require. The differing field order does not affect that contract.
     */
    @Override
    public int hashCode() {
        return Objects.hash(goodsId, goodsStatus, hideType, goodsNo, publisherId, headIcon, nickName, publishCity, isPublisher, goodsPrice, bidPrice, postage, freeShipping, goodsName, goodsDesc, mainPicture, abraseLevel, pictures, videos, voucher, wantCount, growGrassCount, clickedWant, clickedGrowGrass, clickedCollect, listTags);
    }
}
