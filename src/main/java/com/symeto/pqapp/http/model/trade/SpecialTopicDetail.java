/*
 * Holds a topic's detail, with a cover, id, subtitle, title and a nested list of goods items, all
 * filled by Gson. equals and hashCode include that list, so two details match only when their
 * lists hold equal items in the same order. That in turn rests on GoodListItem's own equals and
 * hashCode.
 */
package com.symeto.pqapp.http.model.trade;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class SpecialTopicDetail {
    @SerializedName("cover")
    public String cover;
    @SerializedName("id")
    public long id;
    @SerializedName("subtitle")
    public String subtitle;
    @SerializedName("title")
    public String title;
    /**
     * Gson builds each element as a GoodListItem from the field's generic type; a missing JSON key
     * leaves the list null.
     */
    @SerializedName("goodList")
    public List<GoodListItem> goodList;

    public SpecialTopicDetail() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SpecialTopicDetail that = (SpecialTopicDetail) o;
        // A null list and an empty list are not equal here, because Objects.equals(null,
        // emptyList) is false.
        return id == that.id && Objects.equals(cover, that.cover)
                && Objects.equals(subtitle, that.subtitle)
                && Objects.equals(title, that.title)
                && Objects.equals(goodList, that.goodList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cover, id, subtitle, title, goodList);
    }

    @Override
    public String toString() {
        return "PjSpecialDetailModel{" +
                "cover='" + cover + '\'' +
                ", id=" + id +
                ", subtitle='" + subtitle + '\'' +
                ", title='" + title + '\'' +
                ", goodList=" + goodList +
                '}';
    }

    /**
     * One goods entry inside the topic detail, with all five fields used in equals, hashCode and
     * toString.
     */
    public static class GoodListItem {
        @SerializedName("goodsId")
        public long goodsId;
        @SerializedName("goodsName")
        public String goodsName;
        @SerializedName("growGrassCount")
        public int growGrassCount;
        @SerializedName("mainPicture")
        public String mainPicture;
        @SerializedName("price")
        public int price;

        public GoodListItem() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            GoodListItem that = (GoodListItem) o;
            return goodsId == that.goodsId && growGrassCount == that.growGrassCount && price == that.price && Objects.equals(goodsName, that.goodsName) && Objects.equals(mainPicture, that.mainPicture);
        }

        @Override
        public int hashCode() {
            return Objects.hash(goodsId, goodsName, growGrassCount, mainPicture, price);
        }

        @Override
        public String toString() {
            return "GoodListBean{" +
                    "goodsId=" + goodsId +
                    ", goodsName='" + goodsName + '\'' +
                    ", growGrassCount=" + growGrassCount +
                    ", mainPicture='" + mainPicture + '\'' +
                    ", price=" + price +
                    '}';
        }
    }
}
