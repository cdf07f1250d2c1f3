/*
 * Holds one region node decoded by Gson: a code, a pcode, a name and a nested child list of
 * CityModel entries, which Gson builds as an ArrayList. Equality, hashing and toString cover all
 * four fields.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * 地区实体类
 */
public class Province2 {


    /**
     * code : <string>  编码
     * pcode : <string>
     * name : <string>  名称
     * child : 下级城市列表
     */

    @SerializedName("code")
    public String code;
    @SerializedName("pcode")
    public String pcode;
    @SerializedName("name")
    public String name;
    @SerializedName("child")
    public List<CityModel> child;

    /**
     * Comparing child uses List.equals, which checks the size and then each element pair in order
     * with the element's own equals; a null list equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Province2 province = (Province2) o;
        return Objects.equals(code, province.code) &&
                Objects.equals(pcode, province.pcode) &&
                Objects.equals(name, province.name) &&
                Objects.equals(child, province.child);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, pcode, name, child);
    }

    /**
     * Prints the child list under the label city, using each element's own toString.
     */
    @Override
    public String toString() {
        return "ProvinceModel{" +
                "code='" + code + '\'' +
                ", pcode='" + pcode + '\'' +
                ", name='" + name + '\'' +
                ", city=" + child +
                '}';
    }

}
