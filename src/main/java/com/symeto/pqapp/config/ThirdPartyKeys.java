package com.symeto.pqapp.config;

/**
 * 第三方 SDK 的 key
 */
public class ThirdPartyKeys {
    /**
     * 融云 IM 的 app key
     */
    public static String pushAppKey = "YOUR_RONG_APP_KEY";
}
