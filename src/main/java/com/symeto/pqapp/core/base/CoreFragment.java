/*
 * Base fragment that inflates its layout once from getLayoutId() and keeps it in rootView, so a
 * fragment coming back from the back stack reuses the same view tree. Subscriptions made through
 * the subscribe methods are disposed in onDestroy. Page start and end events go to MobclickAgent
 * from onResume, onPause and setUserVisibleHint unless the fragment is a BaseUnCountFragment.
 * Network notices from CoreActivity are passed down to resumed, visible child CoreFragments. The
 * transaction helpers use the manager that holds this fragment and tag fragments by class name so
 * the popBackStack helpers can find them.
 */
package com.symeto.pqapp.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.api.callback.Callback2;
import com.symeto.pqapp.api.callback.Callback3;
import com.symeto.pqapp.api.callback.HttpClient;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.ClickUtils;
import com.symeto.pqapp.utils.common.KeyboardUtil;
import com.symeto.pqapp.utils.common.Logger;
import com.symeto.pqapp.utils.common.StatusBarUtil;
import com.symeto.pqapp.utils.common.UmengCountUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class CoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Entries must be non-null, because onDestroy calls isDisposed on each without a null check.
     */
    private LinkedList<Disposable> disposables = new LinkedList<>();
    /**
     * Set once by onCreateView and kept for the fragment's lifetime; every view helper reads views
     * through it and does nothing, or throws, while it is null.
     */
    protected View rootView;
    /**
     * 用于接收分享广播的接收器
     */
    private UmengCountUtil.ShareReceiver shareReceiver;

    public <T> Disposable subscribe(Observable<T> observable, SingleCallback<T> callback) {
        // Tracks the returned Disposable so onDestroy cancels the request if it is still running.
        Disposable disposable = HttpClient.subscribe(observable, callback);
        disposables.add(disposable);
        return disposable;
    }

    public <X, Y> Disposable subscribeTwo(Observable<X> observableX, Observable<Y> observableY, Callback2<X, Y> callback) {
        // One Disposable covers the combined subscription to both observables, so disposing it
        // cancels the pair together.
        Disposable disposable = HttpClient.subscribeTwo(observableX, observableY, callback);
        disposables.add(disposable);
        return disposable;
    }

    public <X, Y, Z> Disposable subscribeThree(Observable<X> observableX, Observable<Y> observableY, Observable<Z> observableZ, Callback3<X, Y, Z> callback) {
        // Same as subscribeTwo, with a single tracked Disposable for all three observables.
        Disposable disposable = HttpClient.subscribeThree(observableX, observableY, observableZ, callback);
        disposables.add(disposable);
        return disposable;
    }

    protected void setClickListenersById(View.OnClickListener listener, int... viewIds) {
        final View[] views = new View[viewIds.length];
        for (int i = 0; i < views.length; i++) {
            // Requires onCreateView to have set rootView; before that, this line throws a
            // NullPointerException.
            views[i] = rootView.findViewById(viewIds[i]);
        }

        setClickListeners(listener, views);
    }

    protected void setClickListeners(View.OnClickListener listener, View... views) {
        ClickUtils.setSafeClickListener(listener, views);
    }

    /**
     * 隐藏控件(移除占位)
     */
    public void hideViewsById(int... ids) {
        // Does nothing before the view exists and skips unknown ids; only views not already GONE
        // are changed.
        if (rootView != null) {
            for (int id : ids) {
                final View view = rootView.findViewById(id);
                if (view != null && view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 隐藏控件(移除占位)
     */
    protected void hideViews(View... views) {
        // Null entries are skipped, so the result of a lookup that found nothing can be passed
        // directly.
        for (View view : views) {
            if (view != null && view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏控件(保留占位)
     */
    protected void invisibleViewsById(int... ids) {
        if (rootView != null) {
            for (int id : ids) {
                final View view = rootView.findViewById(id);
                if (view != null && view.getVisibility() != View.INVISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 隐藏控件(保留占位)
     */
    protected void invisibleViews(View... views) {
        for (View view : views) {
            if (view != null && view.getVisibility() != View.INVISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void applyTopPadding() {
        // Below API 21 nothing changes. Otherwise rootView must be non-null, and its other padding
        // is reset to 0; for example, a 72 px status bar gives padding (0, 72, 0, 0).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
            rootView.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    public void setTextById(@IdRes int id, @Nullable Object text) {
        if (rootView != null) {
            // The lookup is typed as TextView, so an id that belongs to another kind of view
            // throws ClassCastException here.
            final TextView view = rootView.findViewById(id);
            if (view != null) {
                setViewText(view, text);
            }
        }
    }

    protected void setViewText(View view, @Nullable Object text) {
        if (view != null) {
            final TextView textView = (TextView) view;
            if (text == null) {
                // Passing null clears the text.
                textView.setText(null);
            } else if (text instanceof CharSequence) {
                textView.setText((CharSequence) text);
            } else {
                // A non-text value is converted with String.valueOf; for example, the Double 3.5
                // shows as "3.5".
                textView.setText(String.valueOf(text));
            }
        }
    }

    public void showViewsById(int... ids) {
        if (rootView != null) {
            for (int id : ids) {
                final View view = rootView.findViewById(id);
                if (view != null && view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected void showViews(View... views) {
        for (View view : views) {
            if (view != null && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 取消注册接收分享广播
     */
    public void unregisterShareReceiver() {
        // Must follow registerShareReceiver on the same context; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        getContext().unregisterReceiver(shareReceiver);
    }

    /**
     * 将指定的fragment添加PC Activity中的栈中
     */
    public void addFragmentToBackStack(Fragment fragment) {
        try {
            final String tag = fragment.getClass().getName();
            // getFragmentManager() is the manager that holds this fragment, so the new fragment
            // goes into that host's android.R.id.content under its class name, which
            // popBackStackTo later matches.
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, tag)
                    .addToBackStack(tag)
                    .commit();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 将Disposable添加到此Fragment中，在Fragment销毁时会自动取消订阅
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
        // Needs an attached fragment, since getActivity() is dereferenced without a check; it
        // changes the host activity's window just as CoreActivity.applyStatusBarColor does.
        Window window = getActivity().getWindow();
        View contentView = getActivity().findViewById(Window.ID_ANDROID_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setMeizuStatusBarDarkIcon(window);
            StatusBarUtil.setXiaomiStatusBarDarkIcon(window);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setMeizuStatusBarDarkIcon(window);
            StatusBarUtil.setXiaomiStatusBarDarkIcon(window);
            window.setStatusBarColor(Color.parseColor("#33000000"));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (color != -1) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(getActivity());
            contentView.setPadding(0, statusBarHeight, 0, 0);
            contentView.setBackgroundColor(color);
        }
    }

    protected <T extends View> T findRequiredView(@IdRes int id) {
        if (rootView != null) {
            // Fails fast: IllegalStateException before onCreateView has run,
            // IllegalArgumentException for an id that is not in rootView.
            return findViewOrThrow(id, rootView);
        } else {
            throw new IllegalStateException("此方法需要在onCreateView()调用之后方可使用");
        }
    }

    protected <T extends View> T findViewOrThrow(int id, View containerView) {
        View view = containerView.findViewById(id);
        if (view != null) {
            // Unchecked cast: a view of the wrong type fails with ClassCastException at the
            // caller's assignment, not here.
            return (T) view;
        } else {
            throw new IllegalArgumentException("Id 不正确");
        }
    }

    public void finishHostActivity() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
            // Called right after finish() with 0, 0 so the closing activity has no exit animation.
            activity.overridePendingTransition(0, 0);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 数集合元素个数，集合为null时返回0
     */
    protected int countOf(Collection collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        try {
            // On a detached fragment getActivity() is null already here, and the resulting
            // exception ends in the catch and is logged.
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity() != null
                    && getActivity().getCurrentFocus() != null
                    && getActivity().getCurrentFocus().getWindowToken() != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
                inputManager.hideSoftInputFromWindow(getActivity()
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable throwable) {
            ErrorLogger.log(throwable);
        }
    }

    protected void setRefreshColors(SwipeRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color.app_font_first, R.color.app_font_notice_green, R.color.app_font_price, R.color.app_font_notice_yellow);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // CoreActivity.onClick forwards clicks inside this fragment's view here, and so do
            // views that register the fragment directly; subclasses handle them in onViewClicked.
            onViewClicked(v);
        } catch (Exception e) {
            Logger.logErrorThrowable(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only on the first call, so initViews runs once per fragment instance. A null
        // layout id returns null, giving no UI unless a subclass set rootView itself. attachToRoot
        // is false because the fragment manager attaches the view.
        if (rootView == null && getLayoutId() != null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
        }
        return rootView;
    }

    @CallSuper
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and cancels every tracked subscription still active.
        for (Disposable disposable : disposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden for every fragment, before any analytics check.
        KeyboardUtil.hideKeyboardForFragment(this);
        // 不需要统计的Fragment
        if (this instanceof BaseUnCountFragment) {
            return;
        }
        // A child fragment ends its page only while its user-visible hint is set, matching when
        // onResume or setUserVisibleHint started it; any other counted fragment always ends it.
        if (this instanceof BaseChildFragment) {
            // 子Fragment
            if (getUserVisibleHint()) {
                MobclickAgent.onPageEnd(this.getClass().getName());
                Logger.logError(this.getClass().getName() + " onPageEnd");
            }
            return;
        }
        MobclickAgent.onPageEnd(this.getClass().getName());
        Logger.logError(this.getClass().getName() + " onPageEnd");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 不需要统计的Fragment
        if (this instanceof BaseUnCountFragment) {
            return;
        }
        // A child fragment starts its page only when resumed and user-visible; any other counted
        // fragment always starts it here.
        if (this instanceof BaseChildFragment) {
            // 子Fragment
            if (isResumed()) {
                if (getUserVisibleHint()) {
                    MobclickAgent.onPageStart(this.getClass().getName());
                    Logger.logError(this.getClass().getName() + " onPageStart");
                }
            }
        } else {
            MobclickAgent.onPageStart(this.getClass().getName());
            Logger.logError(this.getClass().getName() + " onPageStart");
        }
    }

    public boolean hasResumedChild() {
        // Recurses into resumed, user-visible CoreFragment children. The base case returns false,
        // so true can only come from an override further down, and that lets
        // CoreActivity.onBackPressed swallow the back press.
        final List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment.isResumed() && fragment.getUserVisibleHint()) {
                    if (fragment instanceof CoreFragment) {
                        if (((CoreFragment) fragment).hasResumedChild()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * 用于初始化控件属性(该方法在rootView创建之后调用)
     */
    protected void initViews() {
    }

    protected Integer getLayoutId() {
        // null means no layout is inflated by onCreateView.
        return null;
    }

    protected void notifyNetConnected(boolean isWifi) {
        Logger.logError(this.getClass().getName() + " onNetConnected isWifi=" + isWifi);
        // Passes the notice to resumed, visible CoreFragment children, each of which repeats this
        // for its own children.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 不需要统计的Fragment
        if (this instanceof BaseUnCountFragment) {
            return;
        }
        // Reacts only while resumed, so a hint change flips page tracking (start when shown, end
        // when hidden) without doubling the events from onResume and onPause; this applies to
        // every counted fragment, not only child ones.
        if (isResumed()) {
            if (isVisibleToUser) {
                MobclickAgent.onPageStart(this.getClass().getName());
                Logger.logError(this.getClass().getName() + " onPageStart");
            } else {
                MobclickAgent.onPageEnd(this.getClass().getName());
                Logger.logError(this.getClass().getName() + " onPageEnd");
            }
        }
    }

    /**
     * 处理点击事件
     */
    protected void onViewClicked(View v) {
    }

    protected void notifyNetDisconnected() {
        Logger.logError(this.getClass().getName() + " onNetDisconnect");
        // Same walk as notifyNetConnected, sending the disconnect notice down the resumed, visible
        // children.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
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

    public void popBackStack2() {
        try {
            // Pops the top entry of the manager holding this fragment; errors are logged rather
            // than thrown.
            getFragmentManager().popBackStack();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public void popBackStackTo(Class clazz) {
        try {
            // The class name matches the entry name set by addFragmentToBackStack and
            // replaceFragmentWithBackStack. Flag 0 pops down to that entry and keeps it, and a
            // name not on the stack pops nothing.
            getFragmentManager().popBackStack(clazz.getName(), 0);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public void popBackStackInclusive(Class clazz) {
        try {
            // Like popBackStackTo, but POP_BACK_STACK_INCLUSIVE also removes the named entry
            // itself.
            getFragmentManager().popBackStack(clazz.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 注册接收分享的广播
     */
    public void registerShareReceiver() {
        // Needs an attached fragment because getContext() is used unchecked; the receiver listens
        // for the "SHARE_RECEIVER_ACTION" broadcast until unregisterShareReceiver is called.
        shareReceiver = new UmengCountUtil.ShareReceiver();
        IntentFilter shareReceiverFilter = new IntentFilter("SHARE_RECEIVER_ACTION");
        getContext().registerReceiver(shareReceiver, shareReceiverFilter);
    }

    public void replaceFragment(Fragment fragment) {
        try {
            // Replaces everything in the host's android.R.id.content without a back-stack entry,
            // so back cannot return to the removed fragments.
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, fragment.getClass().getName())
                    .commit();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public void replaceFragmentWithBackStack(Fragment fragment) {
        try {
            final String tag = fragment.getClass().getName();
            // The class-name tag also names the back-stack entry, so back or popBackStackTo can
            // restore the replaced fragments.
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, tag)
                    .addToBackStack(tag)
                    .commit();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }
}
