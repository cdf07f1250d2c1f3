/*
 * Holds one district that Gson reads from JSON: its own code, a parent code pcode, a name and a
 * list of StreetModel children. equals and hashCode cover all four fields, and toString prints
 * them for logs.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

public class DistrictModel {

    @SerializedName("code")
    public String code;

    @SerializedName("pcode")
    public String pcode;

    @SerializedName("name")
    public String name;

    @SerializedName("child")
    public List<StreetModel> child;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DistrictModel that = (DistrictModel) obj;
        // List.equals matches the child lists element by element, in order, using StreetModel's
        // equals, so the same streets in another order make two districts unequal.
        return !(!Objects.equals(code, that.code)
                || !Objects.equals(pcode, that.pcode)
                || !Objects.equals(name, that.name)
                || !Objects.equals(child, that.child));
    }

    @Override
    public int hashCode() {
        // With all four fields null this returns 31^4 = 923521, since Objects.hash starts at 1 and
        // multiplies by 31 for each null, which hashes to 0.
        return Objects.hash(code, pcode, name, child);
    }

    @Override
    public String toString() {
        // The child list is printed under the label street, e.g. DistrictModel{code='A1',
        // pcode='A', name='X', street=null}.
        return "DistrictModel{"
                + "code='"
                + code
                + '\''
                + ", pcode='"
                + pcode
                + '\''
                + ", name='"
                + name
                + '\''
                + ", street="
                + child
                + '}';
    }
}
