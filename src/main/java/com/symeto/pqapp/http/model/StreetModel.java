/*
 * Street entry made of code, pcode and name strings and parsed by Gson. equals and hashCode use
 * all three null-safely, so two streets with the same code but different names count as different.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class StreetModel {
    @SerializedName("code")
    public String code;
    @SerializedName("pcode")
    public String pcode;
    @SerializedName("name")
    public String name;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        StreetModel that = (StreetModel) obj;
        return Objects.equals(code, that.code) && Objects.equals(pcode, that.pcode) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, pcode, name);
    }

    @Override
    public String toString() {
        return "StreetModel{" +
                "code='" + code + '\'' +
                ", pcode='" + pcode + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
