/*
 * Checks the input and birthday rules that login uses through StringFormatUtils, and the resend
 * countdown on the SMS code page. Phone input is typed one character at a time through a
 * TextWatcher so the formatter sees each keystroke. The countdown test starts the stub server,
 * opens LoginSmsCodeFragment the way the app does, and moves the main looper's clock forward to
 * watch the send button.
 */
package com.symeto.pqapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.login.LoginSmsCodeFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.utils.common.StringFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** 登录所依赖的规则：手机号与密码格式、验证码倒计时、由生日得星座 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Test
    public void phoneAndPasswordFormats() {
        EditText phone = new EditText(RuntimeEnvironment.getApplication());
        // The formatter runs after every change, so the spaces are added as the number grows
        // rather than in one pass at the end.
        phone.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(android.text.Editable s) {
                StringFormatUtils.formatPhoneInput(phone);
            }
        });
        // Each character is appended on its own so the watcher fires once per keystroke; the
        // expected result groups the 11 digits as 3-4-4.
        for (char c : "13912345678".toCharArray()) {
            phone.getText().append(c);
        }
        assertEquals("139 1234 5678", phone.getText().toString());
        // The test expects the spaced form shown to the user to pass validation as well.
        assertTrue(StringFormatUtils.isValidPhoneNumber(phone.getText().toString()));
        // These rejections cover a wrong second digit, 10 digits and 12 digits.
        assertFalse(StringFormatUtils.isValidPhoneNumber("12912345678"));
        assertFalse(StringFormatUtils.isValidPhoneNumber("1391234567"));
        assertFalse(StringFormatUtils.isValidPhoneNumber("139123456789"));

        // A password must contain both a digit and a letter, so all digits or all letters fail.
        assertTrue(StringFormatUtils.containsDigitAndLetter("abc12345"));
        assertFalse(StringFormatUtils.containsDigitAndLetter("12345678"));
        assertFalse(StringFormatUtils.containsDigitAndLetter("abcdefgh"));
    }

    /** 发送验证码后按钮 60 秒内不可用并显示剩余秒数，结束后恢复“获取验证码” */
    @Test
    public void smsResendCountdown() {
        TestServer.start();
        // Under Robolectric this only records the Intent, and the next line builds the activity
        // from it.
        FragmentHostActivity.startWithFragment(RuntimeEnvironment.getApplication(), LoginSmsCodeFragment.newInstance("13800002001"));
        FragmentHostActivity a = Robolectric.buildActivity(FragmentHostActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TestUi.idle();
        TextView send = a.findViewById(R.id.sms_send);
        // The button is expected to be disabled as soon as the page opens, so a code has already
        // been sent on entry.
        assertFalse(send.isEnabled());
        // After 20 s of fake time the label should read 60 - 20 = 40 s left, and 39 is accepted in
        // case a tick lands on the boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(send.getText().toString().matches("(39|40)s"));
        assertFalse(send.isEnabled());
        // Another 41 s makes 61 s in total, which passes the 60 s window, so the original label
        // returns and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void constellationFromBirthday() {
        // Each pair is the last day of one sign and the first day of the next, and 12/22 wraps
        // back to the sign that holds 1/20.
        assertEquals("摩羯座", StringFormatUtils.getConstellation(1, 20));
        assertEquals("水瓶座", StringFormatUtils.getConstellation(1, 21));
        assertEquals("双鱼座", StringFormatUtils.getConstellation(3, 20));
        assertEquals("白羊座", StringFormatUtils.getConstellation(3, 21));
        assertEquals("狮子座", StringFormatUtils.getConstellation(8, 23));
        assertEquals("处女座", StringFormatUtils.getConstellation(8, 24));
        assertEquals("射手座", StringFormatUtils.getConstellation(12, 21));
        assertEquals("摩羯座", StringFormatUtils.getConstellation(12, 22));
    }
}
