/*
 * Package-private helpers for the common tests. Each method forwards straight to the matching
 * TestUi helper, giving tests here one short name for logging in, opening a fragment host and
 * fetching the next started activity.
 */
package com.symeto.pqapp.common;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.core.base.FragmentHostActivity;

/** 本包测试共用：登录、按应用的方式打开页面 */
final class Screens {
    private Screens() {
    }

    /** 在服务端注册一个用户并以其身份登录（与应用登录成功后一样广播登录状态），返回 userId */
    static String login(String phone, String nick) {
        return TestUi.login(phone, nick);
    }

    /** 按应用的方式打开页面：FragmentHostActivity 承载 fragment */
    static FragmentHostActivity open(Fragment fragment) {
        return TestUi.open(fragment);
    }

    /** 打开应用最近一次启动的页面 */
    static <T extends Activity> T next(Class<T> type) {
        return TestUi.next(type);
    }
}
