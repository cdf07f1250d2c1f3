/*
 * Helpers shared by the mine tests, built on the stub server returned by TestServer.start, which
 * server() calls on every use. They register users, log one in through the same broadcast the app
 * uses, send HTTP calls as other users, open FragmentHostActivity pages from the Intent the app
 * records, and find views or list rows by their text. Opening a page uses up the recorded Intent,
 * so each start is picked up once, in order.
 */
package com.symeto.pqapp.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.stub.PoquanData;
import com.symeto.pqapp.stub.StubServer;
import com.symeto.pqapp.stub.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** 本包测试共用：注册 / 登录用户、别的用户通过接口做事、打开页面、按文字找控件 */
final class Mine {
    private Mine() {
    }

    static StubServer server() {
        return TestServer.start();
    }

    static Store store() {
        return server().store();
    }

    static PoquanData data() {
        return PoquanData.of(store());
    }

    /** 在服务端注册一个用户，返回 userId */
    static String user(String phone, String nick) {
        // Every user gets the same password; login below takes its token from the server instead
        // of using it.
        return server().addUser(phone, "pass1234", nick);
    }

    /** 注册并以其身份登录（与应用登录成功后一样广播登录状态），返回 userId */
    static String login(String phone, String nick) {
        String userId = user(phone, nick);
        LoginModel login = new LoginModel();
        // The token comes from the server for this phone, so the app's requests carry the same
        // identity that call(phone, ...) uses.
        login.token = server().tokenFor(phone);
        login.userId = userId;
        login.phone = phone;
        login.nickName = nick;
        login.isBindPhone = true;
        LoginStatusBroadcaster.sendStatusExtra(true, login);
        return userId;
    }

    /** 别的用户（按手机号登录）调用一个接口，返回应答 */
    static String call(String phone, String method, String path, String json) {
        // Any failure becomes an AssertionError, including HTTP error statuses, where
        // getInputStream throws, so the test stops at the failing call.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            // The raw token is sent as the Authorization header, with no scheme prefix.
            c.setRequestProperty("Authorization", server().tokenFor(phone));
            // A null body means no request body is written, as for GET.
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** 按应用的方式打开页面：FragmentHostActivity 承载 fragment */
    static FragmentHostActivity open(Fragment fragment) {
        FragmentHostActivity.startWithFragment(RuntimeEnvironment.getApplication(), fragment);
        return next(FragmentHostActivity.class);
    }

    /** 按应用的方式打开页面，返回其控制器 */
    static <T extends Activity> ActivityController<T> started(Class<T> type, Fragment fragment) {
        FragmentHostActivity.startWithFragment(RuntimeEnvironment.getApplication(), fragment);
        return started(type);
    }

    /** 打开应用最近一次启动的页面 */
    static <T extends Activity> T next(Class<T> type) {
        return started(type).get();
    }

    /** 同 next，返回其控制器（用于离开页面） */
    static <T extends Activity> ActivityController<T> started(Class<T> type) {
        // getNextStartedActivity removes the Intent from the queue; if there is none, or it
        // targets another class, the test fails at once instead of building the wrong page.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, was " + intent);
        }
        // setup takes the activity through create, start and resume, and the idle lets pending
        // callbacks finish before the caller looks at the views.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        TestUi.idle();
        return controller;
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** 显示 text 的控件（等它出现） */
    static TextView view(View root, String text) {
        return TestUi.find(root, text);
    }

    /** 显示 text 的那一个列表项 */
    static View item(View root, String text) {
        View v = view(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** 点击并等网络回调 */
    static void click(View v) {
        TestUi.click(v);
    }

    }
