// Stand-in for the Qiniu upload SDK (see Configuration).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    /** Called on the main thread when an upload ends; response is the upload host's JSON answer ({"key","hash"}) or null. */
    void complete(String key, ResponseInfo info, JSONObject response);
}
