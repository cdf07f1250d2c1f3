package com.symeto.pqapp.poji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.api.GoodsApi;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.stub.GoodsRoutes;
import com.symeto.pqapp.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** 破集测试共用：登录、上架一件宝贝、按应用的方式打开页面、按文字找到界面上的控件 */
final class Market {
    private Market() {
    }

    static GoodsRoutes goods() {
        return GoodsRoutes.of(TestServer.start().store());
    }

    /** 在服务端注册一个用户并以其身份登录（与应用登录成功后一样广播登录状态），返回 userId */
    static String login(String phone, String nick) {
        StubServer server = TestServer.start();
        String userId = server.store().userByPhone(phone) != null ? server.store().userByPhone(phone).userId
                : server.addUser(phone, "pass1234", nick);
        LoginModel login = new LoginModel();
        login.token = server.tokenFor(phone);
        login.userId = userId;
        login.phone = phone;
        login.nickName = nick;
        login.isBindPhone = true;
        LoginStatusBroadcaster.sendStatusExtra(true, login);
        return userId;
    }

    /** 当前登录用户经接口上架一件宝贝（价格、运费以分计），平台审核通过与否由 approve 决定；返回 goodsId */
    static long publish(String name, int price, int postage, Boolean approve) {
        long goodsId = GoodsApi.postGroundingGoods(0, "http://127.0.0.1/" + name + ".png", 0, 0, name, "描述" + name,
                price, 0, postage, postage == 0, null, null, null, null, null, "杭州市", null, null)
                .blockingFirst().data.goodsId;
        if (approve != null) {
            goods().review(goodsId, approve, approve ? null : "图片与描述不符");
        }
        return goodsId;
    }

    /** 按应用的方式打开页面：FragmentHostActivity 承载 fragment */
    static FragmentHostActivity open(Fragment fragment) {
        FragmentHostActivity.startWithFragment(RuntimeEnvironment.getApplication(), fragment);
        return next(FragmentHostActivity.class);
    }

    /** 打开应用最近一次启动的页面 */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, was " + intent);
        }
        T activity;
        // 服务端先不作答，让页面完成首帧布局（真机上网络总慢于首帧），再放行请求
        synchronized (TestServer.start().store()) {
            activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        TestUi.idle();
        return activity;
    }

    /** 界面（或最近弹出的对话框）上显示这段文字的控件；等到它出现 */
    static View find(View root, String text) {
        View[] found = new View[1];
        TestUi.waitFor(() -> (found[0] = search(root, text)) != null);
        return found[0];
    }

    static View findInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView(), text);
    }

    /** 点击并等待网络回调 */
    static void click(View view) {
        view.performClick();
        TestUi.idle();
    }

    private static View search(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = search(((ViewGroup) view).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
