// Stand-in for the Qiniu upload SDK (com.qiniu.android.*). The served com.qiniu:qiniu-android-sdk 7.5.2 lacks
// the Builder options the app calls (useConcurrentResumeUpload, concurrentTaskCount), resolves its upload host
// through Qiniu's own servers (AutoZone / DNS prefetch at uc.qbox.me) and only speaks HTTPS here; this stand-in
// keeps the called members and sends the form upload to the upload host given by the setting pq.upload.url
// (default: pq.api.base.url, where the stub server answers Qiniu's POST / form upload).
package com.qiniu.android.storage;

/** Upload settings; only the timeouts are used by the stand-in. */
public final class Configuration {
    public final int connectTimeout;
    public final int responseTimeout;
    public final boolean useHttps;
    public final boolean useConcurrentResumeUpload;
    public final int concurrentTaskCount;

    private Configuration(Builder b) {
        connectTimeout = b.connectTimeout;
        responseTimeout = b.responseTimeout;
        useHttps = b.useHttps;
        useConcurrentResumeUpload = b.useConcurrentResumeUpload;
        concurrentTaskCount = b.concurrentTaskCount;
    }

    public static class Builder {
        private int connectTimeout = 10;
        private int responseTimeout = 60;
        private boolean useHttps = true;
        private boolean useConcurrentResumeUpload = false;
        private int concurrentTaskCount = 3;

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        public Builder useHttps(boolean use) {
            useHttps = use;
            return this;
        }

        public Builder useConcurrentResumeUpload(boolean use) {
            useConcurrentResumeUpload = use;
            return this;
        }

        public Builder concurrentTaskCount(int count) {
            concurrentTaskCount = count;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
