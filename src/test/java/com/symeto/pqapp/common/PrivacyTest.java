/*
 * Robolectric tests for the privacy consent dialog shown when MainActivity first starts. Agreement
 * is detected through a side effect: the number of checkVersion requests recorded by the stub
 * server rises after the user agrees and stays the same after they disagree. Once the user agrees,
 * UserSession reports consent and a second launch shows no further dialog. Once the user
 * disagrees, the dialog closes and consent stays unset.
 */
package com.symeto.pqapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.stub.StubServer;
import com.symeto.pqapp.widget.dialog.PrivacyDialog;
import com.symeto.pqapp.widget.h5.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 首次启动征得隐私政策同意：同意后记住且不再询问，不同意则不记录 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @Test
    public void firstLaunchAsksConsentOnceAndOpensTheAgreements() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        // 点文中的《用户协议》打开协议页
        TextView content = dialog.findViewById(R.id.privacy_content);
        Spanned text = (Spanned) content.getText();
        // The first clickable span in the dialog text is treated as the user-agreement link, and
        // the WebviewActivity intent it starts must carry code 9.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(9, page.getIntExtra("code", 0));

        // The count is taken just before the click, so the wait below ends only on a version check
        // made after agreeing.
        long checks = versionChecks();
        dialog.findViewById(R.id.privacy_btn_agree).performClick();
        TestUi.waitFor(() -> versionChecks() > checks);
        assertFalse(dialog.isShowing());
        assertTrue(UserSession.isAgreePrivacy());

        // Comparing the number of shown dialogs before and after a fresh launch proves that no new
        // dialog of any kind appears once consent is stored.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        main.finish();
    }

    @Test
    public void disagreeingIsNotRemembered() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        long checks = versionChecks();
        dialog.findViewById(R.id.privacy_btn_disagree).performClick();
        // The test idles here instead of waiting, because disagreeing must produce no request to
        // wait for.
        TestUi.idle();
        assertFalse(dialog.isShowing());
        assertFalse(UserSession.isAgreePrivacy());
        assertEquals(checks, versionChecks());
    }

    private long versionChecks() {
        // Counts every recorded request whose text contains the version-check path. Callers
        // compare two such counts taken at different moments, never an absolute value.
        return server.requests().stream().filter(r -> r.contains("proq/sys/checkVersion")).count();
    }
}
