/*
 * Holds one activity entry that Gson fills from JSON by the serialized name on each field, and
 * compares entries by value over all twelve fields.
 */
package com.symeto.pqapp.http.model.powan;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ActivityCollection {

    @SerializedName("city")
    public String city;
    @SerializedName("coverPicture")
    public String coverPicture;
    /**
     * endTime, startTime and collectionTime are kept as the longs sent in the JSON; nothing here
     * converts their unit.
     */
    @SerializedName("endTime")
    public long endTime;
    @SerializedName("eventsId")
    public long eventsId;
    @SerializedName("highestPrice")
    public int highestPrice;
    @SerializedName("lowestPrice")
    public int lowestPrice;
    @SerializedName("price")
    public int price;
    @SerializedName("placeName")
    public String placeName;
    @SerializedName("priceType")
    public int priceType;
    @SerializedName("startTime")
    public long startTime;
    @SerializedName("title")
    public String title;
    @SerializedName("collectionTime")
    public long collectionTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActivityCollection that = (ActivityCollection) o;
        return endTime == that.endTime && eventsId == that.eventsId && highestPrice == that.highestPrice && lowestPrice == that.lowestPrice && price == that.price && priceType == that.priceType && startTime == that.startTime && collectionTime == that.collectionTime && Objects.equals(city, that.city) && Objects.equals(coverPicture, that.coverPicture) && Objects.equals(placeName, that.placeName) && Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(city, coverPicture, endTime, eventsId, highestPrice, lowestPrice, price, placeName, priceType, startTime, title, collectionTime);
    }
}
