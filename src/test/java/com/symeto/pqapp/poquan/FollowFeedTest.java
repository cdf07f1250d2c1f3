/*
 * Tests the follow feed on the main page's first tab. An account that follows nobody sees an empty
 * hint with recommended users. Following one of them and running a refresh fills the feed with
 * that user's posts. The more link then opens the full recommendation page, where following
 * another user is checked against the store as well.
 */
package com.symeto.pqapp.poquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** 破圈关注页：没关注任何人时列出扩列推荐的人，关注后刷新出他们的动态；从“more”进入扩列页再关注 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FollowFeedTest {

    @Test
    public void followingSomeoneFillsTheFollowingFeed() {
        String me = Pq.login("13700000902", "关注页用户");
        Store store = Pq.server().store();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        ((TabLayout) root.findViewById(R.id.pq_tab)).getTabAt(0).select();
        // The parent of the empty-feed hint is taken as the list that holds the hint and the
        // recommended users.
        View list = (View) Pq.item(root, "关注的人还没有动态，去认识些新朋友吧").getParent();

        View jun = Pq.item(list, "手办君");
        Pq.click(jun.findViewById(R.id.collector_follow));
        // The test waits until the store records following the seeded user, who is looked up by
        // phone.
        TestUi.waitFor(() -> store.isFollowing(me, store.userByPhone("19900000002").userId));
        // The follow button's label changes to the followed state in place.
        assertEquals("已关注", ((TextView) jun.findViewById(R.id.collector_follow)).getText().toString());

        // 下拉刷新（列表外层 SwipeRefreshLayout 的下拉回调）
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) jun.getParent().getParent();
        // The private mListener is read by reflection, and calling it runs the same refresh a pull
        // would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        Pq.view(list, "终于等到这款手办补货了，有没有一起拼单的？");
        // Both seeded posts of the followed user must appear after the refresh.
        assertTrue(TestUi.text(list).contains("今日份开箱"));

        Pq.click(Pq.view(list, "more"));
        FragmentHostActivity kuolie = Pq.next(FragmentHostActivity.class);
        View page = kuolie.getWindow().getDecorView();
        View mo = Pq.item(page, "Cos小墨");
        Pq.click(mo.findViewById(R.id.collector_follow));
        // Following from the recommendation page is checked in the store the same way.
        TestUi.waitFor(() -> store.isFollowing(me, store.userByPhone("19900000003").userId));
        assertEquals("已关注", ((TextView) mo.findViewById(R.id.collector_follow)).getText().toString());
    }
}
