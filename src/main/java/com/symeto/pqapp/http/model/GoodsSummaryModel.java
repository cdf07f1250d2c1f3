/*
 * Holds a short goods summary that Gson parses: id, goodsNo, name, main picture, price, postage,
 * the counters growGrass and want, and the flags clickedGrowGrass and isSelf. equals and hashCode
 * both cover all ten fields.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class GoodsSummaryModel {
    // clickedGrowGrass 点赞标识
    @SerializedName("clickedGrowGrass")
    public boolean clickedGrowGrass;

    @SerializedName("goodsId")
    public long goodsId;

    @SerializedName("goodsName")
    public String goodsName;

    @SerializedName("goodsNo")
    public String goodsNo;

    @SerializedName("growGrass")
    public int growGrass;

    @SerializedName("isSelf")
    public boolean isSelf;

    @SerializedName("mainPicture")
    public String mainPicture;

    @SerializedName("price")
    public int price;

    @SerializedName("want")
    public int want;

    /**
     * postage is an int here, while GoodsItemModel keeps it as a String, so moving a value between
     * the two types needs explicit conversion.
     */
    @SerializedName("postage")
    public int postage;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        GoodsSummaryModel that = (GoodsSummaryModel) obj;
        // All seven primitive fields are checked with != before the three strings, so a numeric or
        // flag difference ends the check before any Objects.equals call. Null strings on both
        // sides count as equal.
        return !(clickedGrowGrass != that.clickedGrowGrass
                || goodsId != that.goodsId
                || growGrass != that.growGrass
                || isSelf != that.isSelf
                || price != that.price
                || want != that.want
                || postage != that.postage
                || !Objects.equals(goodsName, that.goodsName)
                || !Objects.equals(goodsNo, that.goodsNo)
                || !Objects.equals(mainPicture, that.mainPicture));
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                clickedGrowGrass,
                goodsId,
                goodsName,
                goodsNo,
                growGrass,
                isSelf,
                mainPicture,
                price,
                want,
                postage);
    }
}
