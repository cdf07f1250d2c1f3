/*
 * Robolectric tests of the settings page run against the local test server, with one user logged
 * in per test. They cover clearing the cache, the rules and privacy pages, the about page, sending
 * feedback with a picture, and checking for an update. The update check first finds no update,
 * then finds an APK that the test publishes on the server. Steps that wait on the server poll for
 * a toast or dialog with TestUi.waitFor.
 */
package com.symeto.pqapp.setting;

import static com.symeto.pqapp.setting.SettingFlow.click;
import static com.symeto.pqapp.setting.SettingFlow.text;
import static com.symeto.pqapp.setting.SettingFlow.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.mine.setting.SettingFragment;
import com.symeto.pqapp.stub.Store;
import com.symeto.pqapp.stub.StubServer;
import com.symeto.pqapp.utils.common.CacheUtils;
import com.symeto.pqapp.widget.dialog.AppUpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** 设置：清除缓存、规则协议、关于我们、帮助反馈(带图片)、检查更新(从本机服务端下载安装包) */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Clears the static AppUpdateDialog.instance so that a dialog from an earlier test is not
        // carried into this one.
        AppUpdateDialog.instance = null;
    }

    @Test
    public void clearCacheRulesAndAboutUs() throws Exception {
        // Each test logs in with its own phone number, so users and feedback from different tests
        // stay apart.
        SettingFlow.login("13900001601");
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        // The file is written before the page opens, so the size shown on open includes it.
        Files.write(junk.toPath(), new byte[2500]);
        Activity a = SettingFlow.open(SettingFragment.newInstance());
        assertEquals("2.5KB", text(a, R.id.setting_cache));
        click(a, R.id.setting_cache);
        SettingFlow.confirmDialog();
        assertEquals("缓存清除成功", SettingFlow.toast());
        // After clearing, the label reads "0", not the "0B" that formatFileSize(0) gives.
        assertEquals("0", text(a, R.id.setting_cache));
        assertFalse(junk.exists());

        click(a, R.id.setting_rule_tv);
        // Each getNextStartedActivity call takes the intent that the click just before it started,
        // so the codes 7 and 10 are checked one per click.
        assertEquals(7, shadowOf(a).getNextStartedActivity().getIntExtra("code", 0));
        click(a, R.id.setting_about_tv);
        // The about page's views are found through the same activity, so the page opened inside
        // this host without a new start intent.
        assertEquals("V1.0.1", text(a, R.id.about_version));
        click(a, R.id.about_pravicy_rules);
        assertEquals(10, shadowOf(a).getNextStartedActivity().getIntExtra("code", 0));
    }

    @Test
    public void sendFeedbackWithPicture() throws Exception {
        SettingFlow.login("13900001602");
        Activity settings = SettingFlow.open(SettingFragment.newInstance());
        click(settings, R.id.setting_help_tv);
        // The help page is started by the settings activity, so its intent is taken from that
        // activity's queue.
        Activity a = SettingFlow.openStarted(settings);
        // "闪退了" is three characters, below the five the page asks for, so sending is refused with
        // the toast below.
        type(a, R.id.feedback_edit, "闪退了");
        click(a, R.id.feedback_btn);
        assertEquals("您的意见对我们来说非常宝贵，请填写至少五个字", SettingFlow.toast());
        type(a, R.id.feedback_edit, "发布宝贝时会闪退");
        RecyclerView pics = a.findViewById(R.id.feedback_recycler);
        // The first item in the picture list opens the picker. Its start intent is answered below
        // with the 4x4 PNG from picked().
        click(pics.getChildAt(0).findViewById(R.id.select_item_pic));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(SettingFlow.picked()));
        click(a, R.id.feedback_btn);
        // Sending includes an upload and a server call, so the test polls for the success toast
        // instead of checking it right away.
        TestUi.waitFor(() -> "发送成功，感谢您的反馈~".equals(SettingFlow.toast()));
        List<Store.Feedback> all = server.store().feedback();
        // The store's latest feedback entry is the one this test just sent.
        Store.Feedback f = all.get(all.size() - 1);
        assertEquals("发布宝贝时会闪退", f.content);
        assertEquals("13900001602", f.phone);
        String uid = server.store().userByPhone("13900001602").userId;
        // The value must be a JSON array holding one URL under this user's folder. The "w=4&h=4"
        // in it comes from the 4x4 image. The value is passed as the message so a failure shows
        // it.
        assertTrue(f.picture, f.picture.matches("\\[\"" + server.baseUrl() + "files/dev/" + uid + "/an_\\d+_1\\.png\\?w=4&h=4\"]"));
    }

    @Test
    public void checkUpdateDownloadsApkFromServer() throws Exception {
        SettingFlow.login("13900001603");
        Activity a = SettingFlow.open(SettingFragment.newInstance());
        click(a, R.id.setting_update);
        // No update is set on the server yet, so the first check only gives the "already latest"
        // toast.
        TestUi.waitFor(() -> "当前已是最新版本".equals(SettingFlow.toast()));

        // These bytes only need to come back unchanged after the download.
        byte[] apk = "PK-pq-9.9.9".getBytes("UTF-8");
        server.setAppUpdate("9.9.9", 1, server.putFile("apk/pq-9.9.9.apk", apk, "application/vnd.android.package-archive"), "修复已知问题");
        click(a, R.id.setting_update);
        TestUi.waitFor(() -> SettingFlow.dialog() instanceof AppUpdateDialog && SettingFlow.dialog().isShowing());
        AppUpdateDialog dialog = (AppUpdateDialog) SettingFlow.dialog();
        assertTrue(TestUi.text(dialog.getWindow().getDecorView()).contains("修复已知问题"));
        click(dialog.findViewById(R.id.update_btn));
        TestUi.waitFor(() -> "下载完成，即将安装".equals(SettingFlow.toast()));
        // The download must land in the cache directory under a name built from the version, here
        // "TRC-9.9.9.apk".
        assertArrayEquals(apk, Files.readAllBytes(new File(a.getCacheDir(), "TRC-9.9.9.apk").toPath()));
        // The install intent is started through the application, so it is read from the
        // application's queue.
        Intent install = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Clears the update so that later checks on this server find none.
        server.setAppUpdate(null, 0, null, null);
    }

    /** 缓存大小：超过 900 进一级，保留一位小数 */
    @Test
    public void cacheSizeSteps() {
        assertEquals("0B", CacheUtils.formatFileSize(0));
        // 900 stays in bytes, because a size moves up a unit only above 900. So 900 gives "900.0B"
        // and 901 gives "0.9KB". Only zero is shown without a decimal place.
        assertEquals("900.0B", CacheUtils.formatFileSize(900));
        assertEquals("0.9KB", CacheUtils.formatFileSize(901));
        assertEquals("1.2MB", CacheUtils.formatFileSize(1_234_567));
    }
}
