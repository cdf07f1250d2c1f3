/*
 * Wipes and measures four per-app storage directories (external cache, external files, internal
 * cache, internal files) through CacheFileUtils, and turns byte counts into short size labels.
 * Both directory methods catch every Throwable, log it, and return false or "unknown" instead of
 * throwing.
 */
package com.symeto.pqapp.utils.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;

import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.support.file.CacheFileUtils;
import com.tencent.smtt.sdk.WebView;

public class CacheUtils {

    public static boolean clearAllCache(Context context) {
        try {
            // The && chain short-circuits: the first clearDir that returns false stops the rest,
            // so later directories stay untouched and result is false.
            boolean result = CacheFileUtils.clearDir(context.getExternalCacheDir())
                    && CacheFileUtils.clearDir(context.getExternalFilesDir(null))
                    && CacheFileUtils.clearDir(context.getCacheDir())
                    && CacheFileUtils.clearDir(context.getFilesDir());

            // WebView 缓存只能在主线程清理
            if (Looper.getMainLooper() == Looper.myLooper()) {
                // Off the main thread this step is skipped, and the returned result never depends
                // on it.
                new WebView(context).clearCache(true);
            }

            return result;
        } catch (Throwable e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * String.format uses the default locale, so the decimal separator follows the device settings.
     */
    @SuppressLint("DefaultLocale")
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }

        // Steps are decimal (divide by 1000) and taken only while the value exceeds 900, e.g.
        // 2,500,000 becomes 2500 KB, then 2.5, giving "2.5MB", while 850,000 stops at "850.0KB".
        String suffix[] = {"B", "KB", "MB", "GB", "TB", "PB"};
        float forSize = size;
        String forSuffix = suffix[0];
        for (int i = 1; i < suffix.length; i++) {
            if (forSize > 900) {
                forSize /= 1000;
                forSuffix = suffix[i];
            } else {
                break;
            }
        }

        return String.format("%.1f", forSize) + forSuffix;
    }

    public static String getCacheSizeText(Context context) {
        try {
            // Sums the same four directories that clearAllCache empties.
            long size = CacheFileUtils.getDirSize(context.getExternalCacheDir())
                    + CacheFileUtils.getDirSize(context.getExternalFilesDir(null))
                    + CacheFileUtils.getDirSize(context.getCacheDir())
                    + CacheFileUtils.getDirSize(context.getFilesDir());
            return formatFileSize(size);
        } catch (Throwable e) {
            ErrorLogger.log(e);
            return "unknown";
        }
    }
}
