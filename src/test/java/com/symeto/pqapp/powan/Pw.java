/*
 * Helpers shared by the activity tests for starting the server's activity routes, finding a seeded
 * activity by title, logging in, opening pages, finding views by their text and working the latest
 * dialog. Most methods hand off to TestUi. The dialog helpers read ShadowDialog.getLatestDialog,
 * so they act on whichever dialog was shown last and must run after it appears.
 */
package com.symeto.pqapp.powan;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.ActivityRoutes;

import org.robolectric.shadows.ShadowDialog;

/** 破玩测试共用：服务端的活动、登录、按应用的方式打开页面、按文字找到界面上的控件 */
final class Pw {
    /**
     * Holds static helpers only and is never instantiated.
     */
    private Pw() {
    }

    static ActivityRoutes activities() {
        // Each call builds a new ActivityRoutes over the store that TestServer.start() returns.
        return ActivityRoutes.of(TestServer.start().store());
    }

    /** 种子里的活动（按标题） */
    static ActivityRoutes.Activity seeded(String title) {
        // Scans the activities in order and returns the first exact title match. A missing title
        // fails the test instead of returning null.
        for (ActivityRoutes.Activity a : activities().activities()) {
            if (a.title.equals(title)) {
                return a;
            }
        }
        throw new AssertionError("no activity " + title);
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

    /** 界面上显示这段文字的控件；等到它出现 */
    static View find(View root, String text) {
        return TestUi.find(root, text);
    }

    static View findInDialog(String text) {
        // Searches the decor view of the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView(), text);
    }

    /** 在最近弹出的评论输入框里输入并发送 */
    static void send(String text) {
        // Fills the dialog's edit field before clicking send, so the send handler reads the new
        // text.
        Dialog input = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) input.findViewById(com.symeto.pqapp.R.id.dia_edit_edit)).setText(text);
        click(input.findViewById(com.symeto.pqapp.R.id.dia_edit_send));
    }

    /** 点击并等待网络回调 */
    static void click(View view) {
        TestUi.click(view);
    }

    }
