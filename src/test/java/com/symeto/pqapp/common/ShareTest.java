/*
 * Robolectric test of sharing an activity from its detail page. setUp seeds one upcoming activity
 * with a place name and keeps its ID. The test logs in, opens PwDetailFragment for that ID, waits
 * for the title and taps share. It then finds the CustomShareActivity panel and taps the 微信 button
 * by its label. It checks the app's last broadcast for action, link, origin and platform, and
 * checks that a share entry was logged under the PRO_QUAN tag.
 */
package com.symeto.pqapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.poquan.share.CustomShareActivity;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.powan.PwDetailFragment;
import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.ActivityRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** 分享：活动详情页点分享，分享面板显示活动，选择平台后应用收到分享广播并计数 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private long eventsId;

    @Before
    public void setUp() {
        long start = System.currentTimeMillis() + 86_400_000L;
        ActivityRoutes.Activity a = ActivityRoutes.of(TestServer.start().store())
                .add("湘湖骑行", "杭州市", 0, start, start + 7_200_000L, 0, 0);
        a.placeName = "湘湖";
        eventsId = a.eventsId;
    }

    @Test
    public void sharingAnActivityIsCounted() {
        Screens.login("13800001231", "分享者");
        // 活动列表点一项的方式打开详情
        FragmentHostActivity detail = Screens.open(PwDetailFragment.newInstance(eventsId));
        // The detail loads asynchronously, and waiting for the title text means its data is in
        // place before share is tapped.
        TestUi.waitFor(() -> TestUi.text(detail.getWindow().getDecorView()).contains("湘湖骑行"));
        detail.findViewById(R.id.pw_detail_share).performClick();

        CustomShareActivity panel = Screens.next(CustomShareActivity.class);
        assertTrue(TestUi.text(panel.getWindow().getDecorView()).contains("一起加入：湘湖骑行"));
        // Clearing the log first means a later share entry can only come from this tap.
        ShadowLog.clear();
        button(panel.getWindow().getDecorView(), "微信").performClick();
        TestUi.idle();

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast in the list is examined, and earlier ones are ignored.
        Intent sent = broadcasts.get(broadcasts.size() - 1);
        assertEquals("SHARE_RECEIVER_ACTION", sent.getAction());
        assertEquals(AppConfig.WEB_BASE_URL + "shared/#/activityDetail?id=" + eventsId, sent.getStringExtra("SHARE_LINK"));
        assertEquals("ActivityDetailsPage", sent.getStringExtra("SHARE_ORIGIN"));
        assertEquals("WeChat", sent.getStringExtra("SHARE_PLATFORM"));
        // 详情页注册的 UmengCountUtil.ShareReceiver 收到并计数
        assertTrue(ShadowLog.getLogsForTag("PRO_QUAN").stream().anyMatch(l -> "share".equals(l.msg)));
    }

    private static Button button(View view, String text) {
        // Depth-first search starting at view. It returns the first Button whose text equals the
        // given string, or null if none does. contentEquals is used so that styled text also
        // matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
