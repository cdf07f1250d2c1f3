package com.symeto.pqapp.http.model;

import java.util.Objects;

public class GoodsItemModel {

    @e.c.c.z.c_2("goodsId")
    public long goodsId;

    @e.c.c.z.c_2("goodsNo")
    public String goodsNo;

    @e.c.c.z.c_2("goodsName")
    public String goodsName;

    @e.c.c.z.c_2("goodsDesc")
    public String goodsDesc;

    @e.c.c.z.c_2("mainPicture")
    public String mainPicture;

    @e.c.c.z.c_2("offerPriceType")
    public int offerPriceType;

    @e.c.c.z.c_2("price")
    public int price;

    @e.c.c.z.c_2("bidPrice")
    public int bidPrice;

    @e.c.c.z.c_2("postage")
    public String postage;

    @e.c.c.z.c_2("freeShipping")
    public boolean freeShipping;

    @e.c.c.z.c_2("abraseLevel")
    public int abraseLevel;

    @e.c.c.z.c_2("category")
    public String category;

    @e.c.c.z.c_2("categoryId")
    public long categoryId;

    @e.c.c.z.c_2("pictures")
    public String pictures;

    @e.c.c.z.c_2("videos")
    public String videos;

    @e.c.c.z.c_2("voucher")
    public String voucher;

    @e.c.c.z.c_2("publishCity")
    public String publishCity;

    @e.c.c.z.c_2("publishType")
    public int publishType;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        GoodsItemModel that = (GoodsItemModel) obj;
        return !(goodsId != that.goodsId
                || offerPriceType != that.offerPriceType
                || freeShipping != that.freeShipping
                || abraseLevel != that.abraseLevel
                || publishType != that.publishType
                || !Objects.equals(goodsNo, that.goodsNo)
                || !Objects.equals(goodsName, that.goodsName)
                || !Objects.equals(goodsDesc, that.goodsDesc)
                || !Objects.equals(mainPicture, that.mainPicture)
                || !Objects.equals(price, that.price)
                || !Objects.equals(bidPrice, that.bidPrice)
                || !Objects.equals(postage, that.postage)
                || !Objects.equals(category, that.category)
                || !Objects.equals(categoryId, that.categoryId)
                || !Objects.equals(pictures, that.pictures)
                || !Objects.equals(videos, that.videos)
                || !Objects.equals(voucher, that.voucher)
                || !Objects.equals(publishCity, that.publishCity));
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                goodsId,
                goodsNo,
                goodsName,
                goodsDesc,
                mainPicture,
                offerPriceType,
                price,
                bidPrice,
                postage,
                freeShipping,
                abraseLevel,
                category,
                categoryId,
                pictures,
                videos,
                voucher,
                publishCity,
                publishType);
    }

    @Override
    public String toString() {
        return "GoodsItemModel{"
                + "goodsId="
                + goodsId
                + ", goodsNo='"
                + goodsNo
                + '\''
                + ", goodsName='"
                + goodsName
                + '\''
                + ", goodsDesc='"
                + goodsDesc
                + '\''
                + ", mainPicture='"
                + mainPicture
                + '\''
                + ", offerPriceType="
                + offerPriceType
                + ", price='"
                + price
                + '\''
                + ", bidPrice='"
                + bidPrice
                + '\''
                + ", postage='"
                + postage
                + '\''
                + ", freeShipping="
                + freeShipping
                + ", abraseLevel="
                + abraseLevel
                + ", category='"
                + category
                + '\''
                + ", categoryId="
                + categoryId
                + ", pictures='"
                + pictures
                + '\''
                + ", videos="
                + videos
                + ", voucher='"
                + voucher
                + '\''
                + ", publishCity='"
                + publishCity
                + '\''
                + ", publishType="
                + publishType
                + '}';
    }
}
