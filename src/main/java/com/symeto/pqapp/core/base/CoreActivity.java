/*
 * Base activity for the app's screens. It ties RxJava subscriptions to the activity's lifetime,
 * checks the APK signature in onCreate, and can watch connectivity broadcasts and pass changes to
 * visible CoreFragments. It routes clicks to the fragment whose view holds the clicked view, and
 * lets resumed fragments stop a back press. Fragment helpers put fragments into
 * android.R.id.content, tagged with their class name. Several framework callbacks are wrapped so
 * an exception is logged through ErrorLogger rather than thrown. A private lifecycleState mirrors
 * pause and resume for the is*State queries.
 */
package com.symeto.pqapp.core.base;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.HttpClient;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.config.EnvConfig;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.ClickUtils;
import com.symeto.pqapp.utils.common.Logger;
import com.symeto.pqapp.utils.common.NetworkUtil;
import com.symeto.pqapp.utils.common.SafeRunnable;
import com.symeto.pqapp.utils.common.SignatureUtil;
import com.symeto.pqapp.utils.common.StatusBarUtil;
import com.symeto.pqapp.widget.img.MemoryCache;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements OnClickListener so a view can register the activity itself as its listener and have
 * onClick pass the click to the owning fragment.
 */
public class CoreActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Values stored in lifecycleState; this class assigns STATE_PAUSED in onCreate and onPause,
     * and STATE_RESUMED in onResume.
     */
    public static final int STATE_PAUSED = 1, STATE_RESUMED = 2, STATE_STOPPED = 3, STATE_DESTROYED = 4;
    /**
     * Every Disposable from subscribe or addDisposable stays here until onDestroy disposes it;
     * entries are not removed earlier, and null entries are skipped at disposal.
     */
    private LinkedList<Disposable> disposables = new LinkedList<>();
    /**
     * UI生命周期标志
     */
    private int lifecycleState;
    /**
     * Non-null only when isNetworkReceiverEnabled returned true during onCreate; onDestroy
     * unregisters it only when set.
     */
    private BroadcastReceiver networkReceiver;

    /**
     * 使当前的activity不透明，反射失败时忽略
     */
    public static void restoreOpaque(Activity activity) {
        // Looks the method up by name and forces it accessible; any Throwable, such as the method
        // being absent on this platform version, is swallowed and the window keeps its current
        // opacity.
        try {
            Method convertFromTranslucent = Activity.class.getDeclaredMethod("convertFromTranslucent");
            convertFromTranslucent.setAccessible(true);
            convertFromTranslucent.invoke(activity);
        } catch (Throwable t) {
        }
    }

    /**
     * 使当前的activity透明<br/>
     */
    public static void makeTranslucent(Activity activity) {
        // API 21 and later use the two-argument convertToTranslucent, which also takes the
        // activity's ActivityOptions; earlier versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= 21) {
            makeTranslucentWithOptions(activity);
        } else {
            makeTranslucentLegacy(activity);
        }
    }

    private static void makeTranslucentWithOptions(Activity activity) {
        try {
            // The current ActivityOptions are read reflectively so they can be passed back into
            // convertToTranslucent below.
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // The nested listener type is found by matching its simple name rather than referenced
            // directly; if several nested classes match, the last one in the array wins.
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // Two arguments are given, so varargs builds the array: null for the listener and the
            // options read above.
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
        }
    }

    public static void makeTranslucentLegacy(Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            convertToTranslucent.setAccessible(true);
            // The null is wrapped in an Object[] so invoke receives one null argument; a bare null
            // would be taken as a null argument array instead.
            convertToTranslucent.invoke(activity, new Object[]{null});
        } catch (Throwable t) {
        }
    }

    private void registerNetworkReceiver() {
        try {
            // Only subclasses that override isNetworkReceiverEnabled to return true get a
            // receiver; a setup failure is logged, not thrown.
            if (isNetworkReceiverEnabled()) {
                BroadcastReceiver smsReceiver = new BroadcastReceiver() {
                    // Seeded with the connectivity at construction time, where type -1 means no
                    // network. A broadcast that reports the same state therefore does nothing, and
                    // only a flip between connected and disconnected notifies.
                    boolean wasConnected = -1 != NetworkUtil.getNetworkType(CoreActivity.this);

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            int oldNetworkType = NetworkUtil.getNetworkType(context);
                            int networkType = NetworkUtil.getNetworkType(CoreActivity.this);
                            boolean connected = -1 != networkType;
                            // Example: seeded true, a broadcast with type -1 sets it false and
                            // calls notifyNetDisconnected. A later broadcast with type 1 sets it
                            // true and calls notifyNetConnected(true). Any other type except -1
                            // passes false.
                            if (connected != wasConnected) {
                                wasConnected = connected;
                                if (oldNetworkType == -1) {
                                    notifyNetDisconnected();
                                } else {
                                    notifyNetConnected(oldNetworkType == 1);
                                }
                            }
                        } catch (Exception e) {
                            // Errors inside onReceive are logged so a bad broadcast cannot crash
                            // the activity.
                            ErrorLogger.log(e);
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                networkReceiver = smsReceiver;
                CoreActivity.this.registerReceiver(networkReceiver, intentFilter);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * 隐藏控件(保留占位)
     */
    protected void invisibleViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    protected void setTextById(@IdRes int id, Object text) {
        setViewText(findViewById(id), text);
    }

    /**
     * null and CharSequence values are set unchanged, so any spans are kept. Anything else goes
     * through String.valueOf; for example, the Integer 12 shows as "12". The view must be a
     * non-null TextView, or the cast or setText throws.
     */
    protected void setViewText(View view, Object text) {
        if (text == null || text instanceof CharSequence) {
            ((TextView) view).setText((CharSequence) text);
        } else {
            ((TextView) view).setText(String.valueOf(text));
        }
    }

    /**
     * Each id must exist in the current layout; otherwise findViewById returns null and
     * setVisibility throws a NullPointerException.
     */
    protected void showViewsById(int... ids) {
        for (int id : ids) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views must be non-null; unlike CoreFragment's version, there is no null check here.
     */
    protected void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The class name is the tag, so findFragmentByTag(SomeFragment.class.getName()) finds it. Any
     * failure, for example committing after the state was saved, is logged and dropped.
     */
    public void addFragment(Fragment fragment) {
        try {
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .add(android.R.id.content, fragment, fragment.getClass().getName())
                    .commit();
        } catch (Throwable e) {
            Logger.logErrorThrowable(e);
        }
    }

    /**
     * 将指定的fragment添加PC Activity中的栈中
     */
    public void addFragmentToBackStack(Fragment fragment) {
        try {
            // The class name serves as both tag and back-stack entry name;
            // CoreFragment.popBackStackTo and popBackStackInclusive look entries up by that name.
            final String tag = fragment.getClass().getName();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, tag)
                    .addToBackStack(tag).commit();
        } catch (Throwable e) {
            Logger.logErrorThrowable(e);
        }
    }

    /**
     * 将Disposable添加到此Activity中，在Activity销毁时会自动取消订阅<br>
     * 但当被弹出backStack时，不会自动取消
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * 设置沉浸式状态栏，并调用魅族、小米的状态栏深色图标接口
     * <p>
     * >=23 状态栏透明，使用深色文字
     * >=21 状态栏颜色固定为#33000000
     * color不为-1时，为内容区域设置状态栏高度的顶部内边距及背景色
     */
    public void applyStatusBarColor(int color) {
        Window window = this.getWindow();
        // contentView is the android.R.id.content container, the same one the fragment helpers
        // place fragments into.
        View contentView = findViewById(Window.ID_ANDROID_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setMeizuStatusBarDarkIcon(window);
            StatusBarUtil.setXiaomiStatusBarDarkIcon(window);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets content draw behind the status bar, which is why the padding
            // step below is needed to keep content uncovered.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setMeizuStatusBarDarkIcon(window);
            StatusBarUtil.setXiaomiStatusBarDarkIcon(window);
            window.setStatusBarColor(Color.parseColor("#33000000"));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // -1 is the "no background" sentinel; it is also the int value of opaque white
        // (0xFFFFFFFF). Below API 21 only this padding step runs. For example, with a 72 px status
        // bar the content is pushed down 72 px and filled with color.
        if (color != -1) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            contentView.setPadding(0, statusBarHeight, 0, 0);
            contentView.setBackgroundColor(color);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // If the default dispatch throws, the error is logged and false is returned, so the key
        // event counts as unhandled.
        boolean result = false;
        try {
            result = super.dispatchKeyEvent(event);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    protected void setRefreshColors(SwipeRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // The four colors go to the refresh spinner in this order; a null layout is ignored.
            refreshLayout.setColorSchemeResources(R.color.app_font_first, R.color.app_font_notice_green, R.color.app_font_price, R.color.app_font_notice_yellow);
        }
    }

    public boolean isPausedState() {
        return lifecycleState == STATE_PAUSED;
    }

    public boolean isStoppedState() {
        return lifecycleState == STATE_STOPPED;
    }

    public boolean isResumedState() {
        return lifecycleState == STATE_RESUMED;
    }

    /**
     * Forwards only to top-level CoreFragments that are both resumed and visible. Each of those
     * forwards again to its own children, so the notice walks down the visible fragment tree.
     */
    protected void notifyNetConnected(boolean isWifi) {
        Logger.logError(this.getClass().getName() + " onNetConnected isWifi=" + isWifi);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof CoreFragment) {
                    if (fragment.isResumed() && fragment.isVisible()) {
                        ((CoreFragment) fragment).notifyNetConnected(isWifi);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean stopPress = false;

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                // Back is swallowed when any resumed, user-visible CoreFragment reports
                // hasResumedChild() true; otherwise default handling runs, which pops the back
                // stack or finishes.
                if (fragment != null && fragment.isResumed() && fragment.getUserVisibleHint()) {
                    if (fragment instanceof CoreFragment
                            && fragment instanceof CoreFragment) {
                        if (((CoreFragment) fragment).hasResumedChild()) {
                            stopPress = true;
                            break;
                        }
                    }
                }
            }
        }

        if (!stopPress) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // For each resumed, user-visible fragment that implements OnClickListener, the clicked
            // view's ancestors are walked to see whether they reach that fragment's root view.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof View.OnClickListener
                            && fragment.isResumed()
                            && fragment.getUserVisibleHint()) {
                        View fragmentView = fragment.getView();
                        View view = v;
                        // The walk stops at the fragment root or at the first parent that is not a
                        // View, which is the top of the hierarchy. A fragment whose getView() is
                        // null therefore never matches.
                        while (view != fragmentView) {
                            if (view.getParent() != null
                                    && view.getParent() instanceof View) {
                                view = (View) view.getParent();
                            } else {
                                break;
                            }
                        }

                        // Only a fragment whose view contains v receives the click; CoreFragment
                        // sends it on to onViewClicked.
                        if (view == fragmentView) {
                            ((View.OnClickListener) fragment).onClick(v);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from a fragment's handler is logged so the click does not crash the
            // activity.
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so that queries made while fragments are restored see the
        // paused state rather than 0, which matches no state.
        lifecycleState = STATE_PAUSED;
        super.onCreate(savedInstanceState);
        // On a signature mismatch the activity is finished. finish() does not leave onCreate, so
        // the receiver registration below still runs, and onDestroy releases it later.
        if (!SignatureUtil.isSignatureMatch(this)) {
            if (EnvConfig.isTestEnv()) {
                Logger.logError("APK签名校验失败，自动退出");
            }
            finish();
        }

        registerNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every tracked subscription still active is disposed, then the network receiver is
        // unregistered if one was registered.
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // onLowMemory trims the shared image cache, while onTrimMemory below recycles its unused
        // entries at any trim level.
        MemoryCache.getInstance().trimIfLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the newest intent instead of
        // the one that launched the activity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleState = STATE_PAUSED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleState = STATE_RESUMED;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            result = super.onTouchEvent(event);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return result;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MemoryCache.getInstance().recycleUnused();
    }

    /**
     * 用于初始化控件属性
     */
    protected void initViews() {
    }

    /**
     * 是否启用网络状态监听
     */
    protected boolean isNetworkReceiverEnabled() {
        return false;
    }

    protected void notifyNetDisconnected() {
        Logger.logError(this.getClass().getName() + " onNetDisconnect");
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof CoreFragment) {
                    if (fragment.isResumed() && fragment.isVisible()) {
                        ((CoreFragment) fragment).notifyNetDisconnected();
                    }
                }
            }
        }
    }

    protected void postRunnable(SafeRunnable runnable) {
        // Posting to the decor view runs the task on the main thread after the work already
        // queued; with no window or decor view, the task is dropped without notice.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().post(runnable);
        }
    }

    protected void postRunnableDelayed(SafeRunnable runnable, long duration) {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            // duration is in milliseconds, as View.postDelayed expects.
            getWindow().getDecorView().postDelayed(runnable, duration);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        try {
            // A failure to start, such as no matching activity, is logged and swallowed, so the
            // caller gets neither an exception nor a result.
            super.startActivityForResult(intent, requestCode, options);
        } catch (Throwable throwable) {
            ErrorLogger.log(throwable);
        }
    }

    /**
     * 用新的fragment替换当前Activity中绑定的id为 Window.ID_ANDROID_CONTENT 的控件绑定值
     */
    public void replaceFragment(Fragment fragment) {
        try {
            // replace removes every fragment in android.R.id.content before adding this one. With
            // no back-stack entry, the back key cannot bring them back.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, fragment.getClass().getName())
                    .commit();
        } catch (Throwable e) {
            Logger.logErrorThrowable(e);
        }
    }

    public <T> Disposable subscribe(Observable<T> observable, SingleCallback<T> callback) {
        // The Disposable from HttpClient.subscribe is tracked so onDestroy cancels it, and it is
        // also returned so it can be disposed earlier by hand.
        Disposable disposable = HttpClient.subscribe(observable, callback);
        disposables.add(disposable);
        return disposable;
    }

    protected void setClickListenersById(View.OnClickListener listener, int... viewIds) {
        // An unknown id leaves a null slot in the array, which is passed on to ClickUtils as it
        // is.
        final View[] views = new View[viewIds.length];
        for (int i = 0; i < views.length; i++) {
            views[i] = findViewById(viewIds[i]);
        }

        setClickListeners(listener, views);
    }

    protected void setClickListeners(View.OnClickListener listener, View... views) {
        ClickUtils.setSafeClickListener(listener, views);
    }

    /**
     * 隐藏控件(移除占位)
     */
    protected void hideViewsById(int... ids) {
        for (int id : ids) {
            // Each id must exist in the layout, or setVisibility is called on null and throws.
            findViewById(id).setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏控件(移除占位)
     */
    protected void hideViews(View... views) {
        // Views must be non-null; each is set GONE, removing it from layout.
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏控件(保留占位)
     */
    protected void invisibleViewsById(int... ids) {
        for (int id : ids) {
            // Each id must exist in the layout, or setVisibility is called on null and throws.
            findViewById(id).setVisibility(View.INVISIBLE);
        }
    }
}
