/*
 * Int codes for list ordering: 0 undefined, 1 time, 2 likes, 3 hot.
 */
package com.symeto.pqapp.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 列表排列方式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SortMode {
    int SORT_NONE = 0;//未定义
    int SORT_TIME = 1;//时间
    int SORT_LIKES = 2;//点赞次数
    int SORT_HOT = 3;//热度
}
