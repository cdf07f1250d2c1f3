package com.symeto.pqapp.http.model;

import java.util.List;
import java.util.Objects;

public class DistrictModel {

    @e.c.c.z.c_2("code")
    public String code;

    @e.c.c.z.c_2("pcode")
    public String pcode;

    @e.c.c.z.c_2("name")
    public String name;

    @e.c.c.z.c_2("child")
    public List<StreetModel> child;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DistrictModel that = (DistrictModel) obj;
        return !(!Objects.equals(code, that.code)
                || !Objects.equals(pcode, that.pcode)
                || !Objects.equals(name, that.name)
                || !Objects.equals(child, that.child));
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, pcode, name, child);
    }

    @Override
    public String toString() {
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
