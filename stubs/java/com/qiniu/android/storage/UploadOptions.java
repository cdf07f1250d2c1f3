// Stand-in for the Qiniu upload SDK (see Configuration). The app always passes null.
package com.qiniu.android.storage;

public final class UploadOptions {
}
