/*
 * Shared helpers for the order tests drive the stub server and the UI the way the app would.
 * Logging in registers a phone on the stub store if needed and broadcasts login status, so later
 * API calls run as that user. seller and buyer are static fields that goods, order and login read,
 * so tests call use first when they want a fresh pair. order chains goods, login, address and
 * OrderApi calls to push one order to the status asked for, and paid posts to the notify route in
 * place of the payment channel.
 */
package com.symeto.pqapp.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.api.AddressApi;
import com.symeto.pqapp.api.GoodsApi;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.OrderDetail;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.stub.GoodsRoutes;
import com.symeto.pqapp.stub.StubServer;

import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** 交易测试共用：买卖双方登录、上架宝贝、把订单推进到某一状态、像应用一样打开页面、按文字找控件 */
final class Trade {
    /** 本次测试的卖家、买家手机号（测试可换一对新账号，使列表与金额只含本次的订单） */
    static String seller = "13900000801", buyer = "13900000802";

    private Trade() {
    }

    /**
     * Switches the accounts the other helpers use; call it before them, since goods always logs in
     * as the current seller and order as the current buyer.
     */
    static void use(String sellerPhone, String buyerPhone) {
        seller = sellerPhone;
        buyer = buyerPhone;
    }

    /** 以该手机号的账号登录（没有就在服务端注册），与应用登录成功后一样广播登录状态；返回 userId */
    static String login(String phone) {
        StubServer server = TestServer.start();
        // Only a phone equal to the current seller gets the seller nickname; any other phone, the
        // buyer included, gets the buyer nickname.
        String nick = seller.equals(phone) ? "卖家小王" : "买家小李";
        // Registers only on the first login for a phone, so repeat calls reuse the same account
        // and userId.
        if (server.store().userByPhone(phone) == null) server.addUser(phone, null, nick);
        LoginModel login = new LoginModel();
        login.token = server.tokenFor(phone);
        login.userId = server.store().userByPhone(phone).userId;
        login.phone = phone;
        login.nickName = nick;
        login.isBindPhone = true;
        // Broadcasts as the app does after a real login, then idles the main looper so receivers
        // have updated the session before the caller makes API calls.
        LoginStatusBroadcaster.sendStatusExtra(true, login);
        TestUi.idle();
        return login.userId;
    }

    /** 卖家上架一件宝贝（价格、邮费以分计）并经平台审核上架；返回 goodsId */
    static long goods(String name, int price, int postage) {
        // Listing is always done as the current seller, so the seller is still logged in when
        // goods returns.
        login(seller);
        long id = GoodsApi.postGroundingGoods(0, "http://127.0.0.1/" + name + ".png", 0, 0, name, "九成新" + name,
                price, 0, postage, postage == 0, null, null, null, null, null, "杭州市", null, null)
                .blockingFirst().data.goodsId;
        // Approves the listing directly on the stub store, so the goods is on shelf and can be
        // ordered at once.
        GoodsRoutes.of(TestServer.start().store()).review(id, true, null);
        return id;
    }

    /** 当前用户添加一个（默认）地址；返回 addressId */
    static long address(String name) {
        return AddressApi.addAddress(name, "13700001111", 1, "浙江省", "33", "杭州市", "3301", "西湖区", "330106",
                "文新街道", "330106001", "文一西路1号").blockingFirst().data.addressId;
    }

    /**
     * 买家拍下一件新宝贝，并推进到 status：0 待付款，1 已付款，2 已发货，3 已收货；结束时登录的是买家。返回订单号
     */
    static String order(String name, int status) {
        // Every order is for a new goods at 10000 cents with 800 cents postage.
        long goodsId = goods(name, 10000, 800);
        login(buyer);
        // The address is added by the buyer just before ordering, so each call adds one more
        // address for that buyer.
        String orderNo = OrderApi.createOrder(String.valueOf(goodsId), address("李四")).blockingFirst().data.orderNo;
        // The status checks add up: status 2 pays and then ships, status 3 also confirms receipt,
        // and status 0 stops after createOrder.
        if (status >= 1) {
            OrderApi.createPayOrder(orderNo, "alipay").blockingFirst();
            paid(orderNo);
        }
        if (status >= 2) {
            // Shipping has to be posted as the seller; the buyer is logged back in so the receipt
            // step and the caller act as buyer.
            login(seller);
            OrderApi.postLogisticsInfo("zhongtong", "中通快递", "ZT1234567890", orderNo, null).blockingFirst();
            login(buyer);
        }
        if (status >= 3) OrderApi.confirmReceive(orderNo).blockingFirst();
        return orderNo;
    }

