/*
 * Carousel entry that Gson deserialises into five strings. equals compares all five null-safely
 * and hashCode hashes the same five, so two banners parsed separately are equal, and hash alike,
 * whenever every string matches or both values are null.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class BannerModel {
    @SerializedName("bannerBase")
    public String bannerBase;
    @SerializedName("bannerName")
    public String bannerName;
    @SerializedName("bannerId")
    public String bannerId;
    @SerializedName("picture")
    public String picture;//轮播图路径
    @SerializedName("skipUrl")
    public String skipUrl;//跳转地址

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        BannerModel bannerModel = (BannerModel) obj;
        return Objects.equals(bannerBase, bannerModel.bannerBase) && Objects.equals(bannerName, bannerModel.bannerName) && Objects.equals(bannerId, bannerModel.bannerId) && Objects.equals(picture, bannerModel.picture) && Objects.equals(skipUrl, bannerModel.skipUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bannerBase, bannerName, bannerId, picture, skipUrl);
    }

}
