package com.symeto.pqapp.utils.common;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.net.URLDecoder;

/**
 * <pre>
 *     desc  : Uri工具类
 * </pre>
 */

public class UriUtils {
    /**
     * 获取 query 参数中的 base64 字符串
     * @param uri uri
     * @param key query 名
     * @return 解码后的字符串，可能为 null
     */
    @Nullable
    public static String getQueryParamSecure(Uri uri, String key) {
        // getQueryParameter already removes percent-escapes; the result is then Base64-decoded. A
        // missing key returns null without decoding.
        String value = uri.getQueryParameter(key);
        return value == null ? null : EncryptUtils.decodeBase64(value);
    }

    /**
     * 获取 query 参数中 URL Encoded 的字符串
     * @param uri uri
     * @param key query 名
     * @return 解码后的字符串，可能为 null
     */
    @Nullable
    public static String getQueryParamUrlDecoded(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        // This is a second decode on top of getQueryParameter's own, e.g. "%2520" → "%20" → " ".
        // It also turns '+' into a space.
        return value == null ? null : URLDecoder.decode(value);
    }
}
