/*
 * Four int kind codes, 0 to 3; only the annotation is dropped at compile time.
 */
package com.symeto.pqapp.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分类项目
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ItemKind {
    int KIND_0 = 0;
    int KIND_1 = 1;
    int KIND_2 = 2;
    int KIND_3 = 3;
}
