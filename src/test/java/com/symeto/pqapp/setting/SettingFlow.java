/*
 * Test helpers that drive the settings screens the way the app does. login() creates a user on the
 * test server and then broadcasts that login. open() and openStarted() take the next queued start
 * intent and build a FragmentHostActivity from it. The other helpers click, type, read text, read
 * the latest toast or dialog, and build a picked image. click() and openStarted() run
 * TestUi.idle() before they return, so a caller can read state right after them; type() does not.
 */
package com.symeto.pqapp.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置相关测试的操作：登录、像应用一样打开页面、点击、输入
 */
final class SettingFlow {
    private SettingFlow() {
    }

    /** 服务端新建一个有手机号的账号，并按应用登录后的做法广播登录状态 */
    static LoginModel login(String phone) {
        // The user must exist on the server before the broadcast, because the token and userId
        // below are read back from the server's store.
        StubServer server = TestServer.start();
        // The nickname uses the phone from index 7 onward: "13900001601" gives "用户1601". A phone
        // shorter than 7 characters throws StringIndexOutOfBoundsException here.
        server.addUser(phone, null, "用户" + phone.substring(7));
        LoginModel model = new LoginModel();
        model.phone = phone;
        model.nickName = "用户" + phone.substring(7);
        model.token = server.tokenFor(phone);
        model.userId = server.store().userByPhone(phone).userId;
        model.isBindPhone = true;
        // This runs last, after every field is set, so listeners see a complete model.
        LoginStatusBroadcaster.sendStatusExtra(true, model);
        return model;
    }

    /** 像应用一样用 FragmentHostActivity.startWithFragment 打开页面 */
    static FragmentHostActivity open(Fragment fragment) {
        // startWithFragment only queues a start intent on the application. openStarted(null) takes
        // that intent and builds the activity from it.
        FragmentHostActivity.startWithFragment(RuntimeEnvironment.getApplication(), fragment);
        return openStarted(null);
    }

    /** 打开上一个页面启动的 FragmentHostActivity */
    static FragmentHostActivity openStarted(Activity from) {
        // getNextStartedActivity removes the intent it returns. Pass the activity that started the
        // page, or null when the application started it.
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        // setup() takes the activity through its lifecycle up to visible, and TestUi.idle() then
        // lets the fragment finish its own work.
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
        TestUi.idle();
        return host;
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(View v) {
        v.performClick();
        TestUi.idle();
    }

    /**
     * The text is set without a click or an idle. Any listener that reacts to it runs on the next
     * click().
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        // A missing id gives a NullPointerException, and a view that is not a TextView gives a
        // ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        // String.valueOf turns "no toast yet" into the text "null", so an equality check fails
        // instead of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** 最近弹出的对话框 */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** 点击最近一个通用对话框(CommonDialog)的右侧按钮 */
    static void confirmDialog() {
        // If no dialog has been shown, dialog() returns null and this throws.
        click(dialog().findViewById(R.id.dia_common_right));
    }

    static Fragment current(FragmentActivity a) {
        // Reads the fragment in the activity's content container.
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** 选图页返回的图片：裁剪后的 png 文件 */
    static List<LocalMedia> picked() throws Exception {
        // The file is a real 4x4 PNG. The tests later find its width and height in the uploaded
        // picture URL.
        File file = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        // The path, real path and cut path all point at the same file, and the cut flag is set.
        media.setCutPath(file.getPath());
        media.setCut(true);
        media.setMimeType("image/png");
        media.setWidth(4);
        media.setHeight(4);
        List<LocalMedia> list = new ArrayList<>();
        list.add(media);
        return list;
    }
}
