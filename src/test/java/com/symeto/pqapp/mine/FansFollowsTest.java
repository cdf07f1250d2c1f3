/*
 * Sets up a visitor who views and follows the logged-in user, a person the user follows and a
 * topic the user follows, all through the stub server's routes. It then checks the Mine tab
 * counters and the pages behind them. On the fans page, following back must change both the server
 * relation and the follow button's colour. The follows page lists people and, on its second tab,
 * topics, one of which is unfollowed through the item's menu dialog.
 */
package com.symeto.pqapp.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.PoquanData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** 我：谁看过我、关注我的（回关）、我的关注（圈友 / 话题，取消关注话题） */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FansFollowsTest {

    @Test
    public void visitorsFansAndFollows() {
        String me = Mine.login("13500100041", "粉丝测试君");
        String visitor = Mine.user("13500100042", "来访者");
        // The visitor fetching my homepage info is what makes "看过我1" appear later.
        Mine.call("13500100042", "GET", "proq/homepage/basicInfo?userId=" + me, null);
        Mine.call("13500100042", "POST", "pq/relation/follow", "{\"userId\":\"" + me + "\"}");
        String idol = Mine.user("13500100043", "我关注的人");
        Mine.call("13500100041", "POST", "pq/relation/follow", "{\"userId\":\"" + idol + "\"}");
        PoquanData.Topic topic = Mine.data().addTopic("粉丝测试话题", null, "测试用", null);
        Mine.call("13500100041", "POST", "pq/concerned/concerned", "{\"subId\":" + topic.id + ",\"parentType\":1,\"subType\":0}");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_3).performClick();
        View root = Mine.root(activity);
        // "看过我1" means one visitor, and "+1" is expected for the one new follower.
        Mine.view(root, "看过我1");
        Mine.view(root, "+1");

        Mine.click(root.findViewById(R.id.mine_looks));
        Mine.view(Mine.root(Mine.next(FragmentHostActivity.class)), "来访者");

        Mine.click(root.findViewById(R.id.mine_followedby));
        View fans = Mine.root(Mine.next(FragmentHostActivity.class));
        // The colour is read before the click so the test can compare before and after without
        // knowing the theme colours.
        int unfollowed = followColor(Mine.item(fans, "来访者"));
        Mine.click(Mine.item(fans, "来访者").findViewById(R.id.fan_follow));
        assertTrue(Mine.store().isFollowing(me, visitor));
        // 回关后按钮换成已关注的样子
        assertNotEquals(unfollowed, followColor(Mine.item(fans, "来访者")));

        Mine.click(root.findViewById(R.id.mine_follow));
        View follows = Mine.root(Mine.next(FragmentHostActivity.class));
        Mine.view(follows, "我关注的人");
        // The visitor shows up here only because of the follow-back above, so the order of steps
        // matters.
        Mine.view(follows, "来访者");
        ((TabLayout) follows.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Idles after switching tabs so the topic list can load.
        TestUi.idle();
        View topicItem = Mine.item(follows, "粉丝测试话题");
        Mine.click(topicItem.findViewById(R.id.topic_more));
        Mine.click(Mine.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消关注"));
        // Unfollowing must remove me from the topic's followers in the stub data.
        assertFalse(Mine.data().topic(topic.id).followers.contains(me));
    }

    /**
     * Reads the fill colour of the follow button in its current drawable state; getCurrent picks
     * the state child in effect, and the cast requires a GradientDrawable.
     */
    private static int followColor(View fan) {
        ImageView follow = fan.findViewById(R.id.fan_follow);
        return ((GradientDrawable) follow.getDrawable().getCurrent()).getColor().getDefaultColor();
    }
}
