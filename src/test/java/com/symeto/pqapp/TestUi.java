/*
 * Helpers that pump the Robolectric main looper while real background requests finish. idle and
 * waitFor alternate short sleeps with draining the main looper, and click, find and next are built
 * on them. text and search walk only visible views. login and open imitate what the app does after
 * a login and when it opens a page, so tests reach screens by the same path.
 */
package com.symeto.pqapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * 测试用：等待网络回调并执行主线程任务，读取界面文字，按应用的方式登录、打开页面
 */
public final class TestUi {
    private TestUi() {
    }

    /** 让 io 线程的请求完成，并执行主线程上排队的任务 */
    public static void idle() {
        // Ten rounds of a 30 ms sleep, about 300 ms in all. Each round runs whatever the
        // background callbacks have posted to the main looper.
        for (int i = 0; i < 10; i++) {
            sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 等到条件成立（最多 10 秒） */
    public static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of 20 ms, about 10 seconds, and the loop stops as soon as the
        // condition holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last drain and check, so a condition that became true during the final round still
        // passes.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in time");
        }
    }

    /** 点击并等网络回调 */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** 界面上显示这段文字的控件；等到它出现 */
    public static TextView find(View root, String text) {
        TextView[] found = new TextView[1];
        // The lambda cannot assign a local variable, so the match is stored in a one-element
        // array.
        waitFor(() -> (found[0] = search(root, text)) != null);
        return found[0];
    }

    private static TextView search(View view, String text) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must be equal; a substring does not match. The first match in depth-first
        // order is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = search(((ViewGroup) view).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** 以该手机号的账号登录（没有就在服务端注册），与应用登录成功后一样广播登录状态；返回 userId */
    public static String login(String phone, String nick) {
        StubServer server = TestServer.start();
        // An existing account for the phone is reused. Otherwise one is registered with the fixed
        // password "pass1234".
        String userId = server.store().userByPhone(phone) != null ? server.store().userByPhone(phone).userId
                : server.addUser(phone, "pass1234", nick);
        LoginModel login = new LoginModel();
        login.token = server.tokenFor(phone);
        login.userId = userId;
        login.phone = phone;
        login.nickName = nick;
        login.isBindPhone = true;
        // Broadcasts the logged-in status with the model, the same way the app does after a
        // successful login.
        LoginStatusBroadcaster.sendStatusExtra(true, login);
        return userId;
    }

    /** 按应用的方式打开页面：FragmentHostActivity 承载 fragment */
    public static FragmentHostActivity open(Fragment fragment) {
        // This is the application context, so startWithFragment adds FLAG_ACTIVITY_NEW_TASK.
        // Robolectric records the intent, and next builds the activity from it.
        FragmentHostActivity.startWithFragment(RuntimeEnvironment.getApplication(), fragment);
        return next(FragmentHostActivity.class);
    }

    /** 打开应用最近一次启动的页面 */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Consumes the most recently recorded start and fails if it targets another class or if
        // nothing was started.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, was " + intent);
        }
        T activity;
        // 服务端先不作答，让页面完成首帧布局（真机上网络总慢于首帧），再放行请求
        synchronized (TestServer.start().store()) {
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Advances the main looper by 50 ms, so the first layout work runs while the store
            // lock is still held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Runs once the lock is released, so the held responses arrive and are delivered to the
        // page.
        idle();
        return activity;
    }

    /** 界面上可见的全部文字，以换行分隔 */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are skipped, so the output has no blank lines from them.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Thread.sleep cleared.
            Thread.currentThread().interrupt();
        }
    }
}
