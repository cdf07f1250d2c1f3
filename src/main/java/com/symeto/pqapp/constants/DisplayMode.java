/*
 * Int codes for item layout: 0 is undefined, then list, grid and card up to 3.
 */
package com.symeto.pqapp.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * UI布局样式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DisplayMode {
    int DISPLAY_NONE = 0;//未定义
    int DISPLAY_LIST = 1;//线性排列
    int DISPLAY_GRID = 2;//网格排列
    int DISPLAY_CARD = 3;//卡片排列
}
