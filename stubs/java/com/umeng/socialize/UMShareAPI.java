// Stand-in for Umeng Share (com.umeng.socialize.*), which no registry serves. Third-party sign-in
// (WeChat / QQ / Weibo) is not rebuilt: getPlatformInfo() answers, on the main looper, onStart and then
// onError ("not signed in on this device"), unless a test's own call has set a user for that platform with
// setTestUser(platform, data); then it answers onStart and onComplete with a copy of that map (the app reads
// "uid", "name" and "iconurl"). Test hooks: setTestUser(), clearTestUsers().
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final Map<SHARE_MEDIA, Map<String, String>> TEST_USERS =
            Collections.synchronizedMap(new EnumMap<>(SHARE_MEDIA.class));
    private static UMShareAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Test hook: the next sign-ins with this platform succeed with this user data (null removes it). */
    public static void setTestUser(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            TEST_USERS.remove(platform);
        } else {
            TEST_USERS.put(platform, new HashMap<>(data));
        }
    }

    /** Test hook: forget every user set with setTestUser. */
    public static void clearTestUsers() {
        TEST_USERS.clear();
    }

    /**
     * The activity argument is ignored here; Umeng's real call uses it to open the platform's
     * sign-in screen, which this stub never does.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> user = TEST_USERS.get(platform);
        main.post(() -> {
            listener.onStart(platform);
            if (user != null) {
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, new HashMap<>(user));
            } else {
                listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                        new IllegalStateException("本机未登录" + nameOf(platform)));
            }
        });
    }

    private static String nameOf(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信";
            case QQ:
                return "QQ";
            default:
                return "微博";
        }
    }
}
