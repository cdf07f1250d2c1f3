package com.symeto.pqapp.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 本包测试共用：登录、按应用的方式打开页面 */
final class Screens {
    private Screens() {
    }

    /** 在服务端注册一个用户并以其身份登录（与应用登录成功后一样广播登录状态），返回 userId */
    static String login(String phone, String nick) {
        StubServer server = TestServer.start();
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

    /** 按应用的方式打开页面：FragmentHostActivity 承载 fragment */
    static FragmentHostActivity open(Fragment fragment) {
        FragmentHostActivity.startWithFragment(RuntimeEnvironment.getApplication(), fragment);
        return next(FragmentHostActivity.class);
    }

    /** 打开应用最近一次启动的页面 */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, was " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestUi.idle();
        return activity;
    }
}
