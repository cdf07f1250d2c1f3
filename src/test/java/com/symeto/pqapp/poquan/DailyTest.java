/*
 * Tests the daily posts. The first test follows the main page's more link to today's list, opens
 * one paper, likes it and comments on it, comparing the screen with the stub's daily records. The
 * second test has three seeded users like one of yesterday's papers and checks that three liker
 * avatars show.
 */
package com.symeto.pqapp.poquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.poquan.detail.DailyDetailFragment;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.PoquanData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** 每日派：推荐页“更多”进入当天列表，打开一篇，认可并回应 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DailyTest {

    @Test
    public void todaysDailyPapersAreListedAndTakeLikesAndComments() {
        String me = Pq.login("13700000903", "每日派读者");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first matching more link on the main page opens today's list in a host activity.
        Pq.click(Pq.view(activity.getWindow().getDecorView(), "更多"));

        View list = Pq.next(FragmentHostActivity.class).getWindow().getDecorView();
        Pq.view(list, "今日话题：你的第一套汉服");
        Pq.view(list, "晚间开箱");
        Pq.click(Pq.item(list, "Cos妆造小技巧"));

        View detail = Pq.next(FragmentHostActivity.class).getWindow().getDecorView();
        Pq.view(detail, "新手也能学会的三个技巧");
        // The paper is looked up by title among today's stub dailies, so its likers can be checked
        // after the tap.
        PoquanData.Daily paper = Pq.data().dailies(LocalDate.now()).stream()
                .filter(d -> d.title.equals("Cos妆造小技巧")).findFirst().get();
        Pq.click(detail.findViewById(R.id.content_salute));
        TestUi.waitFor(() -> paper.likers.contains(me));
        // The like button's trimmed text must equal the stored liker count, whatever count the
        // seed started with.
        assertEquals(String.valueOf(paper.likers.size()), TestUi.text(detail.findViewById(R.id.content_salute)).trim());

        Pq.click(detail.findViewById(R.id.content_edit));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dia_edit_edit)).setText("学到了");
        Pq.click(input.findViewById(R.id.dia_edit_send));
        Pq.view(detail, "学到了");
        // Comments on a daily are read with the arguments 1 and 2, where the post tests use 1 and
        // 1, and the new comment must carry this user's id.
        assertTrue(Pq.data().comments(1, 2, paper.id).stream().anyMatch(c -> c.content.equals("学到了") && c.userId.equals(me)));
    }

    /** 昨天的每日派有 3 人认可：详情页显示 3 个认可头像 */
    @Test
    public void threeLikersShowThreeAvatars() {
        Pq.login("13700000913", "翻旧报的人");
        PoquanData.Daily paper = Pq.data().dailies(LocalDate.now().minusDays(1)).stream()
                .filter(d -> d.title.equals("手办补货速报")).findFirst().get();
        // Three seeded users, found by phone, like the paper before the page opens, so the likers
        // load with the page.
        for (int i = 1; i <= 3; i++) Pq.data().likePost(Pq.server().store().userByPhone("1990000000" + i).userId, paper.id, true);
        View detail = TestUi.open(DailyDetailFragment.newInstance(paper.id)).getWindow().getDecorView();
        Pq.view(detail, "这些热门手办本周补货");
        // The test waits for avatar slot 2, then expects slot 3 visible too, one slot per liker.
        TestUi.waitFor(() -> detail.findViewById(R.id.content_agree_pic2).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.content_agree_pic3).getVisibility());
    }
}
