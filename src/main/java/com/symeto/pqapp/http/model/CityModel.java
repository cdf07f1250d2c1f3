/*
 * City node in a region tree parsed by Gson, with its districts read from the JSON key child.
 * equals and hashCode include the district list, so comparing two cities walks every district
 * through List.equals, which depends on order: the same districts in a different order make the
 * cities unequal. toString also prints the whole list.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class CityModel {
    @SerializedName("code")
    public String code;
    @SerializedName("pcode")
    public String pcode;
    @SerializedName("name")
    public String name;
    @SerializedName("child")
    public List<DistrictModel> district;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CityModel cityModel = (CityModel) obj;
        return Objects.equals(code, cityModel.code) && Objects.equals(pcode, cityModel.pcode) && Objects.equals(name, cityModel.name) && Objects.equals(district, cityModel.district);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, pcode, name, district);
    }

    @Override
    public String toString() {
        return "CityModel{" +
                "code='" + code + '\'' +
                ", pcode='" + pcode + '\'' +
                ", name='" + name + '\'' +
                ", district=" + district +
                '}';
    }
}
