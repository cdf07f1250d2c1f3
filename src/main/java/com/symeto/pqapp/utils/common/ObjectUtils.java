/*
 * Null-tolerant checks in which null counts as empty or zero-sized; the two String helpers at the
 * end are instance methods, so they need an ObjectUtils object.
 */
package com.symeto.pqapp.utils.common;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

public class ObjectUtils {

    public static <T> T requireNonNullValue(T t) {
        // Throws NullPointerException for null, otherwise returns the argument.
        return Objects.requireNonNull(t);
    }

    public static boolean equal(@Nullable Object a, @Nullable Object b) {
        // Reference check first, so two nulls are equal and null never equals a non-null value.
        return (a == b) || (a != null && a.equals(b));
    }

    public static int arrayLength(@Nullable Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static int collectionSize(@Nullable Collection collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean allNotEmpty(String... values) {
        // No arguments yields true; an explicitly null array throws at values.length.
        for (int i = 0; i < values.length; i++) {
            if (!isNotEmpty(values[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean allNotNull(Object... objects) {
        // Same rules as allNotEmpty: no arguments yields true, and a null array throws.
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] == null) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotEmpty(@Nullable String s) {
        return (s != null) && !s.isEmpty();
    }

    public static boolean isNotEmptyCollection(@Nullable Collection c) {
        return (c != null) && !c.isEmpty();
    }

    public static boolean isNotEmptyMap(@Nullable Map m) {
        return (m != null) && !m.isEmpty();
    }

    public String defaultIfBlank(@Nullable String s, String defValue) {
        // Only null or "" fall back; whitespace-only text is returned as is.
        return isNotEmpty(s) ? s : defValue;
    }

    public String nullToEmpty(@Nullable String s) {
        return s == null ? "" : s;
    }

}
