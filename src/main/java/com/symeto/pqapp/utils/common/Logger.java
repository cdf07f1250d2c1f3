/*
 * Logging front end over android.util.Log with a default tag. Of the level methods only the error
 * ones reach Log.e, and only while EnvConfig.isTestEnv() is true; the Throwable variants pass
 * through stackTraceToString first. writeLogFile appends entries to a file regardless of
 * environment.
 */
package com.symeto.pqapp.utils.common;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.symeto.pqapp.config.EnvConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    /**
     * Default tag for every untagged method.
     */
    private static final String TAG = "PRO_QUAN";

    public static void logDebug(String message) {
        logDebugTagged(TAG, message);
    }

    public static void logDebugTagged(String tag, String message) {
        EnvConfig.isTestEnv();
    }

    public static void logDebugError(Throwable e) {
        logDebugTagged(TAG, stackTraceToString(e));
    }

    public static void logError(String message) {
        logErrorTagged(TAG, message);
    }

    public static void logErrorTagged(String tag, String message) {
        if (EnvConfig.isTestEnv()) {
            Log.e(tag, message);
        }
    }

    public static void logErrorWithThrowable(String tag, Throwable t) {
        Logger.logErrorTagged(tag, Logger.stackTraceToString(t));
    }

    public static void logErrorThrowable(Throwable e) {
        logErrorTagged(TAG, stackTraceToString(e));
    }


    // 将log信息写入到文件中
    public static void writeLogFile(@Nullable Object msg, String fileName, Context context) {
        // The file lives in the app's external "Log" folder; each entry is a timestamp line, the
        // message and a blank line, encoded with the platform default charset.
        File file = new File(context.getExternalFilesDir("Log"), fileName);

        String log = toLogString(msg);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = formatter.format(new Date(System.currentTimeMillis()));
        String content = time+"\n";
        content += log + "\n\n";

        // Append mode keeps earlier entries; try-with-resources closes the stream even when write
        // fails, and errors go to Log.e without the environment check.
        try (FileOutputStream fos = new FileOutputStream(file, true)) {
            fos.write(content.getBytes());
        } catch (FileNotFoundException e) {
            Log.e("LogUtil", Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.e("LogUtil", Log.getStackTraceString(e));
        }
    }

    public static void logInfo(String message) {
        logInfoTagged(TAG, message);
    }

    public static void logInfoTagged(String tag, String message) {
        EnvConfig.isTestEnv();
    }

    public static void logInfoThrowable(Throwable e) {
        logInfoTagged(TAG, stackTraceToString(e));
    }

    public static void logWarn(String message) {
        logWarnTagged(TAG, message);
    }

    public static void logWarnTagged(String tag, String message) {
        EnvConfig.isTestEnv();
    }

    public static void logWarnThrowable(Throwable e) {
        logWarnTagged(TAG, stackTraceToString(e));
    }

    /**
     * Returns "" for null and for any Throwable whose cause chain contains an
     * UnknownHostException, so such errors log an empty message; otherwise returns the full
     * printed stack trace.
     */
    public static String stackTraceToString(Throwable e) {
        if (e == null) {
            return "";
        }
        Throwable tmp = e;
        while (tmp != null) {
            if (tmp instanceof UnknownHostException) {
                return "";
            }
            tmp = tmp.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * null becomes the text "null", a Throwable its stack trace, anything else String.valueOf.
     */
    private static String toLogString(Object data) {
        String out;
        if (data == null) {
            out = "null";
        } else if (data instanceof Throwable) {
            out = Log.getStackTraceString((Throwable) data);
        } else {
            out = String.valueOf(data);
        }
        return out;
    }
}
