/*
 * Short lowercase string codes for the three share targets WX, QQ and WB.
 */
package com.symeto.pqapp.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享平台标识
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SharePlatform {
    String WX = "wx";//微信
    String QQ = "qq";//QQ
    String WB = "wb";//微博
}
