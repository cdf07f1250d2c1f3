/*
 * Reads a whole asset file into a string.
 */
package com.symeto.pqapp.support.file;

import android.content.Context;

import com.symeto.pqapp.support.log.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取 assets 目录下的文本文件
 */
public class AssetReader {

    /**
     * Copies the stream in 8 KB chunks into memory and then decodes the bytes once, so a
     * multi-byte UTF-8 character split across chunks is not broken.
     */
    public static String readText(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return "";
        }
    }
}
