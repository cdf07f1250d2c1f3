/*
 * String counterparts of the codes 0 to 3, for fields that carry the code as text.
 */
package com.symeto.pqapp.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标识
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StringCode {
    String CODE_0 = "0";
    String CODE_1 = "1";
    String CODE_2 = "2";
    String CODE_3 = "3";
}
