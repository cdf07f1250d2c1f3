/*
 * Drives the account and security page through SettingFlow against the test server. It covers
 * binding and unbinding WeChat with a test share user, opening the change-password and
 * account-cancel screens, and sending a WeChat-only account to bind a phone. Each step checks the
 * on-screen label and, where data changes, the user stored on the server. tearDown clears the test
 * share users so they do not carry into later tests.
 */
package com.symeto.pqapp.setting;

import static com.symeto.pqapp.setting.SettingFlow.click;
import static com.symeto.pqapp.setting.SettingFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.business.mine.setting.SettingFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.stub.StubServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** 账户与安全：绑定 / 解绑微信，修改密码，注销账号，第三方账号绑定手机号 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        UMShareAPI.clearTestUsers();
    }

    @Test
    public void bindUnbindWeChatChangePasswordAndCancel() {
        SettingFlow.login("13900001501");
        // WeChat authorisation inside the app returns this user map.
        UMShareAPI.setTestUser(SHARE_MEDIA.WEIXIN, wxUser("wx-1501"));
        FragmentHostActivity a = SettingFlow.open(SettingFragment.newInstance());
        click(a, R.id.setting_safe);
        assertEquals("已绑定", text(a, R.id.account_phone));
        assertEquals("未绑定", text(a, R.id.account_wx));

        click(a, R.id.account_wx);
        // Binding goes through the network, so the test waits for the label instead of asserting
        // at once.
        TestUi.waitFor(() -> "已绑定".equals(text(a, R.id.account_wx)));
        assertTrue(server.store().userByPhone("13900001501").thirds.containsKey("wx"));

        // Tapping an already bound WeChat entry asks for confirmation before unbinding.
        click(a, R.id.account_wx);
        assertTrue(TestUi.text(SettingFlow.dialog().getWindow().getDecorView()).contains("确定要解绑微信吗？"));
        SettingFlow.confirmDialog();
        TestUi.waitFor(() -> "未绑定".equals(text(a, R.id.account_wx)));
        assertFalse(server.store().userByPhone("13900001501").thirds.containsKey("wx"));

        click(a, R.id.account_pwd);
        // Change password shows the forgot-password fragment in the same host.
        assertEquals("ForgetPwdFragment", SettingFlow.current(a).getClass().getSimpleName());
        a.onBackPressed();
        // Returns to the account page and lets the main looper settle before the next click.
        TestUi.idle();
        click(a, R.id.account_remove);
        View detail = a.findViewById(R.id.cancle_detail);
        // Cancel details stay hidden until the cancel button is pressed. They then point to the
        // server's base URL.
        assertEquals(View.GONE, detail.getVisibility());
        click(a, R.id.cancle_btn);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertTrue(text(a, R.id.cancle_detail).contains("请您在电脑网页端登录" + server.baseUrl()));
    }

    /** 微信登录、未绑定手机号的账号：点绑定手机号经微信授权后进入绑定手机页 */
    @Test
    public void thirdPartyAccountGoesToBindPhone() {
        UMShareAPI.setTestUser(SHARE_MEDIA.WEIXIN, wxUser("wx-1502"));
        // Logs in straight through UserApi with a third-party account and broadcasts it like the
        // app does, leaving an account that has WeChat but no phone.
        LoginModel model = UserApi.loginThird("微信小李", null, "wx", "wx-1502").blockingFirst().data;
        LoginStatusBroadcaster.sendStatusExtra(true, model);
        FragmentHostActivity a = SettingFlow.open(SettingFragment.newInstance());
        click(a, R.id.setting_safe);
        assertEquals("已绑定", text(a, R.id.account_wx));
        click(a, R.id.account_phone);
        // Binding the phone starts a new host activity. The test waits until it is queued, then
        // reads its fragment extra.
        TestUi.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("com.symeto.pqapp.business.login.BindPhoneFragment",
                shadowOf(a).getNextStartedActivity().getStringExtra("fragment"));
    }

    /**
     * Builds the user map the share API returns: uid, name and an empty icon url.
     */
    private static Map<String, String> wxUser(String uid) {
        Map<String, String> user = new HashMap<>();
        user.put("uid", uid);
        user.put("name", "微信小王");
        user.put("iconurl", "");
        return user;
    }
}
