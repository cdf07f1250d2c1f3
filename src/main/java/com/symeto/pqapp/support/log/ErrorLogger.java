/*
 * Sends a throwable to logcat at error level with its stack trace, ignoring null.
 */
package com.symeto.pqapp.support.log;

import android.util.Log;

/**
 * 异常记录
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void log(Throwable throwable) {
        if (throwable != null) {
            Log.e(TAG, throwable.toString(), throwable);
        }
    }
}
