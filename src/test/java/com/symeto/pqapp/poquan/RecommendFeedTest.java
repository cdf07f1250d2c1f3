/*
 * Loads the recommended feed on the home screen with a logged-in user and checks some of its
 * sections. It then likes one post and follows its author. Each action waits for the stub store to
 * record it before checking the button's new text.
 */
package com.symeto.pqapp.poquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.stub.PoquanData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** 破圈推荐页：轮播图、每日派、话题、推荐动态；认可动态、关注作者 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RecommendFeedTest {

    @Test
    public void recommendedFeedShowsPostsAndTakesLikesAndFollows() {
        String me = Pq.login("13700000901", "推荐页用户");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waiting for this post's row means the feed has loaded before the whole screen's text is
        // read.
        View item = Pq.item(root, "有人知道下个月杭州有什么汉服活动吗？");
        String screen = TestUi.text(root);
        assertTrue(screen, screen.contains("今日话题：你的第一套汉服"));
        assertTrue(screen, screen.contains("破圈er都在讨论"));

        // The same post is looked up in the store, so the test can watch its likers and author.
        PoquanData.Post post = Pq.data().posts().stream()
                .filter(p -> "有人知道下个月杭州有什么汉服活动吗？".equals(p.content)).findFirst().get();
        Pq.click(item.findViewById(R.id.pq_item_salute));
        // The like counts only once the server has recorded it.
        TestUi.waitFor(() -> post.likers.contains(me));
        // The button shows the number of likers, and that number includes this user.
        assertEquals(String.valueOf(post.likers.size()), ((TextView) item.findViewById(R.id.pq_item_salute)).getText().toString());

        Pq.click(item.findViewById(R.id.pq_item_gz));
        TestUi.waitFor(() -> Pq.server().store().isFollowing(me, post.userId));
        assertEquals("已关注", ((TextView) item.findViewById(R.id.pq_item_gz)).getText().toString());
    }
}
