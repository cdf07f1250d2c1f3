/*
 * Robolectric tests for two developer pages, each opened directly through its newInstance factory.
 * The first test logs in and opens the H5 test page in a FragmentHostActivity. Through the WebView
 * shadow it checks which URL each button loads, that the registered JS bridge returns the session
 * token as JSON, and that another button starts WebviewActivity. The second test seeds a user on
 * the stub server, types its ID into the login page, and waits until UserSession holds that user
 * and the page shows its token.
 */
package com.symeto.pqapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.podian.PoDianFragment;
import com.symeto.pqapp.business.user.LoginFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.StubServer;
import com.symeto.pqapp.support.file.AssetReader;
import com.symeto.pqapp.widget.h5.WebviewActivity;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 开发调试页：破店 H5 / JS 桥测试页，按用户 ID 登录（应用内没有入口，按其 newInstance 打开） */
@RunWith(RobolectricTestRunner.class)
public class DevPagesTest {
    private StubServer server;

    @Before
    public void setUp() {
        // Each test uses the stub server returned here, and its baseUrl is the address the H5
        // button is expected to load.
        server = TestServer.start();
    }

    @Test
    public void poDianLoadsTheTestPageTheH5ServerAndHandsTheTokenToJs() throws Exception {
        Screens.login("13800001221", "调试");
        FragmentHostActivity activity = Screens.open(PoDianFragment.newInstance());
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/test", shadowOf(web).getLastLoadedUrl());
        // The bundled test page must call the same bridge method that the test invokes directly
        // further down.
        assertTrue(AssetReader.readText(activity, "test").contains("PqJsProvider.provideAuthInfo()"));

        activity.findViewById(R.id.webview_loadurl).performClick();
        assertEquals(server.baseUrl() + "shared/#/logistics", shadowOf(web).getLastLoadedUrl());

        // The shadow returns the object registered under the JS name. Its method is found by
        // reflection, and setAccessible lets invoke succeed even when that class or method is not
        // public.
        Object bridge = shadowOf(web).getJavascriptInterface("PqJsProvider");
        Method provideAuthInfo = bridge.getClass().getMethod("provideAuthInfo");
        provideAuthInfo.setAccessible(true);
        String auth = (String) provideAuthInfo.invoke(bridge);
        assertEquals("{\"token\":\"" + UserSession.getToken() + "\"}", auth);

        activity.findViewById(R.id.myh5).performClick();
        Intent h5 = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), h5.getComponent().getClassName());
        // The intent must carry code 1. A value of 0 here would only mean the extra is absent,
        // since 0 is the default passed in.
        assertEquals(1, h5.getIntExtra("code", 0));
    }

    @Test
    public void debugLoginByUserId() {
        String userId = server.addUser("13800001222", "pass1234", "调试登录");
        FragmentHostActivity activity = Screens.open(LoginFragment.newInstance());
        ((TextView) activity.findViewById(R.id.user_edit)).setText(userId);
        activity.findViewById(R.id.user_login).performClick();
        // Login completes asynchronously, so the test polls until the session's user ID equals the
        // seeded one before it reads the token shown in requestTv.
        TestUi.waitFor(() -> userId.equals(UserSession.getUserId()));
        assertEquals(UserSession.getToken(), ((TextView) activity.findViewById(R.id.requestTv)).getText().toString());
    }
}
