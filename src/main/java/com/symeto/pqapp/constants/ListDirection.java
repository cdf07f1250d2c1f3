/*
 * Int codes for list loading direction: -1 unknown, 0 no loading, 1 forward.
 */
package com.symeto.pqapp.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 列表加载方向
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ListDirection {
    int DIRECTION_UNKNOWN = -1;//不确定
    int DIRECTION_NONE = 0;//不加载
    int DIRECTION_FORWARD = 1;//向前加载
}
