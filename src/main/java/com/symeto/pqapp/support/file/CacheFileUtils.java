/*
 * Works with files in the app cache directory. It downloads a URL into a file on a background
 * thread, gives FileProvider URIs for sharing, and deletes or sizes a directory tree recursively.
 * Download progress and results are posted to the main thread through one shared Handler, so the
 * callback methods run on the UI thread.
 */
package com.symeto.pqapp.support.file;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.symeto.pqapp.api.callback.HttpClientProvider;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 缓存目录下的文件：下载、清理、统计大小
 */
public class CacheFileUtils {
    /**
     * Bound to the main looper, so every ProgressCallback method runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only builds the path; the file is not created.
     */
    public static File getCacheFile(String name) {
        return new File(AppContext.getApplication().getCacheDir(), name);
    }

    /**
     * 下载到指定文件，进度与结果在主线程回调
     */
    public static void download(String url, Map<String, String> headers, File target, ProgressCallback callback) {
        // Each call starts its own thread, and nothing cancels it once started.
        new Thread(() -> {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
            }
            try (Response response = HttpClientProvider.getClient().newCall(builder.build()).execute()) {
                // A non-2xx status or missing body is thrown so that it goes through the same
                // cleanup and onFail path as I/O errors.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IllegalStateException("download " + response.code());
                }
                // This is -1 when the server sends no length, and the percent calculation below
                // checks for that case.
                long total = response.body().contentLength();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // With a known length, 500 of 2000 bytes gives 25. With an unknown length
                        // the percent stays 0, so only one progress call is posted.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Progress is posted only when the whole percent changes. This caps posts
                        // at 101 for a known length instead of one per 8 KB chunk.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            // done keeps changing, so the lambda gets its own copy of the value at
                            // this moment.
                            final long size = done;
                            mainHandler.post(() -> callback.onProgress(percent, size));
                        }
                    }
                }
                // Posted only after the inner try has closed the file, so the file is complete
                // when onSuccess runs.
                mainHandler.post(callback::onSuccess);
            } catch (Exception e) {
                ErrorLogger.log(e);
                // Removes the partly written file so that a failed download leaves nothing behind.
                target.delete();
                mainHandler.post(callback::onFail);
            }
        }).start();
    }

    public static Uri getUriForFile(File file) {
        // The authority is the package name plus ".fileprovider", so it must match a provider
        // declared with that authority.
        return FileProvider.getUriForFile(AppContext.getApplication(),
                AppContext.getApplication().getPackageName() + ".fileprovider", file);
    }

    /**
     * 清空目录下的文件，目录本身保留
     */
    public static boolean clearDir(File dir) {
        // A null or missing directory counts as already cleared.
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean result = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // A subdirectory is emptied first, because File.delete cannot remove a
                    // non-empty directory.
                    result &= clearDir(file);
                }
                // One failed delete makes the result false, but the loop still tries the remaining
                // files.
                result &= file.delete();
            }
        }
        return result;
    }

    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // A plain file returns its own length, so this also works when given a single file.
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }

    public interface ProgressCallback {
        void onProgress(int progress, long size);

        void onFail();

        void onSuccess();
    }
}
