/*
 * Helpers that guard view clicks. They turn a view's clickable flag off and back on after a delay,
 * wrap listeners so their exceptions are logged instead of thrown, count clicks before firing, and
 * implement "press back twice to exit". Each wrapper shares one listener object across the views
 * it is given. exitOnDoubleBack creates a Handler on the calling thread, so it needs a thread with
 * a Looper, such as the UI thread.
 */
package com.symeto.pqapp.utils.common;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.symeto.pqapp.support.log.ErrorLogger;

public class ClickUtils {

    //多少时间内不能重复点击
    static long clickDelay = 300L;

    public static void disableClickTemporarily(final View view) {
        if (view == null) {
            return;
        }
        try {
            view.setClickable(false);
            // The view becomes clickable again clickDelay milliseconds later, 300 ms by default.
            view.postDelayed(new SafeRunnable() {
                @Override
                public void safeRun() {
                    view.setClickable(true);
                }
            }, clickDelay);
        } catch (Exception e) {
            Logger.logErrorThrowable(e);
        }
    }

    static long lastExitClickTime;

    /**
     * The first press shows a toast and stores its time. A second press less than timeDiff ms
     * later cancels the toast and finishes the activity. With timeDiff 2000, presses at 0 and 1500
     * ms exit. A second press at 2500 ms only shows the toast again, because the delayed task
     * reset the stored time to 0 at 2000 ms.
     */
    public static void exitOnDoubleBack(long timeDiff, Activity activity) {
        if (System.currentTimeMillis() - lastExitClickTime < timeDiff) {
            ToastUtils.cancelToast();
            activity.finish();
        } else {
            ToastUtils.showToast("双击退出app");
            lastExitClickTime = System.currentTimeMillis();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastExitClickTime = 0;
                }
            }, timeDiff);
        }
    }

    /**
     * One throttled listener is shared by all the views, but each click disables only the clicked
     * view, for delay ms. The view is disabled before the wrapped listener runs, so repeated taps
     * in that window are ignored.
     */
    public static void setThrottledClickListener(final View.OnClickListener listener, final long delay, View... views) {
        final View.OnClickListener throttledListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    v.setClickable(false);
                    listener.onClick(v);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setClickable(true);
                        }
                    }, delay);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        };
        for (View view : views) {
            view.setOnClickListener(throttledListener);
        }
    }


    public static void setSafeClickListener(final View.OnClickListener listener, View... views) {
        final View.OnClickListener safeClickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                try {
                    listener.onClick(v);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

        };
        for (View view : views) {
            view.setOnClickListener(safeClickListener);
        }

    }

    /**
     * The wrapped listener fires on click number clickNum + 1, and the counter then starts over.
     * With clickNum 4, clicks one to four do nothing and the fifth fires. The count lives in this
     * anonymous listener, so each view keeps its own count.
     */
    public static void setNthClickListener(View view, final int clickNum, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {

            int clickCount;

            @Override
            public void onClick(View v) {
                clickCount++;
                if (clickCount > clickNum) {
                    clickCount = 0;
                    listener.onClick(v);
                }
            }

        });
    }
}
