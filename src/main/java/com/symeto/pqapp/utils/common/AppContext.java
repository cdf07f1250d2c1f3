/*
 * Keeps static references to the Application and to the most recently resumed Activity, plus a
 * flag that says whether an activity is currently resumed. init must run before the other members
 * are used. It calls AppSetup, stores the application and registers the lifecycle callbacks that
 * keep the activity fields up to date. isMainProcess uses the stored application to match this
 * process id against the list of running app processes.
 */
package com.symeto.pqapp.utils.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.support.setup.AppSetup;

import java.util.List;

public class AppContext {

    private static Application application;

    @Nullable
    public static Activity getCurrentActivity() {
        // Null until the first activity resumes. After that it holds the last resumed activity,
        // because none of the callbacks clear it on pause or destroy.
        return currentActivity;
    }

    static Activity currentActivity;

    public static Application getApplication() {
        return application;
    }

    public static void init(Application app) {
        // AppSetup.init runs before the static field is assigned, so on the first init
        // getApplication still returns null during that call.
        AppSetup.init(app);
        application = app;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private static boolean resumed;

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            //DO nothing
        }

        @Override
        public void onActivityStarted(Activity activity) {
            //DO nothing
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
            // The flag is true from an activity's onResume to its onPause. When one activity
            // replaces another, the old one pauses before the new one resumes, so the flag is
            // briefly false during the switch.
            resumed = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumed = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            //DO nothing
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            //DO nothing
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            //DO nothing
        }
    };

    public static boolean isResumed() {
        return resumed;
    }


    public static boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
            if (appProcessInfoList != null) {
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
                    try {
                        if (appProcessInfo.pid == pid) {
                            // The main process is taken to be the one whose name equals the
                            // package name. Extra processes declared with android:process carry a
                            // different name.
                            return AppContext.getApplication().getPackageName().equals(appProcessInfo.processName);
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        }
        // Reached when the activity service or the process list is null, when no entry matches
        // this pid, or when the matching entry threw. getApplication is dereferenced above, so
        // init must have run.
        return false;
    }
}
