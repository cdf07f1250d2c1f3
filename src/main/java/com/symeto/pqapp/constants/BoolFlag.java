/*
 * Int encoding of a boolean: FLAG_FALSE is 0 and FLAG_TRUE is 1.
 */
package com.symeto.pqapp.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 布尔值标记
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BoolFlag {
    int FLAG_FALSE = 0;
    int FLAG_TRUE = 1;


}
