/*
 * Classifies the device by manufacturer and SDK level so that status-bar code can pick how to
 * switch to dark icons.
 */
package com.symeto.pqapp.utils.common;

import android.os.Build;

/**
 * 系统 ROM 判断，用于状态栏深色图标
 */
public class RomUtil {
    /**
     * 0 is the extra result for devices matching none of these.
     */
    public static final int ROM_MIUI = 1, ROM_FLYME = 2, ROM_ANDROID_M = 3;

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Manufacturer checks run first, so a Xiaomi or Meizu device on Android M or later still
     * reports MIUI or Flyme rather than ROM_ANDROID_M.
     */
    public static int getRomType() {
        if (isMiui()) {
            return ROM_MIUI;
        } else if (isFlyme()) {
            return ROM_FLYME;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ROM_ANDROID_M;
        }
        return 0;
    }
}
