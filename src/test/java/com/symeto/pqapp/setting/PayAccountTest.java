/*
 * Tests the withdrawal account flow from settings. With a real-name user on the server, it binds a
 * payout account by SMS code and then views it. Without real name, a dialog sends the user to face
 * verification. The test sets the server user's verification fields directly and types the code
 * that the page shows in a debug field.
 */
package com.symeto.pqapp.setting;

import static com.symeto.pqapp.setting.SettingFlow.click;
import static com.symeto.pqapp.setting.SettingFlow.text;
import static com.symeto.pqapp.setting.SettingFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.mine.setting.SettingFragment;
import com.symeto.pqapp.stub.Store;
import com.symeto.pqapp.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 提现账号：实名后绑定支付宝账号(短信验证码)，再次进入时查看已绑定的账号 */
@RunWith(RobolectricTestRunner.class)
public class PayAccountTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @Test
    public void bindAlipayAccountThenViewIt() {
        SettingFlow.login("13900001301");
        Store.User u = server.store().userByPhone("13900001301");
        // These fields are set before settings opens, so the page loads a verified user and builds
        // the hint from this name.
        u.realAuth = true;
        u.realName = "张三";
        Activity settings = SettingFlow.open(SettingFragment.newInstance());
        assertEquals("去绑定", text(settings, R.id.setting_payaccount));

        click(settings, R.id.setting_payaccount);
        TestUi.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Activity bind = SettingFlow.openStarted(settings);
        assertEquals("请输入张三的支付宝账号", ((android.widget.TextView) bind.findViewById(R.id.payac_phone)).getHint().toString());
        // The phone is shown with its middle four digits masked.
        assertEquals("发送验证码至 139****1301", text(bind, R.id.payac_code_top));
        type(bind, R.id.payac_phone, "zhangsan@example.com");
        // 账号和 6 位验证码都填了才能提交
        assertFalse(bind.findViewById(R.id.payac_btn).isEnabled());
        click(bind, R.id.payac_code_tv);
        // The code request goes to the server. The test waits until the debug field holds six
        // digits, then types them into the code field.
        TestUi.waitFor(() -> text(bind, R.id.payac_code_debug).matches("\\d{6}"));
        type(bind, R.id.payac_code, text(bind, R.id.payac_code_debug));
        assertTrue(bind.findViewById(R.id.payac_btn).isEnabled());
        click(bind, R.id.payac_btn);
        TestUi.waitFor(() -> "支付宝账号绑定成功".equals(SettingFlow.toast()));
        // The server saved the account on the same user record fetched above.
        assertEquals("zhangsan@example.com", u.zfbAccount);

        // A second visit opens the view page, which shows the bound account.
        click(settings, R.id.setting_payaccount);
        Activity view = SettingFlow.openStarted(settings);
        assertEquals("zhangsan@example.com", text(view, R.id.payaccount_phone));
    }

    /** 未实名时先引导去实名认证 */
    @Test
    public void withoutRealNameAsksToVerifyFirst() {
        SettingFlow.login("13900001302");
        Activity settings = SettingFlow.open(SettingFragment.newInstance());
        click(settings, R.id.setting_payaccount);
        // The dialog appears after a server round trip, so the test waits for it before reading
        // its text.
        TestUi.waitFor(() -> SettingFlow.dialog() != null && SettingFlow.dialog().isShowing());
        assertTrue(TestUi.text(SettingFlow.dialog().getWindow().getDecorView()).contains("您还没有实名，请先实名认证"));
        SettingFlow.confirmDialog();
        // Confirming starts a host activity carrying the face auth fragment.
        assertEquals("com.symeto.pqapp.business.mine.setting.FaceAuthFragment",
                shadowOf(settings).getNextStartedActivity().getStringExtra("fragment"));
    }
}
