/*
 * Holds the extra data for a goods message, two string-to-string maps and two strings, filled by
 * Gson and compared by value.
 */
package com.symeto.pqapp.http.model.trade;

import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Objects;

public class GoodsMsgExtra {
    /**
     * The map keys and values come straight from the JSON object; no key format is enforced here.
     */
    @SerializedName("headIconMap")
    public Map<String, String> headIconMap;
    @SerializedName("goodsMainPicture")
    public String goodsMainPicture;
    @SerializedName("nicknameMap")
    public Map<String, String> nicknameMap;
    @SerializedName("goodsName")
    public String goodsName;

    public GoodsMsgExtra() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GoodsMsgExtra that = (GoodsMsgExtra) o;
        return Objects.equals(headIconMap, that.headIconMap)
                && Objects.equals(goodsMainPicture, that.goodsMainPicture)
                && Objects.equals(nicknameMap, that.nicknameMap)
                && Objects.equals(goodsName, that.goodsName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(headIconMap, goodsMainPicture, nicknameMap, goodsName);
    }

    @Override
    public String toString() {
        return "MsgExtraModel{" +
                "headIconMap=" + headIconMap +
                ", goodsMainPicture='" + goodsMainPicture + '\'' +
                ", nicknameMap=" + nicknameMap +
                ", goodsName='" + goodsName + '\'' +
                '}';
    }
}
