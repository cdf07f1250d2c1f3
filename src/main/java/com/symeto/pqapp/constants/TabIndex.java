/*
 * Zero-based int indexes for up to four top or bottom tabs.
 */
package com.symeto.pqapp.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 上方或下方标签索引
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TabIndex {
    int TAB_0 = 0;
    int TAB_1 = 1;
    int TAB_2 = 2;
    int TAB_3 = 3;


}