    /** 支付渠道通知服务端：该订单最近一笔交易已付款（应用里没有代码调用，测试替支付渠道调用） */
    static void paid(String orderNo) {
        try {
            // Posts directly to the stub's notify route, with only the order number in the JSON
            // body.
            HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start().baseUrl() + "proq/trade/notify").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"orderNo\":\"" + orderNo + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            // A reply whose body lacks "code":1 fails the test; an IOException is also turned into
            // an AssertionError, so callers need no throws clause.
            if (!new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":1")) {
                throw new AssertionError("payment notice refused");
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** 服务端此刻的订单（以当前登录用户查询） */
    static OrderDetail detail(String orderNo) {
        // Queried as whoever is logged in at that moment, so log in as the party the test checks
        // first.
        return OrderApi.getOrderDetail(orderNo).blockingFirst().data;
    }

    /** 按应用的方式打开页面：FragmentHostActivity 承载 fragment */
    static FragmentHostActivity open(Fragment fragment) {
        return TestUi.open(fragment);
    }

    /** 打开应用最近一次启动的页面 */
    static <T extends Activity> T next(Class<T> type) {
        return TestUi.next(type);
    }

    /** 页面经 finishHostActivity 关闭（签名校验已让每个页面 finish，这里看页面自己关闭时设的转场） */
    static boolean closedByPage(Activity activity) {
        // True when the activity's shadow has no pending enter animation, that is, the pending
        // enter resource id is 0.
        return shadowOf(activity).getPendingTransitionEnterAnimationResourceId() == 0;
    }

    /** 界面上显示这段文字的控件；等到它出现 */
    static View find(View root, String text) {
        return TestUi.find(root, text);
    }

    static View find(Activity a, String text) {
        // Searches the activity's own window through its decor view; dialogs have windows of their
        // own, so use inDialog for them.
        return find(a.getWindow().getDecorView(), text);
    }

    /** 列表里显示 goodsName 的那一行（RecyclerView 的子项） */
    static View row(Activity a, String goodsName) {
        // Climbs from the matching text view through its parents until the parent is the
        // RecyclerView, so the returned view is the whole item row.
        View v = find(a, goodsName);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** 最近弹出的对话框上显示这段文字的控件 */
    static View inDialog(String text) {
        // Uses the most recently shown dialog, so call it right after the click that opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView(), text);
    }

    /** 点击并等待网络回调 */
    static void click(View view) {
        TestUi.click(view);
    }

    static void click(Activity a, String text) {
        click(find(a, text));
    }

    /**
     * Sets the text directly on the view found by id, without key events.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** 用户停顿一会儿（推进主线程时钟） */
    static void pause() {
        // Advances the main looper clock by one second, running the tasks posted with delays that
        // fall due inside it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String screen(Activity a) {
        return TestUi.text(a.getWindow().getDecorView());
    }

    static String screen(View v) {
        return TestUi.text(v);
    }

    /** 页面刚打开的相册（PictureSelector）选回一张本地图片 */
    static void pick(Activity page) throws java.io.IOException {
        // Writes a small temp file so the page gets a real path it can read and upload.
        java.io.File f = java.io.File.createTempFile("pick", ".png");
        java.nio.file.Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(f.getPath());
        media.setRealPath(f.getPath());
        media.setMimeType("image/png");
        java.util.ArrayList<com.luck.picture.lib.entity.LocalMedia> list = new java.util.ArrayList<>();
        list.add(media);
        // Takes the request the page started for its gallery and answers with the same intent, so
        // the page sees its own request with RESULT_OK and the one selected media.
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(com.luck.picture.lib.config.PictureConfig.EXTRA_RESULT_SELECTION, list));
        // Idles so the page finishes handling the result before the test goes on.
        TestUi.idle();
    }

    }
