/*
 * Reads the active network from ConnectivityManager and reduces it to a single int: TYPE_NONE when
 * there is no connected network, otherwise the platform's network type. isConnected is only a
 * comparison against that value.
 */
package com.symeto.pqapp.utils.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {
    public static final int TYPE_NONE = -1;

    /**
     * @return -1 无网络，否则为 ConnectivityManager 的网络类型（1 为 WIFI）
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // The platform type constant is returned as is, so callers compare it with
        // ConnectivityManager constants.
        return info.getType();
    }

    public static boolean isConnected(Context context) {
        return TYPE_NONE != getNetworkType(context);
    }
}
