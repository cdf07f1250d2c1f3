// Stand-in for the Qiniu upload SDK (see Configuration): put() posts the file as Qiniu's form upload
// (multipart fields token, key, file) to the upload host of the setting pq.upload.url and answers on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UploadManager {
    private final OkHttpClient client;

    public UploadManager(Configuration config) {
        // Only the two timeouts are read here; useHttps and the concurrent-upload settings are
        // ignored, which the Qiniu SDK honours.
        client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .build();
    }

    /** The upload host: setting pq.upload.url, else pq.api.base.url (the stub server), else Qiniu's upload host. */
    static String uploadUrl() {
        return System.getProperty("pq.upload.url", System.getProperty("pq.api.base.url", "https://upload.qiniup.com/"));
    }

    /**
     * The Qiniu SDK switches to resumable block upload for large files and uses UploadOptions
     * (mime type, params, progress). This stub always sends one form upload and ignores options.
     */
    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        new Thread(() -> {
            ResponseInfo info;
            JSONObject json = null;
            File file = filePath == null ? null : new File(filePath);
            if (file == null || !file.isFile()) {
                info = new ResponseInfo(-3, null, "file not found: " + filePath);
            } else if (token == null || token.isEmpty()) {
                info = new ResponseInfo(-5, null, "invalid token");
            } else {
                MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("token", token);
                if (key != null) form.addFormDataPart("key", key);
                form.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                Request request = new Request.Builder().url(uploadUrl()).post(form.build()).build();
                try (Response response = client.newCall(request).execute()) {
                    String body = response.body() == null ? "" : response.body().string();
                    JSONObject answer = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
                    if (response.code() == 200) {
                        json = answer;
                        info = new ResponseInfo(200, response.header("X-Reqid"), null);
                    } else {
                        info = new ResponseInfo(response.code(), response.header("X-Reqid"), answer.optString("error", body));
                    }
                } catch (Exception e) {
                    info = new ResponseInfo(-1, null, String.valueOf(e.getMessage()));
                }
            }
            ResponseInfo result = info;
            JSONObject answer = json;
            new Handler(Looper.getMainLooper()).post(() -> handler.complete(key, result, answer));
        }, "qiniu-upload").start();
    }
}
