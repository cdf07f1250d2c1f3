/*
 * Tests the activities section against the stub store, each test working on one page. Some start
 * from MainActivity's second tab. Others open a fragment directly through Pw.open or follow
 * intents the app started. Steps that cause network work go through click, find or TestUi.waitFor,
 * which wait for the screen or the store to change. fragmentOf reads which fragment a
 * FragmentHostActivity is showing, and tap sends raw touches to the calendar.
 */
package com.symeto.pqapp.powan;

import static com.symeto.pqapp.powan.Pw.click;
import static com.symeto.pqapp.powan.Pw.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.powan.EntryFragment;
import com.symeto.pqapp.business.powan.MapFragment;
import com.symeto.pqapp.business.powan.PwCommentsFragment;
import com.symeto.pqapp.business.powan.PwDetailFragment;
import com.symeto.pqapp.business.powan.PwTabFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.core.PermissionActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.ActivityRoutes;
import com.symeto.pqapp.stub.CircleRoutes;
import com.symeto.pqapp.stub.PoquanData;
import com.symeto.pqapp.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/** 破玩：活动列表、日历、详情、地图与导航、报名、评论（jobs 35–40） */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ActivitiesTest {
    /**
     * Each test gets this store from a freshly started server in setUp, and uses it to seed data
     * and read results.
     */
    private Store store;

    @Before
    public void setUp() {
        store = TestServer.start().store();
        // Privacy consent is set before any screen opens, for every test.
        UserSession.setAgreePrivacy(true);
    }

    /** job 35：从首页进入破玩标签，按标签列出杭州市的活动；点活动打开详情 */
    @Test
    public void poWanTabListsActivitiesOfTagInCity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_tab_2));
        View root = main.findViewById(R.id.pw_rootview);
        find(root, "漫展");
        find(root, "西湖汉服游园会");
        find(root, "杭州市 西湖景区");
        find(root, "免费");
        assertFalse(TestUi.text(root).contains("杭州国际动漫节同人展"));   // 另一个标签下的活动
        assertFalse(TestUi.text(root).contains("魔都漫展"));             // 其他城市的活动

        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.pw_tab)).getTabAt(1).select();
        View item = find(root, "杭州国际动漫节同人展");
        find(root, "¥68.00起");
        ((View) item.getParent().getParent()).performClick();
        FragmentHostActivity detail = Pw.next(FragmentHostActivity.class);
        assertTrue(fragmentOf(detail) instanceof PwDetailFragment);
        find(detail.getWindow().getDecorView(), "¥68.00~188.00");
    }

    /** 活动标签页下拉刷新：重新加载第一页，新活动排在最前，不追加下一页 */
    @Test
    public void pullToRefreshReloadsFirstPage() {
        // day is 24 × 3,600,000 = 86,400,000 ms, and tag is the fourth PW tag.
        long tag = store.tags("PW").get(3).id, day = 24 * 3600_000L;
        long start = System.currentTimeMillis() + 2 * day;
        for (int i = 0; i < 12; i++) {
            // Twelve activities start 2, 3, … 13 days ahead, one day apart, and each lasts one
            // minute.
            Pw.activities().add("苏州周末聚会" + i, "苏州市", tag, start + i * day, start + i * day + 60_000L, 0, 0);
        }
        FragmentHostActivity page = Pw.open(PwTabFragment.newInstance("苏州市", tag));
        RecyclerView list = page.findViewById(R.id.app_recycler);
        find(list, "苏州周末聚会0");
        // The item count is recorded after the first load.
        int count = list.getAdapter().getItemCount();

        // The new activity starts one day ahead, earlier than all twelve.
        Pw.activities().add("苏州临时快闪", "苏州市", tag, start - day, start - day + 60_000L, 0, 0);
        SwipeRefreshLayout refresh = page.findViewById(R.id.app_refresh);
        // The listener stored in the SwipeRefreshLayout is called directly, as if the user had
        // pulled down.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        TestUi.idle();
        assertEquals("苏州临时快闪", ((TextView) list.getChildAt(0).findViewById(R.id.pw_title)).getText().toString());
        // The count matches the first load, so the refresh replaced the first page and did not add
        // a page.
        assertEquals(count, list.getAdapter().getItemCount());
    }

    /** job 36：破玩首页打开日历，列出今天的活动；点另一天列出那天的活动 */
    @Test
    public void calendarListsActivitiesOfChosenDay() {
        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.DAY_OF_MONTH);
        // other stays in the current month: 27 gives 28, and 30 gives 29.
        int other = today < 28 ? today + 1 : today - 1;
        long tag = store.tags("PW").get(0).id;
        long now = System.currentTimeMillis();
        // then is exactly one day before or after now.
        long then = now + (other - today) * 24 * 3600_000L;
        Pw.activities().add("城南茶会", "杭州市", tag, now, now + 60_000L, 0, 0);
        Pw.activities().add("城北读书会", "杭州市", tag, then, then + 60_000L, 0, 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.main_tab_2));
        click(main.findViewById(R.id.pw_calendar));
        // The calendar is built from the intent that the click started.
        ActivityController<FragmentHostActivity> calendar = Robolectric.buildActivity(FragmentHostActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        FragmentHostActivity page = calendar.get();
        View root = page.getWindow().getDecorView();
        // Calendar.MONTH counts from 0, so 1 is added to get the heading's month.
        find(root, "杭州市 " + (cal.get(Calendar.MONTH) + 1) + "月 活动");
        find(root, "城南茶会");
        assertFalse(TestUi.text(root).contains("城北读书会"));

        View month = ((ViewGroup) page.findViewById(R.id.calendar_view)).getChildAt(1);
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // The grid index is the weekday offset of the 1st (Sunday gives 0) plus other − 1. If the
        // 1st is a Wednesday the offset is 3, so day 15 gives cell 17, which is row 2, column 3.
        int cell = cal.get(Calendar.DAY_OF_WEEK) - 1 + other - 1;
        // rows is the ceiling of (offset + days in month) / 7. An offset of 3 with 31 days gives
        // (3 + 31 + 6) / 7 = 5 rows.
        int rows = (cal.get(Calendar.DAY_OF_WEEK) - 1 + cal.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        // Taps the centre of the cell, taking seven equal columns and rows of equal height.
        tap(month, (cell % 7 + 0.5f) * month.getWidth() / 7, (cell / 7 + 0.5f) * month.getHeight() / rows);
        find(root, "城北读书会");
        assertFalse(TestUi.text(root).contains("城南茶会"));
        calendar.pause().resume();   // 离开（如打开活动）再回来：仍是选中那天
        TestUi.idle();
        assertFalse(TestUi.text(root).contains("城南茶会"));
        find(root, "城北读书会");
        click(page.findViewById(R.id.calendar_up_down));   // 收起为周视图
        // Child 1 of calendar_view is the month view and child 2 the week view.
        assertFalse(month.isShown());
        assertTrue(((ViewGroup) page.findViewById(R.id.calendar_view)).getChildAt(2).isShown());
    }

    /** job 37：活动详情——嘉宾、加入相关圈子、收藏、提醒、分享 */
    @Test
    public void detailJoinsCircleCollectsRemindsAndShares() {
        String me = Pw.login("17700000371", "爱玩的");
        ActivityRoutes.Activity a = Pw.seeded("西湖汉服游园会");
        FragmentHostActivity page = Pw.open(PwDetailFragment.newInstance(a.eventsId));
        View root = page.getWindow().getDecorView();
        find(root, "西湖汉服游园会");
        find(root, "小桃");
        find(root, "汉服同袍会");
        click(find(root, "+ 加入"));
        // The circle offered on the page is taken as the activity's first related circle.
        CircleRoutes.Circle circle = CircleRoutes.of(store).circle(a.circleIds.get(0));
        TestUi.waitFor(() -> circle.members.containsKey(me));
        find(root, "去看看");

        click(page.findViewById(R.id.pw_detail_collect));
        TestUi.waitFor(() -> PoquanData.of(store).isCollected(me, 3, 2, a.eventsId));
        find(root, "已收藏");
        click(page.findViewById(R.id.pw_detail_remind));
        TestUi.waitFor(() -> a.reminded.contains(me));
        find(root, "已设提醒");

        click(page.findViewById(R.id.pw_detail_share));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share intent carries the link and the title as string extras.
        assertTrue(share.getStringExtra("SHARE_LINK").endsWith("shared/#/activityDetail?id=" + a.eventsId));
        assertEquals("一起加入：西湖汉服游园会", share.getStringExtra("SHARE_TITLE"));
    }

    /** job 38：点活动地点，先申请定位权限，允许后打开地图（Robolectric 下高德地图不渲染，点不到信息窗里的导航） */
    @Test
    public void locationAsksPermissionThenOpensMap() {
        ActivityRoutes.Activity a = Pw.seeded("周末剧本杀·古风本");
        FragmentHostActivity page = Pw.open(PwDetailFragment.newInstance(a.eventsId));
        find(page.getWindow().getDecorView(), "周末剧本杀·古风本");
        click(page.findViewById(R.id.pw_detail_location));
        // Tapping the location opens a PermissionActivity that asks for the permission.
        PermissionActivity ask = Pw.next(PermissionActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // The grant is recorded in the shadow application before the result is delivered, so later
        // permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission result is delivered by hand, since Robolectric shows no system dialog.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(fragmentOf(page) instanceof MapFragment);
        assertTrue(page.findViewById(R.id.pw_map).isShown());
    }

    /** job 39：报名——填姓名、手机号、微信号后可提交，服务端记下报名，详情显示已报名 */
    @Test
    public void signUpIsStoredAndShownOnDetail() {
        String me = Pw.login("17700000391", "报名的");
        ActivityRoutes.Activity a = Pw.seeded("周末剧本杀·古风本");
        FragmentHostActivity page = Pw.open(PwDetailFragment.newInstance(a.eventsId));
        View root = page.getWindow().getDecorView();
        click(find(root, "立即报名"));
        assertTrue(fragmentOf(page) instanceof EntryFragment);
        View submit = page.findViewById(R.id.pw_entry_btn);
        ((EditText) page.findViewById(R.id.pw_entry_name)).setText("小明");
        EditText phone = page.findViewById(R.id.pw_entry_phone);
        // Typing one character at a time lets the field format the number, which ends up as 177
        // 0000 0391 in groups of 3, 4 and 4.
        for (char c : "17700000391".toCharArray()) {
            phone.append(String.valueOf(c));
        }
        assertEquals("177 0000 0391", phone.getText().toString());
        // Submit stays disabled while the WeChat field is empty.
        assertFalse(submit.isEnabled());
        ((EditText) page.findViewById(R.id.pw_entry_wx)).setText("xm_wx");
        click(submit);
        TestUi.waitFor(() -> !Pw.activities().registrations().isEmpty());
        ActivityRoutes.Registration r = Pw.activities().registrations().get(0);
        // The stored phone number has no spaces.
        assertEquals(me + " 小明 17700000391 xm_wx", r.userId + " " + r.name + " " + r.phone + " " + r.wx);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // After a successful sign-up the page goes back to the detail fragment.
        assertTrue(fragmentOf(page) instanceof PwDetailFragment);
        find(root, "已报名");
    }

    /** job 40：活动评论——发表评论、点赞、回复 */
    @Test
    public void commentsAreSentLikedAndReplied() {
        String me = Pw.login("17700000401", "评论的");
        ActivityRoutes.Activity a = Pw.seeded("杭州国际动漫节同人展");
        PoquanData social = PoquanData.of(store);
        FragmentHostActivity page = Pw.open(PwDetailFragment.newInstance(a.eventsId));
        View root = page.getWindow().getDecorView();
        find(root, "杭州国际动漫节同人展");
        click(page.findViewById(R.id.pw_detail_comment));
        assertTrue(fragmentOf(page) instanceof PwCommentsFragment);
        find(root, "还没有评论，快来抢沙发");
        click(find(root, "说点什么..."));
        Pw.send("一起去吗");
        // The comment is stored under the same three keys that isCollected used above.
        TestUi.waitFor(() -> social.comments(3, 2, a.eventsId).size() == 1);
        find(root, "一起去吗");

        click(find(root, "赞"));
        TestUi.waitFor(() -> social.comments(3, 2, a.eventsId).get(0).likers.contains(me));
        // The like count now reads 1.
        find(root, "1");
        // Tapping the comment's text starts a reply to that comment.
        click(find(root, "一起去吗"));
        Pw.send("好呀");
        TestUi.waitFor(() -> social.comments(3, 2, a.eventsId).get(0).replies.size() == 1);
        find(root, "好呀");
    }

    /**
     * Sends a down and then an up at the same point 50 ms apart, then idles so the view handles
     * the tap.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestUi.idle();
    }

    /** 承载页当前显示的 fragment */
    static Fragment fragmentOf(FragmentHostActivity host) {
        TestUi.idle();
        return host.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
