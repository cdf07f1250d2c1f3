/*
 * Holds a router string with its string parameters, parsed by Gson; equals and hashCode use both
 * fields.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;
import java.util.HashMap;
import java.util.Objects;

public class RouterModel {

    @SerializedName("params")
    public HashMap<String, String> params;

    @SerializedName("router")
    public String router;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        RouterModel that = (RouterModel) obj;
        // params is compared by its HashMap entries, so the order in which keys were inserted does
        // not matter.
        return !(!Objects.equals(router, that.router) || !Objects.equals(params, that.params));
    }

    @Override
    public int hashCode() {
        // With router and params both null this returns 31 * 31 = 961.
        return Objects.hash(router, params);
    }
}
