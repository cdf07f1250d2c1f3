/*
 * Eight Robolectric login scenarios, each driving the real screens against the stub server: SMS
 * code, password, the one-key fallback, WeChat, phone binding with a conflict, the first-time
 * setup steps, password reset and logout. Most start as a guest through
 * LoginFlow.openLoginAsGuest, and the rest seed an account with LoginFlow.loginSeeded. Results are
 * checked on the client through UserSession and the next started intent, and on the server through
 * the stub store. WeChat authorization uses a test user registered on UMShareAPI, which tearDown
 * clears so it cannot carry into the next test.
 */
package com.symeto.pqapp.login;

import static com.symeto.pqapp.login.LoginFlow.click;
import static com.symeto.pqapp.login.LoginFlow.codeShown;
import static com.symeto.pqapp.login.LoginFlow.currentFragment;
import static com.symeto.pqapp.login.LoginFlow.fragmentName;
import static com.symeto.pqapp.login.LoginFlow.text;
import static com.symeto.pqapp.login.LoginFlow.toast;
import static com.symeto.pqapp.login.LoginFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.login.BindPhoneFragment;
import com.symeto.pqapp.business.login.FirstSetBirthFragment;
import com.symeto.pqapp.business.login.FirstSetPwdFragment;
import com.symeto.pqapp.business.login.FirstSetRecommendFragment;
import com.symeto.pqapp.business.login.LoginDispatchActivity;
import com.symeto.pqapp.business.login.LoginPwdFragment;
import com.symeto.pqapp.business.login.UnSupportOneKeyFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.stub.StubServer;
import com.symeto.pqapp.stub.Store;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 登录相关的 8 个功能，各一个用户操作流程 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        UMShareAPI.clearTestUsers();
    }

    /** 1 验证码登录：新手机号收到验证码并登录（注册），随后进入首次设置密码 */
    @Test
    public void smsCodeLogin() {
        LoginDispatchActivity a = LoginFlow.openLoginAsGuest();
        // The terms box is ticked before the login button is clicked. The WeChat test shows that
        // skipping this only produces a toast.
        click(a, R.id.login_privacy_check);
        click(a, R.id.login_btn);
        type(a, R.id.sms_phone, "13800001001");
        click(a, R.id.sms_btn);
        // The code is read from the debug label once it shows six digits. The second sms_btn click
        // then submits it.
        type(a, R.id.sms_code, codeShown(a, R.id.sms_code_debug));
        click(a, R.id.sms_btn);
        TestUi.waitFor(() -> !UserSession.isNotLoggedIn());

        assertEquals("13800001001", UserSession.currentUser.phone);
        assertEquals(UserSession.getUserId(), server.store().userByPhone("13800001001").userId);
        // After a new number logs in, the next started host must carry FirstSetPwdFragment, and
        // the login screen must be finishing.
        assertEquals(FirstSetPwdFragment.class.getName(), fragmentName(shadowOf(a).getNextStartedActivity()));
        assertTrue(a.isFinishing());
    }

    /** 2 密码登录：错误密码被拒绝，正确密码登录 */
    @Test
    public void passwordLogin() {
        server.addUser("13800001002", "right1234", "老王");
        LoginDispatchActivity a = LoginFlow.openLoginAsGuest();
        LoginFlow.goToPasswordLogin(a);
        type(a, R.id.payac_phone, "13800001002");
        type(a, R.id.pwd_edit, "wrong1234");
        click(a, R.id.login_privacy_check);
        click(a, R.id.pwd_btn);
        // Rejection is observed only through the toast text, and the session must still be logged
        // out.
        TestUi.waitFor(() -> toast().equals("手机号或密码错误"));
        assertTrue(UserSession.isNotLoggedIn());

        type(a, R.id.pwd_edit, "right1234");
        click(a, R.id.pwd_btn);
        // Only the password field changes, so the phone number stays as set for the first attempt.
        TestUi.waitFor(() -> !UserSession.isNotLoggedIn());
        assertEquals("老王", UserSession.getNickName());
    }

    /** 3 一键登录：本机不支持运营商一键登录，回落到登录方式选择页 */
    @Test
    public void oneKeyLoginFallsBackToChooser() {
        LoginDispatchActivity a = LoginFlow.openLoginAsGuest();
        // Without one-key support, the login screen opens directly on this fallback, which offers
        // phone login.
        assertTrue(currentFragment(a) instanceof UnSupportOneKeyFragment);
        assertTrue(TestUi.text(a.getWindow().getDecorView()).contains("手机号登录"));
        assertTrue(UserSession.isNotLoggedIn());
    }

    /** 4 微信登录：授权后以第三方账号登录，未绑定手机号时进入绑定手机号 */
    @Test
    public void weChatLogin() {
        UMShareAPI.setTestUser(SHARE_MEDIA.WEIXIN, wxUser("wx-1004", "微信小李"));
        LoginDispatchActivity a = LoginFlow.openLoginAsGuest();
        click(a, R.id.login_wx);
        // Clicking WeChat before ticking the terms only shows this toast.
        assertEquals("请同意服务条款", toast());
        click(a, R.id.login_privacy_check);
        click(a, R.id.login_wx);
        TestUi.waitFor(() -> !UserSession.isNotLoggedIn());

        assertTrue(UserSession.currentUser.isBindWX);
        assertFalse(UserSession.currentUser.isBindPhone);
        // The stub store records the WeChat nickname on the user found by its wx ID.
        assertEquals("微信小李", server.store().userByThird("wx", "wx-1004").nickName);
        assertEquals(BindPhoneFragment.class.getName(), fragmentName(shadowOf(a).getNextStartedActivity()));
    }

    /** 5 绑定手机号：未绑定手机号的用户操作时被引导绑定；手机号已绑定另一个微信，确认“我确定换绑”后换绑到当前微信 */
    @Test
    public void bindPhoneWithConflict() {
        // The phone number already belongs to owner, which is linked to another WeChat ID, so
        // binding it from the new WeChat account conflicts.
        Store.User owner = server.store().createUser("13800001005");
        server.store().attachThird(owner, "wx", "wx-old", "旧微信", null);
        UMShareAPI.setTestUser(SHARE_MEDIA.WEIXIN, wxUser("wx-1005", "新微信"));
        LoginDispatchActivity a = LoginFlow.openLoginAsGuest();
        click(a, R.id.login_privacy_check);
        click(a, R.id.login_wx);
        TestUi.waitFor(() -> !UserSession.isNotLoggedIn());

        // The bind page intent started after login is discarded here, so the next intent
        // openStarted reads is the one the following check starts.
        shadowOf(a).getNextStartedActivity(); // 登录后打开的绑定页，用户先跳过
        assertTrue(UserSession.ensureLoggedInAndBound(a)); // 之后操作时被引导去绑定手机号
        FragmentHostActivity bind = LoginFlow.openStarted(a);
        type(bind, R.id.bind_phone, "13800001005");
        click(bind, R.id.bind_code_tv);
        type(bind, R.id.payac_code, codeShown(bind, R.id.bind_code_debug));
        click(bind, R.id.bind_btn);
        // The wait ends when the failure button appears in the layout. Its notice must then name
        // the conflict.
        TestUi.waitFor(() -> bind.findViewById(R.id.bind_failed_btn) != null);
        assertEquals("此手机号已注册，且已绑定微信账号", text(bind, R.id.bind_failed_notice));

        click(bind, R.id.bind_failed_btn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.widget.TextView) confirm.findViewById(R.id.dia_failed_edit)).setText("我确定换绑");
        confirm.findViewById(R.id.dia_failed_btn).performClick();
        TestUi.waitFor(() -> toast().equals("绑定成功"));

        // assertSame proves the new WeChat ID now resolves to the original owner, and the old ID
        // resolves to no one.
        assertSame(owner, server.store().userByThird("wx", "wx-1005"));
        assertNull(server.store().userByThird("wx", "wx-old"));
        assertTrue(UserSession.currentUser.isBindPhone);
    }

    /** 6 首次设置：密码、头像（选图并上传）和昵称、生日、性别、兴趣、推荐关注 */
    @Test
    public void firstTimeSetup() throws Exception {
        // The seeded user has no password or nickname, so every setup step has something to set.
        server.addUser("13800001006", null, null);
        LoginFlow.loginSeeded(server, "13800001006");
        FragmentHostActivity.startWithFragment(RuntimeEnvironment.getApplication(), FirstSetPwdFragment.newInstance());
        FragmentHostActivity a = Robolectric.buildActivity(FragmentHostActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        type(a, R.id.setpwd_pwd1, "abc12345");
        type(a, R.id.setpwd_pwd2, "abc12345");
        click(a, R.id.setpwd_btn);
        // The camera button appearing means the password step finished and the avatar step is
        // showing.
        TestUi.waitFor(() -> a.findViewById(R.id.set_camera) != null);
        Store.User user = server.store().userByPhone("13800001006");
        // The store keeps the MD5 of the password, so the comparison goes through StubServer.md5.
        assertEquals(StubServer.md5("abc12345"), user.password);

        // 选头像：打开选图页，按 PictureSelector 的方式返回选中的图片
        click(a, R.id.set_camera);
        Intent gallery = shadowOf(a).getNextStartedActivity();
        // Answering the gallery intent with RESULT_OK and data from
        // PictureSelector.putIntentResult makes it look as if the picker returned one image.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(picked()));
        type(a, R.id.set_edit, "小明");
        click(a, R.id.set_btn);
        TestUi.waitFor(() -> currentFragment(a) instanceof FirstSetBirthFragment);
        // The uploaded avatar's key must start with dev/, then the user ID, then an_.
        assertTrue(server.store().fileKeys().stream().anyMatch(k -> k.startsWith("dev/" + user.userId + "/an_")));

        // The birth step's default date, which is saved unchanged because the button is clicked at
        // once, must show the sign 摩羯座.
        assertEquals("摩羯座", text(a, R.id.birth_consl));
        click(a, R.id.birth_btn);
        ((RadioButton) a.findViewById(R.id.sex_girl)).setChecked(true);
        ((RadioButton) a.findViewById(R.id.sexual_man)).setChecked(true);
        click(a, R.id.sex_btn);
        ViewGroup tags = a.findViewById(R.id.cate_group);
        // Interest tags load asynchronously. The first three are clicked once they exist, so the
        // saved category list has three comma-separated parts.
        TestUi.waitFor(() -> tags.getChildCount() >= 3);
        for (int i = 0; i < 3; i++) {
            tags.getChildAt(i).performClick();
        }
        click(a, R.id.cate_btn);
        assertTrue(currentFragment(a) instanceof FirstSetRecommendFragment);
        click(a, R.id.reco_btn);
        TestUi.waitFor(a::isFinishing);

        assertEquals("小明", user.nickName);
        assertTrue(user.headIcon.contains("/dev/" + user.userId + "/an_"));
        assertEquals("2000-01-01", user.birthDate);
        assertEquals("1", user.sex);
        assertEquals("0", user.orientation);
        assertEquals(3, user.category.split(",").length);
        // 推荐关注的人都已关注
        assertTrue(user.followIdList.split(",").length > 0);
        assertEquals(user.followIdList.split(",").length, server.store().followingCount(user.userId));
    }

    /** 7 忘记密码：验证手机号后设置新密码，回到密码登录 */
    @Test
    public void forgetPassword() {
        server.addUser("13800001007", "old12345", "老张");
        LoginDispatchActivity a = LoginFlow.openLoginAsGuest();
        LoginFlow.goToPasswordLogin(a);
        click(a, R.id.pwd_forget);
        type(a, R.id.forget_phone, "13800001007");
        click(a, R.id.forget_code_tv);
        type(a, R.id.forget_code, codeShown(a, R.id.forget_code_debug));
        type(a, R.id.forget_pwd, "new12345");
        click(a, R.id.forget_btn);
        // Returning to the password login fragment signals that the reset succeeded. The new
        // password's MD5 is then checked on the store.
        TestUi.waitFor(() -> currentFragment(a) instanceof LoginPwdFragment);

        assertEquals(StubServer.md5("new12345"), server.store().userByPhone("13800001007").password);
    }

    /** 8 退出登录：清除登录信息，解绑推送 cid，首页回到破圈 */
    @Test
    public void logout() {
        server.addUser("13800001008", "abc12345", "小赵");
        TestUi.idle(); // 推送替代件先交出它的 cid
        // The known ID is set after that hand-over. The seeded login that follows then binds
        // cid-1008, which the wait confirms through cidOwner.
        UserSession.setPushCid("cid-1008");
        LoginFlow.loginSeeded(server, "13800001008");
        TestUi.waitFor(() -> server.store().cidOwner("cid-1008") != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_3);

        // Logout is triggered by broadcasting a false login status, not by tapping a button.
        LoginStatusBroadcaster.sendStatus(false);
        TestUi.waitFor(() -> server.store().cidOwner("cid-1008") == null);
        assertTrue(UserSession.isNotLoggedIn());
        assertEquals("", UserSession.getLoginModel());
        // The home screen must be back on the first tab after logout, even though tab 3 was
        // selected.
        assertTrue(main.findViewById(R.id.main_tab_0).isSelected());
    }

    private static Map<String, String> wxUser(String uid, String name) {
        // The uid becomes the wx ID the store is queried by, and name becomes the nickname it
        // records.
        Map<String, String> user = new HashMap<>();
        user.put("uid", uid);
        user.put("name", name);
        user.put("iconurl", "https://example.com/" + uid + ".png");
        return user;
    }

    /** 选图页返回的图片：裁剪后的 png 文件 */
    private static List<LocalMedia> picked() throws Exception {
        File file = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        // Path, real path and cut path all point to the same temp file, with cut set. Whichever
        // path is read reaches a real 4x4 PNG.
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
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
