/*
 * Converts strings to and from unpadded URL-safe Base64 and computes a lowercase hex MD5 digest;
 * each method catches its own exceptions and returns a fallback value instead of throwing.
 */
package com.symeto.pqapp.utils.common;

import android.util.Base64;

import java.security.MessageDigest;

public class EncryptUtils {


    public static String decodeBase64(String source) {
        try {
            // Rewrites standard or wrapped Base64 into the URL-safe alphabet the decode flags
            // expect: '+' and spaces become '-', '/' becomes '_', and padding and newlines are
            // dropped.
            source = source.replace(' ', '-').replace('+', '-').replace('/', '_').replace("=", "").replace("\n", "");
            return new String(Base64.decode(source.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any decoding failure, including null input, so callers get an empty string
        // rather than an exception.
        return "";
    }

    public static String encodeBase64(String source) {
        try {
            return Base64.encodeToString(source.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String md5(String source) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(source.getBytes("UTF-8"));
            byte[] result = md5.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                int number = (b & 0xff);
                String hex = Integer.toHexString(number);
                // Pads single-digit bytes so the result is always 32 hex characters, e.g. 0x0a
                // gives "0a", not "a".
                if (hex.length() == 1) {
                    sb.append("0").append(hex);
                } else {
                    sb.append(hex);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            // If the digest cannot be built, falls back to hashCode and length, e.g. "abc" gives
            // "96354_3".
            return source.hashCode() + "_" + source.length();
        }
    }
}
