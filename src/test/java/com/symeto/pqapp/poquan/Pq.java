package com.symeto.pqapp.poquan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.stub.PoquanData;
import com.symeto.pqapp.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 本包测试共用：登录、打开应用启动的页面、按文字找列表项 */
final class Pq {
    private Pq() {
    }

    static StubServer server() {
        return TestServer.start();
    }

    static PoquanData data() {
        return PoquanData.of(server().store());
    }

    /** 在服务端注册一个用户并以其身份登录（与应用登录成功后一样广播登录状态），返回 userId */
    static String login(String phone, String nick) {
        StubServer server = server();
        String userId = server.addUser(phone, "pass1234", nick);
        LoginModel login = new LoginModel();
        login.token = server.tokenFor(phone);
        login.userId = userId;
        login.phone = phone;
        login.nickName = nick;
        login.isBindPhone = true;
        LoginStatusBroadcaster.sendStatusExtra(true, login);
        return userId;
    }

    /** 打开应用最近一次启动的页面 */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, was " + intent);
        }
        T activity;
        // 页面先完成首次布局再收到服务端的应答（持有服务端的锁，应答等到页面显示之后）
        synchronized (server().store()) {
            activity = Robolectric.buildActivity(type, intent).setup().get();
        }
        TestUi.idle();
        return activity;
    }

    /** 显示 text 的控件（等它出现） */
    static TextView view(View root, String text) {
        TextView[] found = new TextView[1];
        TestUi.waitFor(() -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    /** 显示 text 的那一个列表项 */
    static View item(View root, String text) {
        View v = view(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** 点击并等网络回调 */
    static void click(View v) {
        v.performClick();
        TestUi.idle();
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = find(((ViewGroup) view).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
