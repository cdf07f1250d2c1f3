/*
 * Resolves the app's distribution channel name. In a test environment it is always the default.
 * Otherwise it is the value cached in the "channel" preferences under the current version name,
 * and if nothing is cached, the name of a marker entry under META-INF inside the installed APK. A
 * non-empty result is written back to the cache so later calls skip the APK scan. Because the key
 * is the version name, the first call after an app update reads the APK again.
 */
package com.symeto.pqapp.utils.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.symeto.pqapp.config.EnvConfig;
import com.symeto.pqapp.core.ProApplication;
import com.symeto.pqapp.support.log.ErrorLogger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Utils for the app's distribution channel
 */
public class ChannelUtils {

    public static final String DEFAULT_CHANNEL = "offical";

    public static final String CHANNEL_PREFS_NAME = "channel";

    public static String getChannel() {
        Context context = ProApplication.getContext();
        if (EnvConfig.isTestEnv()) {
            return "offical";
        }
        SharedPreferences prefs = getChannelPrefs(context);
        // If the package lookup fails, the default string is used as the cache key.
        String versionName = "offical";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        String channel = prefs.getString(versionName, null);
        if (TextUtils.isEmpty(channel)) {
            channel = readChannelFromApk(context);
        }
        if (!TextUtils.isEmpty(channel)) {
            getChannelPrefs(context).edit().putString(versionName, channel).apply();
        }
        return channel;
    }

    private static String readChannelFromApk(Context context) {

        String sourceDir = null;
        ZipFile zipfile = null;
        String preString = "";
        try {
            sourceDir = context.getApplicationInfo().sourceDir;
            zipfile = new ZipFile(sourceDir);
            Enumeration entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // Only the first entry whose path starts with this prefix is used, and the scan
                // stops there.
                if (entryName.startsWith("META-INF/TrcChannel")) {
                    preString = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        } catch (Throwable e) {
            ErrorLogger.log(e);
            // Non-IO failures return the default at once. An IOException falls through with
            // preString still empty, which also yields the default below.
            return DEFAULT_CHANNEL;
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }

        try {
            if (!TextUtils.isEmpty(preString)) {
                // The text after the first 20 characters is trimmed and returned. The prefix
                // itself is 18 characters long, so an entry name of exactly 20 characters gives an
                // empty channel. A name of 18 or 19 characters makes substring throw, which ends
                // in the default.
                return preString.substring(20).trim();
            } else {
                return DEFAULT_CHANNEL;
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return DEFAULT_CHANNEL;
    }

    private static SharedPreferences getChannelPrefs(Context context) {
        return context.getSharedPreferences(CHANNEL_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
