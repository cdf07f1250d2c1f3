// Stand-in for the Qiniu upload SDK (see com.qiniu.android.storage.Configuration).
package com.qiniu.android.http;

/** The outcome of an upload: HTTP status (negative: local or network error), request id and error text. */
public final class ResponseInfo {
    public final int statusCode;
    public final String reqId;
    public final String error;

    public ResponseInfo(int statusCode, String reqId, String error) {
        this.statusCode = statusCode;
        this.reqId = reqId;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null && reqId != null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo:status:" + statusCode + ", reqId:" + reqId + ", error:" + error + "}";
    }
}
