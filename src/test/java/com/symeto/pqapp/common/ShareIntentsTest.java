/*
 * Checks the intents that ShareIntents builds for posts, goods and activities, without any UI. It
 * shows how an empty or null title and content fall back to defaults, and how each share link is
 * built from AppConfig.WEB_BASE_URL and the item ID. It also shows which origin name each kind of
 * share carries. Finally, it checks that FLAG_ACTIVITY_NEW_TASK is set for the application context
 * but not for an Activity.
 */
package com.symeto.pqapp.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.util.ShareIntents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

/** 分享参数：标题、文案、图标的默认值，H5 链接，来源页，以及非页面启动时另开任务栈 */
@RunWith(RobolectricTestRunner.class)
public class ShareIntentsTest {
    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void sharesCarryDefaultsLinkAndOrigin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With an empty title and content and the nick 小破, the title becomes 来自小破的分享.
        Intent post = ShareIntents.createPostShareIntent(app, 5, "", "", "小破", "icon.png");
        assertEquals("来自小破的分享", post.getStringExtra("SHARE_TITLE"));
        assertEquals("icon.png", post.getStringExtra("SHARE_ICON"));
        assertEquals(AppConfig.WEB_BASE_URL + "shared/#/dynamicDetail?id=5", post.getStringExtra("SHARE_LINK"));
        assertEquals("PostDetailsPage", post.getStringExtra("SHARE_ORIGIN"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, post.getFlags());

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // A null content falls back to a fixed default text, and building from an Activity leaves
        // the flags at 0.
        Intent goods = ShareIntents.createGoodsShareIntent(activity, 8, "球鞋", null, "cover.png");
        assertEquals("不打开怎么知道不喜欢", goods.getStringExtra("SHARE_CONTENT"));
        assertEquals(AppConfig.WEB_BASE_URL + "shared/#/goodDetail?id=8", goods.getStringExtra("SHARE_LINK"));
        assertEquals(0, goods.getFlags());

        // The time is parsed in the default time zone. Formatting it back with the same pattern
        // gives the same text, which the content joins to the place with one space.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2021-05-01 14:30").getTime();
        Intent event = ShareIntents.createActivityShareIntent(activity, 3, "露营", time, "湖边", "c.png");
        assertEquals("一起加入：露营", event.getStringExtra("SHARE_TITLE"));
        assertEquals("2021-05-01 14:30 湖边", event.getStringExtra("SHARE_CONTENT"));
        assertEquals("ActivityDetailsPage", event.getStringExtra("SHARE_ORIGIN"));
    }
}
