/*
 * Gson holder for a single city name. equals and hashCode depend on name alone, and two null names
 * count as equal, so sets treat cities with the same name as duplicates.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CitySimpleModel {
    @SerializedName("name")
    public String name;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CitySimpleModel that = (CitySimpleModel) obj;
        return Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    @Override
    public String toString() {
        return "CitySimpleModel{" +
                "name='" + name + '\'' +
                '}';
    }
}
