package com.symeto.pqapp.http.model;

import java.util.List;
import java.util.Objects;

public class MineDynamicModel {
    @e.c.c.z.c_2("dynamicCount")
    public int dynamicCount;

    @e.c.c.z.c_2("simpleDynamic")
    public List<SimpleDynamicModel> simpleDynamic;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MineDynamicModel that = (MineDynamicModel) obj;
        return !(dynamicCount != that.dynamicCount
                || !Objects.equals(simpleDynamic, that.simpleDynamic));
    }

    @Override
    public int hashCode() {
        return Objects.hash(dynamicCount, simpleDynamic);
    }

    @Override
    public String toString() {
        return "MineDynamicSimpleModel{"
                + "dynamicCount="
                + dynamicCount
                + ", simpleDynamic="
                + simpleDynamic
                + '}';
    }

    public static class SimpleDynamicModel {
        @e.c.c.z.c_2("dynamicId")
        public long dynamicId;

        @e.c.c.z.c_2("dynamicType")
        public int dynamicType;

        @e.c.c.z.c_2("mainPicture")
        public String mainPicture;

        @e.c.c.z.c_2("content")
        public String content;

        @e.c.c.z.c_2("pictures")
        public String pictures;

        @e.c.c.z.c_2("videos")
        public String videos;
    }
}
