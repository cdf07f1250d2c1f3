/*
 * Gson model of a province with its name and list of cities, with value-based equality.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * 省份(两级地区选择用，数据来自 assets/SimpleProvinceData.geojson)
 */
public class Province {
    @SerializedName("name")
    public String name;

    @SerializedName("cities")
    public List<CitySimpleModel> cities;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Province that = (Province) obj;
        // Two provinces are equal when their names match and their city lists are equal by
        // List.equals, which compares element by element in order.
        return Objects.equals(name, that.name) && Objects.equals(cities, that.cities);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal provinces share a hash code.
        return Objects.hash(name, cities);
    }

    @Override
    public String toString() {
        return "Province{" +
                "name='" + name + '\'' +
                ", cities=" + cities +
                '}';
    }
}
