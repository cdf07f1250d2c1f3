// Stand-in for the company's share/navigation module (com.poquan.share, not public, no registry serves
// it): tells which map apps (AMap 高德, Baidu, Tencent) are installed, via PackageManager, and starts
// navigation in one of them with a plain ACTION_VIEW geo: intent for the destination, aimed at that
// app's package. On Android 11+ the package checks need a <queries> entry for the three packages.
package com.poquan.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MapNavigator {
    public static final String PACKAGE_GAODE = "com.autonavi.minimap";
    public static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    public static final String PACKAGE_TENCENT = "com.tencent.map";

    private MapNavigator() {
    }

    public static boolean isGaodeInstalled(Context context) {
        return isInstalled(context, PACKAGE_GAODE);
    }

    public static boolean isBaiduInstalled(Context context) {
        return isInstalled(context, PACKAGE_BAIDU);
    }

    public static boolean isTencentInstalled(Context context) {
        return isInstalled(context, PACKAGE_TENCENT);
    }

    /** From (fromLng, fromLat, fromName) to (toLng, toLat, toName); only the destination goes into the intent. */
    public static boolean openGaode(Activity activity, double fromLng, double fromLat, String fromName,
                                    double toLng, double toLat, String toName) {
        return open(activity, PACKAGE_GAODE, toLng, toLat, toName);
    }

    public static boolean openBaidu(Activity activity, double fromLng, double fromLat, String fromName,
                                    double toLng, double toLat, String toName) {
        return open(activity, PACKAGE_BAIDU, toLng, toLat, toName);
    }

    public static boolean openTencent(Activity activity, double fromLng, double fromLat, String fromName,
                                      double toLng, double toLat, String toName) {
        return open(activity, PACKAGE_TENCENT, toLng, toLat, toName);
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean open(Activity activity, String packageName, double lng, double lat, String name) {
        if (activity == null) {
            return false;
        }
        String point = lat + "," + lng;
        String label = name == null || name.isEmpty() ? "" : "(" + name + ")";
        Uri uri = Uri.parse("geo:" + point + "?q=" + Uri.encode(point + label));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
