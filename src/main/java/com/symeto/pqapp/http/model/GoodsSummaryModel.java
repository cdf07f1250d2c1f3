package com.symeto.pqapp.http.model;

import java.util.Objects;

public class GoodsSummaryModel {
    // clickedGrowGrass 点赞标识
    @e.c.c.z.c_2("clickedGrowGrass")
    public boolean clickedGrowGrass;

    @e.c.c.z.c_2("goodsId")
    public long goodsId;

    @e.c.c.z.c_2("goodsName")
    public String goodsName;

    @e.c.c.z.c_2("goodsNo")
    public String goodsNo;

    @e.c.c.z.c_2("growGrass")
    public int growGrass;

    @e.c.c.z.c_2("isSelf")
    public boolean isSelf;

    @e.c.c.z.c_2("mainPicture")
    public String mainPicture;

    @e.c.c.z.c_2("price")
    public int price;

    @e.c.c.z.c_2("want")
    public int want;

    @e.c.c.z.c_2("postage")
    public int postage;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        GoodsSummaryModel that = (GoodsSummaryModel) obj;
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
