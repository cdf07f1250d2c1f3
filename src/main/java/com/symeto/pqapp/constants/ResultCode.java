package com.symeto.pqapp.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Activity or Fragment 请求结果码
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ResultCode {
    /**
     * Android's own Activity.RESULT_OK is -1, so the two cannot be mixed.
     */
    int RESULT_OK = 0;//有效值
}
