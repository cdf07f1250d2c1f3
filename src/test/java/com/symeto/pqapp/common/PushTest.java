/*
 * Robolectric tests for how the push client ID is handled across app starts. Each test resets the
 * push SDK's process-wide state and reruns ProApplication.onCreate to act as a fresh start. With a
 * user logged in, the client ID the SDK reports must end up on that user in the stub store and in
 * UserSession. With nobody logged in, the ID is only saved locally and no bindCid request is sent
 * until a later login binds it.
 */
package com.symeto.pqapp.common;

import static org.junit.Assert.assertEquals;

import com.igexin.sdk.PushManager;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.ProApplication;
import com.symeto.pqapp.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 推送：应用启动后个推下发 client id，应用保存它，已登录时绑定到当前用户 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Store store;

    @Before
    public void setUp() {
        store = TestServer.start().store();
        // 个推的状态按进程保存：下面每次“启动应用”都当作新进程
        PushManager.getInstance().reset();
    }

    @Test
    public void clientIdIsBoundToTheLoggedInUserWhenTheAppStarts() {
        String userId = Screens.login("13800001211", "推送用户");
        startApp();
        String cid = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
        TestUi.waitFor(() -> cid.equals(store.userById(userId).pushCid));
        assertEquals(cid, UserSession.getPushCid());
    }

    @Test
    public void loggedOutStartOnlyKeepsTheClientIdUntilLogin() {
        // The bind count is taken before the start, so the later equality proves that the
        // logged-out start sent no bindCid request.
        long binds = binds();
        startApp();
        String cid = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
        TestUi.waitFor(() -> cid.equals(UserSession.getPushCid()));
        // Idling after the local save lets the remaining queued work run, so any bind request it
        // made would already be counted.
        TestUi.idle();
        assertEquals(binds, binds());

        String userId = Screens.login("13800001212", "登录后");
        TestUi.waitFor(() -> cid.equals(store.userById(userId).pushCid));
    }

    private static long binds() {
        return TestServer.start().requests().stream().filter(r -> r.contains("proq/user/bindCid")).count();
    }

    /** 应用（重新）启动：运行 ProApplication.onCreate */
    private static void startApp() {
        ((ProApplication) RuntimeEnvironment.getApplication()).onCreate();
    }
}
