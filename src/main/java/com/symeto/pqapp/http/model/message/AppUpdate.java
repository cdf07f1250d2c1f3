/*
 * Holds update information decoded by Gson and compares instances by all four fields.
 */
package com.symeto.pqapp.http.model.message;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AppUpdate {

    /**
     * A plain string; nothing in this class parses or orders versions.
     */
    @SerializedName("lastVersion")
    public String lastVersion;
    @SerializedName("updateAddress")
    public String updateAddress;
    @SerializedName("updateCopywriting")
    public String updateCopywriting;
    @SerializedName("updateType")
    public int updateType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppUpdate appUpdate = (AppUpdate) o;
        // updateType is compared first as a primitive, then the three strings are compared
        // null-safely with Objects.equals.
        return updateType == appUpdate.updateType &&
                Objects.equals(lastVersion, appUpdate.lastVersion) &&
                Objects.equals(updateAddress, appUpdate.updateAddress) &&
                Objects.equals(updateCopywriting, appUpdate.updateCopywriting);
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals, so equal updates share a hash code.
        return Objects.hash(lastVersion, updateAddress, updateCopywriting, updateType);
    }
}
