/*
 * Spreads login status changes to listeners in every process of the app. sendStatusExtra first
 * calls local listeners directly, then sends a broadcast tagged with the sender's process id. The
 * receiver registered by init ignores its own pid and dispatches the rest, so each listener runs
 * once per change. init must run before any send, because the action name and sendBroadcast both
 * use the stored Application.
 */
package com.symeto.pqapp.core.login;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class LoginStatusBroadcaster {

    /**
     * Adding the package name gives each app its own action string, e.g.
     * login_status_changed:<package name>.
     */
    private static final String ACTION_PREFIX = "login_status_changed:";
    private static final String KEY_STATUS = "status";
    private static final String KEY_PID = "pid";
    private static final String KEY_EXTRA = "extra";

    private static Application application;
    private static List<LoginStatusListener> listeners = new LinkedList<>();

    private static String getActionName() {
        String packageName = application.getPackageName();
        return ACTION_PREFIX + packageName;
    }

    public static void init(Application application) {
        LoginStatusBroadcaster.application = application;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int pid = intent.getIntExtra(KEY_PID, 0);
                // Broadcasts sent by this process were already dispatched locally
                if (pid != Process.myPid()) {
                    // A missing status extra reads as logged out.
                    boolean loggedIn = intent.getBooleanExtra(KEY_STATUS, false);
                    Serializable extra = null;
                    // The extra is read only when present, and it must be Serializable to travel
                    // inside the Intent.
                    if (intent.hasExtra(KEY_EXTRA)) {
                        extra = intent.getSerializableExtra(KEY_EXTRA);
                    }
                    dispatch(loggedIn, extra);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(getActionName());
        // From Android 13 a receiver registered at runtime must declare whether it is exported;
        // NOT_EXPORTED limits it to broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            LoginStatusBroadcaster.application.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            LoginStatusBroadcaster.application.registerReceiver(receiver, intentFilter);
        }
    }

    private static void dispatch(boolean loggedIn, Serializable extra) {
        // Listeners are called while the list lock is held, and an exception from one is printed
        // so the others still run.
        synchronized (listeners) {
            for (LoginStatusListener listener : listeners) {
                try {
                    listener.onStatusChanged(loggedIn, extra);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    public static void addListener(LoginStatusListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static void sendStatus(boolean online) {
        sendStatusExtra(online, null);
    }

    /**
     * Local listeners run on the caller's thread before the broadcast is sent, so this process
     * sees the change at once.
     */
    public static void sendStatusExtra(boolean online, @Nullable Serializable extra) {
        dispatch(online, extra);
        Intent intent = new Intent(getActionName());
        intent.putExtra(KEY_STATUS, online);
        intent.putExtra(KEY_PID, Process.myPid());
        // A null extra is still put under KEY_EXTRA, so hasExtra is true on the receiving side and
        // the read returns null.
        intent.putExtra(KEY_EXTRA, extra);
        application.sendBroadcast(intent);
    }

    public static void removeListener(LoginStatusListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public interface LoginStatusListener {
        void onStatusChanged(boolean online, Serializable extra);
    }
}
