/*
 * Four int status codes, 0 to 3, in a source-only annotation type.
 */
package com.symeto.pqapp.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 状态标识
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StatusType {
    int STATUS_0 = 0;
    int STATUS_1 = 1;
    int STATUS_2 = 2;
    int STATUS_3 = 3;
}
