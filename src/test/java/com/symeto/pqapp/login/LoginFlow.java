/*
 * Shared steps for the login tests, written as user actions on Robolectric activities. The openers
 * take the intent the previous screen started from a shadow and build the next activity with it.
 * Each call therefore consumes that intent and must follow the action that started it. Most
 * helpers idle after acting, so posted work and async results settle before the next step.
 * loginSeeded skips the UI and broadcasts a login for an account already on the stub server.
 */
package com.symeto.pqapp.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.login.LoginDispatchActivity;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 登录测试的操作：像用户一样打开登录、点击、输入
 */
final class LoginFlow {
    private LoginFlow() {
    }

    /** 游客在首页操作时被引导到登录页（UserSession.ensureLoggedInAndBound），返回打开的登录页 */
    static LoginDispatchActivity openLoginAsGuest() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For a guest, the check returns true and starts the login screen, whose intent is then
        // used to build LoginDispatchActivity.
        assertTrue(UserSession.ensureLoggedInAndBound(main));
        LoginDispatchActivity login = Robolectric.buildActivity(LoginDispatchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestUi.idle();
        return login;
    }

    /** 登录选择页 → 勾选条款 → 手机号登录 → 密码登录 */
    static void goToPasswordLogin(Activity a) {
        click(a, R.id.login_privacy_check);
        click(a, R.id.login_btn);
        click(a, R.id.toolbar_rightTv);
    }

    /** 打开页面启动的 FragmentHostActivity（startWithFragment 构造的 intent） */
    static FragmentHostActivity openStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup().get();
        TestUi.idle();
        return host;
    }

    static String fragmentName(Intent intent) {
        // Reads the fragment extra, which tests use to tell which fragment a started host intent
        // carries.
        return intent.getStringExtra("fragment");
    }

    /** 服务端已有账号，按应用登录后的做法广播登录状态 */
    static LoginModel loginSeeded(StubServer server, String phone) {
        LoginModel model = new LoginModel();
        model.phone = phone;
        // Token and user ID come from the stub server for the seeded phone. isBindPhone is set to
        // true, as for a bound account.
        model.token = server.tokenFor(phone);
        model.userId = server.store().userByPhone(phone).userId;
        model.isBindPhone = true;
        LoginStatusBroadcaster.sendStatusExtra(true, model);
        return model;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestUi.idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 等到短信验证码显示在屏幕上（测试环境会显示），返回其中的 6 位数字 */
    static String codeShown(Activity a, int id) {
        TestUi.waitFor(() -> text(a, id).matches(".*\\d{6}.*"));
        // Strips every non-digit, so a label reading 验证码 123456 gives 123456. The wait above first
        // requires six digits in a row.
        return text(a, id).replaceAll("\\D", "");
    }

    static String toast() {
        // String.valueOf turns an absent toast into the text null, so equals checks inside waitFor
        // never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static Object currentFragment(FragmentActivity a) {
        // The current fragment is the one in the activity's content container.
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
