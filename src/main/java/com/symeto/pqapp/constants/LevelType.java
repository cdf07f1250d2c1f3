/*
 * Four int level codes, 0 to 3, kept in a source-only annotation type.
 */
package com.symeto.pqapp.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 等级标识
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LevelType {
    int LEVEL_0 = 0;
    int LEVEL_1 = 1;
    int LEVEL_2 = 2;
    int LEVEL_3 = 3;
}
