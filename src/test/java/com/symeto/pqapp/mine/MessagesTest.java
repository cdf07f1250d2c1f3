/*
 * Covers the message centre. It checks the unread counts for comments, likes and new follows on
 * the Mine tab, the comment list, and following back from a new-follow message. It also checks
 * that likes are split into newer and earlier sections by the last-read time kept in UserSession,
 * and that a date appears only on the first notice of each day. Messages come either from other
 * users calling server routes or from entries added directly to the stub store.
 */
package com.symeto.pqapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.google.gson.JsonObject;
import com.symeto.pqapp.business.mine.msg.MsgLikeFragment;
import com.symeto.pqapp.business.mine.msg.MsgNoticeFragment;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** 消息：评论 / 赞 / 新关注 / 通知的未读数显示在“我”，点开列出消息；以上次读到的时间把消息分为“最新”“更早” */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MessagesTest {

    @Test
    public void messagesShowWithUnreadCounts() {
        String me = Mine.login("13500100011", "消息测试君");
        long post = Mine.data().addPost(me, 0, "求同好", null, null, null, 0, 0).id;
        String fan = Mine.user("13500100012", "热心评论家");
        Mine.call("13500100012", "POST", "proq/comment/create",
                "{\"parentType\":1,\"subType\":1,\"subId\":" + post + ",\"content\":\"写得真好\"}");
        Mine.call("13500100012", "POST", "proq/givelike/pq/dynamic", "{\"dynamicId\":" + post + ",\"interactType\":1}");
        Mine.call("13500100012", "POST", "pq/relation/follow", "{\"userId\":\"" + me + "\"}");

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_tab_3).performClick();
        View root = Mine.root(main.get());
        // Counts load asynchronously, so the test waits for the first one and then checks the
        // others directly.
        TestUi.waitFor(() -> "1".equals(text(root, R.id.mine_msg_comment_count)));
        assertEquals("1", text(root, R.id.mine_msg_like_count));
        assertEquals("1", text(root, R.id.mine_msg_follow_count));
        // The notice slot is expected to show a welcome text instead of a number.
        assertEquals("欢迎来到破圈", text(root, R.id.mine_msg_notice_count));

        Mine.click(root.findViewById(R.id.mine_msg_comment));
        ActivityController<FragmentHostActivity> comments = Mine.started(FragmentHostActivity.class);
        View item = Mine.item(Mine.root(comments.get()), "热心评论家");
        assertTrue(TestUi.text(item).contains("评论了你：写得真好\n") && TestUi.text(item).contains("求同好"));
        // The comment page is destroyed and the main activity resumed so the Mine tab reloads; the
        // comment count should then be empty.
        comments.pause().stop().destroy();
        main.pause().resume();
        TestUi.waitFor(() -> "".equals(text(root, R.id.mine_msg_comment_count)));

        // 新关注：回关
        Mine.click(root.findViewById(R.id.mine_msg_follow));
        View follow = Mine.item(Mine.root(Mine.next(FragmentHostActivity.class)), "热心评论家");
        TextView button = follow.findViewById(R.id.msg_follow_btn);
        assertEquals("+ 关注", button.getText().toString());
        Mine.click(button);
        assertTrue(Mine.store().isFollowing(me, fan));
        assertEquals("已关注", button.getText().toString());
    }

    @Test
    public void messagesNewerThanLastReadComeFirstUnderTheirOwnHeader() throws InterruptedException {
        String me = Mine.login("13500100021", "分组测试君");
        long post = Mine.data().addPost(me, 0, "今天也很开心", null, null, null, 0, 0).id;
        // The three likes come from three users in order, and the short sleep gives each message a
        // different time, so the order and the last-read cutoff are fixed.
        for (String[] u : new String[][]{{"13500100022", "早到的人"}, {"13500100023", "读过的人"}, {"13500100024", "新来的人"}}) {
            Mine.user(u[0], u[1]);
            Thread.sleep(5);
            Mine.call(u[0], "POST", "proq/givelike/pq/dynamic", "{\"dynamicId\":" + post + ",\"interactType\":1}");
        }
        // The test treats this list as newest first: index 0 is the last liker, and index 1 is the
        // middle one.
        List<Store.Message> likes = Mine.store().messages(me, "interact");
        UserSession.setTimeMsgLike(likes.get(1).time);   // 上次读到“读过的人”

        ActivityController<FragmentHostActivity> page = Mine.started(FragmentHostActivity.class, MsgLikeFragment.newInstance());
        View root = Mine.root(page.get());
        // The item found by text sits directly in the RecyclerView, so its parent is the list.
        RecyclerView list = (RecyclerView) Mine.item(root, "早到的人").getParent();
        int[] headers = new int[3];
        for (int i = 0; i < 3; i++) {
            // A top item decoration taller than zero marks a section header above that row.
            headers[i] = list.getLayoutManager().getTopDecorationHeight(list.getChildAt(i));
        }
        assertEquals("新来的人", ((TextView) list.getChildAt(0).findViewById(R.id.like_name)).getText().toString());
        // Row 0 (the newest like) opens "最新" and row 1 (the last-read message) opens "更早", so a
        // message at exactly the last-read time counts as earlier.
        assertTrue(headers[0] > 0 && headers[1] > 0 && headers[2] == 0);   // “最新”“更早”各一个标题

        page.pause().stop().destroy();
        // Leaving the page moves the last-read time up to the newest like.
        assertEquals(likes.get(0).time, UserSession.getTimeMsgLike());
    }

    /** 通知按天分组：日期只标在每天的第一条上（今天 10:00、今天 09:00、昨天） */
    @Test
    public void noticeDateShowsOnFirstNoticeOfEachDay() {
        String me = Mine.login("13500100091", "通知测试君");
        // Only the hour is set, so the times are today at 10:xx, today at 09:xx and yesterday at
        // 10:xx.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 10);
        long ten = at.getTimeInMillis();
        String[] titles = {"十点的通知", "九点的通知", "昨天的通知"};
        long[] times = {ten, ten - 3600_000L, ten - 24 * 3600_000L};
        // Added in reverse, so the ten o'clock notice, added last, is listed first.
        for (int i = 2; i >= 0; i--) {   // 后加的排在前面
            JsonObject notice = new JsonObject();
            notice.addProperty("title", titles[i]);
            notice.addProperty("notifyTime", times[i]);
            Mine.store().addMessage(me, "notify", notice);
        }

        View root = Mine.root(Mine.started(FragmentHostActivity.class, MsgNoticeFragment.newInstance()).get());
        boolean[] dated = new boolean[3];
        for (int i = 0; i < 3; i++) {
            dated[i] = Mine.item(root, titles[i]).findViewById(R.id.notice_item_date).getVisibility() == View.VISIBLE;
        }
        // Today's first notice has a date, the second one on the same day does not, and
        // yesterday's starts a new day.
        assertEquals("[true, false, true]", Arrays.toString(dated));
    }

    /**
     * Reads the text of a TextView found by id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
