/*
 * Holds a post count plus a list of brief post entries, both parsed by Gson. equals, hashCode and
 * toString on the outer class use both fields, while the nested SimpleDynamicModel only carries
 * data.
 */
package com.symeto.pqapp.http.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Objects;

public class MineDynamicModel {
    @SerializedName("dynamicCount")
    public int dynamicCount;

    @SerializedName("simpleDynamic")
    public List<SimpleDynamicModel> simpleDynamic;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MineDynamicModel that = (MineDynamicModel) obj;
        // List.equals compares simpleDynamic element by element. SimpleDynamicModel keeps Object's
        // equals, so elements match only when they are the same instances; two separately parsed
        // lists with equal contents compare unequal, while two null lists compare equal.
        return !(dynamicCount != that.dynamicCount
                || !Objects.equals(simpleDynamic, that.simpleDynamic));
    }

    @Override
    public int hashCode() {
        return Objects.hash(dynamicCount, simpleDynamic);
    }

    @Override
    public String toString() {
        // The label printed is MineDynamicSimpleModel. Each list element prints with Object's
        // toString, which gives its class name and hash code.
        return "MineDynamicSimpleModel{"
                + "dynamicCount="
                + dynamicCount
                + ", simpleDynamic="
                + simpleDynamic
                + '}';
    }

    /**
     * Plain holder for one brief post entry, with no equals, hashCode or toString of its own.
     */
    public static class SimpleDynamicModel {
        @SerializedName("dynamicId")
        public long dynamicId;

        @SerializedName("dynamicType")
        public int dynamicType;

        @SerializedName("mainPicture")
        public String mainPicture;

        @SerializedName("content")
        public String content;

        @SerializedName("pictures")
        public String pictures;

        @SerializedName("videos")
        public String videos;
    }
}
