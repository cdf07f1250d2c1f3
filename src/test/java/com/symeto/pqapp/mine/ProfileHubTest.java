/*
 * Covers the profile tab for a guest and for a logged-in user. As a guest, the tab's login button
 * must launch LoginDispatchActivity. After logging in, one post is created and a second user likes
 * it through the API; a fresh MainActivity then shows the name, the like, fan and visitor
 * counters, and the post, and "全部" opens the full list of the user's posts.
 */
package com.symeto.pqapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.login.LoginDispatchActivity;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 我：未登录时进入登录；登录后个人中心显示资料与获赞 / 被关注 / 看过我，“记”列出我的动态，点“全部”进入我的动态页 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ProfileHubTest {

    @Test
    public void profileHubShowsMyInfoAndPosts() {
        // 未登录：点“登录/注册”进入登录
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        guest.findViewById(R.id.main_tab_3).performClick();
        Mine.click(Mine.view(Mine.root(guest), "登录/注册"));
        // Robolectric records started activities instead of running them, so the next started
        // intent shows where the login button leads.
        assertEquals(LoginDispatchActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        String me = Mine.login("13500100001", "主页测试君");
        long post = Mine.data().addPost(me, 0, "我的第一条记录", null, null, null, 0, 0).id;
        Mine.user("13500100002", "点赞路人");
        Mine.call("13500100002", "POST", "proq/givelike/pq/dynamic", "{\"dynamicId\":" + post + ",\"interactType\":1}");

        // A new activity is built after login so the profile tab loads the logged-in state and the
        // seeded data.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_3).performClick();
        View root = Mine.root(activity);
        Mine.view(root, "获赞  1");
        String shown = TestUi.text(root);
        // The counter labels are matched with their exact spacing, two spaces for likes and fans
        // and none for visitors.
        assertTrue(shown, shown.contains("主页测试君") && shown.contains("被关注  0") && shown.contains("看过我0"));
        Mine.view(root, "我的第一条记录");

        Mine.click(root.findViewById(R.id.mine_note_more));
        FragmentHostActivity mine = Mine.next(FragmentHostActivity.class);
        Mine.view(Mine.root(mine), "我的第一条记录");
    }
}
