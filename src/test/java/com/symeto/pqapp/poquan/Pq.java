/*
 * Short helpers shared by this package's tests, mostly handing work to TestUi and TestServer.
 * server() and data() reach the stub server's store. item() climbs from a matching text view up to
 * its row in a list.
 */
package com.symeto.pqapp.poquan;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.stub.PoquanData;
import com.symeto.pqapp.stub.StubServer;

/** 本包测试共用：登录、打开应用启动的页面、按文字找列表项 */
final class Pq {
    private Pq() {
    }

    /**
     * Every call goes through TestServer.start(), and data() calls this as well.
     */
    static StubServer server() {
        return TestServer.start();
    }

    static PoquanData data() {
        return PoquanData.of(server().store());
    }

    /** 在服务端注册一个用户并以其身份登录（与应用登录成功后一样广播登录状态），返回 userId */
    static String login(String phone, String nick) {
        return TestUi.login(phone, nick);
    }

    /** 打开应用最近一次启动的页面 */
    static <T extends Activity> T next(Class<T> type) {
        return TestUi.next(type);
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
