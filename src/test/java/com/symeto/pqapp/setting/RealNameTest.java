/*
 * Tests real-name verification: the consent step, entering name and ID number, then face liveness
 * through the face SDK's test switch, plus the rules that enable the next button. The first test
 * fails once with the switch off. It then turns on both the SDK result and the server's verified
 * flag and checks the stored user and UserSession. tearDown turns the switch back off for later
 * tests.
 */
package com.symeto.pqapp.setting;

import static com.symeto.pqapp.setting.SettingFlow.click;
import static com.symeto.pqapp.setting.SettingFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.mine.setting.FaceAuthFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.stub.StubServer;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 实名认证：授权申明 → 填写姓名和身份证号 → 刷脸 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        WbCloudFaceVerifySdk.setTestSuccess(false);
    }

    @Test
    public void idCardThenFaceLiveness() {
        SettingFlow.login("13900001401");
        Activity a = SettingFlow.open(FaceAuthFragment.newInstance());
        click(a, R.id.face_auth_btn);
        type(a, R.id.idcard_name, "张小三");
        type(a, R.id.idcard_num, "11010119900307663X");
        click(a, R.id.idcard_btn);
        // 本机不支持刷脸：未通过
        TestUi.waitFor(() -> SettingFlow.toast().startsWith("刷脸失败"));
        // A failed face check leaves the server user unverified.
        assertFalse(server.store().userByPhone("13900001401").realAuth);

        WbCloudFaceVerifySdk.setTestSuccess(true);
        // Success needs both sides: the SDK reports a pass and the server accepts this phone.
        server.setFaceVerified("13900001401", true);
        click(a, R.id.idcard_btn);
        TestUi.waitFor(() -> "实名认证成功".equals(SettingFlow.toast()));
        assertTrue(server.store().userByPhone("13900001401").realAuth);
        assertEquals("张小三", server.store().userByPhone("13900001401").realName);
        assertEquals("11010119900307663X", server.store().userByPhone("13900001401").idCard);
        // The local session also reflects the new real-name state.
        assertTrue(UserSession.isRealNameAuth());
    }

    /** 姓名至少两个字（常见的两字姓名可用）、身份证号 15 或 18 位时才能下一步 */
    @Test
    public void nextStepNeedsNameAndIdNumberLength() {
        SettingFlow.login("13900001402");
        Activity a = SettingFlow.open(FaceAuthFragment.newInstance());
        click(a, R.id.face_auth_btn);
        type(a, R.id.idcard_name, "张三");
        type(a, R.id.idcard_num, "1101011990030766");
        // Sixteen digits keep the button disabled and fifteen enable it. A one-character name then
        // disables it again.
        assertFalse(a.findViewById(R.id.idcard_btn).isEnabled());
        type(a, R.id.idcard_num, "110101900307663");
        assertTrue(a.findViewById(R.id.idcard_btn).isEnabled());
        type(a, R.id.idcard_name, "张");
        assertFalse(a.findViewById(R.id.idcard_btn).isEnabled());
    }
}
