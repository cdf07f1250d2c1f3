/*
 * Shows short toasts from any thread, keeping one shared Toast so a new message replaces the
 * previous one. showToast skips empty text and posts to the main looper when called elsewhere;
 * makeToast cancels the old toast, builds the new one from the application context and logs any
 * failure.
 */
package com.symeto.pqapp.utils.common;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.symeto.pqapp.core.ProApplication;
import com.symeto.pqapp.support.log.ErrorLogger;

public class ToastUtils {

    private static Toast toast;

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeToast(msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    makeToast(msg);
                }
            });
        }
    }

    private static void makeToast(String msg) {
        try {
            if (toast != null) {
                toast.cancel();
            }
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            // Html.fromHtml renders any markup in msg instead of showing it literally.
            toast = Toast.makeText(ProApplication.getContext(), Html.fromHtml(msg), Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
