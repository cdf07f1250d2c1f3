/*
 * Checks two profile display rules on a tall 360dp screen under Robolectric: counters of ten
 * thousand or more render in "w" units, and the follow icon in My Follows reflects mutual, one-way
 * and cancelled follows. Each test first seeds state through the Mine helpers (login, user
 * creation, relation calls, the store) and only then opens the UI, so the pages find the data when
 * they load.
 */
package com.symeto.pqapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.mine.MyFollowFragment;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.utils.common.NumberUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** 规则：计数满一万以“w”显示；我的关注里的关注状态（互相关注 / 已关注 / 取消后可再关注） */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MineRulesTest {

    @Test
    public void countersOfTenThousandAndMoreShowInW() {
        // Below ten thousand the number is shown as is; at exactly 10000 it becomes one decimal
        // plus "w".
        assertEquals("9999", NumberUtils.formatWanInt(9999));
        assertEquals("1.0w", NumberUtils.formatWanInt(10000));
        String me = Mine.login("13500100071", "万赞君");
        Mine.store().addLikeReceived(me, 12345);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fourth bottom tab is the profile page that shows the received-like counter.
        activity.findViewById(R.id.main_tab_3).performClick();
        Mine.view(Mine.root(activity), "获赞  1.2w");
    }

    @Test
    public void myFollowsShowMutualFollowedAndUnfollowedStates() {
        String me = Mine.login("13500100081", "关注状态君");
        String mutual = Mine.user("13500100082", "互关的人");
        String oneWay = Mine.user("13500100083", "单向关注的人");
        Mine.call("13500100082", "POST", "pq/relation/follow", "{\"userId\":\"" + me + "\"}");
        for (String id : new String[]{mutual, oneWay}) {
            Mine.call("13500100081", "POST", "pq/relation/follow", "{\"userId\":\"" + id + "\"}");
        }

        View page = Mine.root(Mine.open(MyFollowFragment.newInstance()));
        ImageView both = Mine.item(page, "互关的人").findViewById(R.id.fan_follow);
        ImageView single = Mine.item(page, "单向关注的人").findViewById(R.id.fan_follow);
        // Icons are compared by the drawable resource they were created from, not by pixels.
        assertEquals(R.drawable.app_follow_eachother, shadowOf(both.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.app_follow_gray, shadowOf(single.getDrawable()).getCreatedFromResId());

        Mine.click(single);
        // Unfollowing needs confirmation in the latest dialog; after it the store drops the follow
        // and the same ImageView switches to the black follow icon.
        Mine.click(Mine.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消关注"));
        assertFalse(Mine.store().isFollowing(me, oneWay));
        assertEquals(R.drawable.app_follow_black, shadowOf(single.getDrawable()).getCreatedFromResId());
    }
}
