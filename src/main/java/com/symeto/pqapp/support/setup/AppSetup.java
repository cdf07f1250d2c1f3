/*
 * Keeps a preferences file of Gson-serialized values by key. For each key it also stores the
 * object's class name and, for non-empty collections, the class of the first element, so the value
 * can be rebuilt later. Reading runs on a new thread and delivers the result on the main thread.
 * init must run first; before that, saves are ignored and loads return null.
 */
package com.symeto.pqapp.support.setup;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symeto.pqapp.support.log.ErrorLogger;

import java.lang.reflect.Type;
import java.util.Collection;

/**
 * 应用初始化，以及按 key 保存的小型持久缓存（Gson 序列化，异步读取后在主线程回调）
 */
public class AppSetup {
    /**
     * Null until init runs. Both cache methods check for this.
     */
    private static SharedPreferences preferences;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Application app) {
        preferences = app.getSharedPreferences("app_cache", Context.MODE_PRIVATE);
    }

    public static void saveCache(String key, Object value) {
        if (preferences == null) {
            return;
        }
        if (value == null) {
            // Null removes the value and its ".type" entry instead of storing JSON null.
            preferences.edit().remove(key).remove(key + ".type").apply();
            return;
        }
        // 记录对象类型（集合再记录元素类型），读取时按此类型还原
        String itemType = "";
        // The element type comes from the first element only. An empty collection stores "", so it
        // is read back with its raw collection class.
        if (value instanceof Collection && !((Collection<?>) value).isEmpty()) {
            itemType = ((Collection<?>) value).iterator().next().getClass().getName();
        }
        // For ["a"] in an ArrayList, this stores the JSON, "java.util.ArrayList" and
        // "java.lang.String".
        preferences.edit()
                .putString(key, new Gson().toJson(value))
                .putString(key + ".type", value.getClass().getName())
                .putString(key + ".item", itemType)
                .apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> void loadCache(CacheListener<T> listener, String key) {
        new Thread(() -> {
            T result = null;
            try {
                if (preferences != null && preferences.contains(key)) {
                    // If no type was recorded, this falls back to Object, and Gson then returns
                    // generic maps and lists.
                    Type type = Class.forName(preferences.getString(key + ".type", Object.class.getName()));
                    String itemType = preferences.getString(key + ".item", "");
                    if (!itemType.isEmpty()) {
                        // Rebuilds the generic type, for example ArrayList<String>, so Gson
                        // creates elements of the saved class.
                        type = TypeToken.getParameterized(type, Class.forName(itemType)).getType();
                    }
                    // The cast is unchecked. A listener expecting a different type fails only when
                    // it uses the value.
                    result = (T) new Gson().fromJson(preferences.getString(key, null), type);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            final T value = result;
            // The listener is always called exactly once on the main thread. It gets null for a
            // missing key, a missing init or any parse failure.
            mainHandler.post(() -> listener.onResult(value));
        }).start();
    }

    public interface CacheListener<T> {
        void onResult(T result);
    }
}
