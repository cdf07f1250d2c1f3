/*
 * Shared helpers for the market tests wrap TestUi and the stub server. publish lists a goods as
 * whoever is logged in through GoodsApi and can review it directly on the stub store. goods gives
 * the GoodsRoutes over that store, so tests can read and change goods records. The view helpers
 * find views by shown text, click, and open pages the way the app does.
 */
package com.symeto.pqapp.poji;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.api.GoodsApi;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.GoodsRoutes;

import org.robolectric.shadows.ShadowDialog;

/** 破集测试共用：登录、上架一件宝贝、按应用的方式打开页面、按文字找到界面上的控件 */
final class Market {
    private Market() {
    }

    /**
     * Built over the running stub's store on each call, so the records read here are the ones the
     * server changes.
     */
    static GoodsRoutes goods() {
        return GoodsRoutes.of(TestServer.start().store());
    }

    /** 在服务端注册一个用户并以其身份登录（与应用登录成功后一样广播登录状态），返回 userId */
    static String login(String phone, String nick) {
        return TestUi.login(phone, nick);
    }

    /** 当前登录用户经接口上架一件宝贝（价格、运费以分计），平台审核通过与否由 approve 决定；返回 goodsId */
    static long publish(String name, int price, int postage, Boolean approve) {
        long goodsId = GoodsApi.postGroundingGoods(0, "http://127.0.0.1/" + name + ".png", 0, 0, name, "描述" + name,
                price, 0, postage, postage == 0, null, null, null, null, null, "杭州市", null, null)
                .blockingFirst().data.goodsId;
        // A null approve leaves the goods pending review; true approves it and false rejects it
        // with a fixed reason that tests read back from the reason dialog.
        if (approve != null) {
            goods().review(goodsId, approve, approve ? null : "图片与描述不符");
        }
        return goodsId;
    }

    /** 按应用的方式打开页面：FragmentHostActivity 承载 fragment */
    static FragmentHostActivity open(Fragment fragment) {
        return TestUi.open(fragment);
    }

    /** 打开应用最近一次启动的页面 */
    static <T extends Activity> T next(Class<T> type) {
        return TestUi.next(type);
    }

    /** 界面（或最近弹出的对话框）上显示这段文字的控件；等到它出现 */
    static View find(View root, String text) {
        return TestUi.find(root, text);
    }

    static View findInDialog(String text) {
        // Looks only in the most recently shown dialog, so call it right after the click that
        // opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView(), text);
    }

    /** 点击并等待网络回调 */
    static void click(View view) {
        TestUi.click(view);
    }

    }
