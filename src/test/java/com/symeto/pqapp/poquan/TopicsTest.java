/*
 * Walks through the topic square. It seeds a post by another user into one topic and opens the
 * square directly. Then it switches to the second tab and opens that topic's detail while holding
 * the store's lock. It follows the topic and publishes a text post from the detail page. It checks
 * that the new post is stored under that topic with no pictures.
 */
package com.symeto.pqapp.poquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.poquan.topic.PqTopicFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.PoquanData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** job 16：话题广场按标签浏览，进入话题详情看帖子、关注话题，再发布到这个话题 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class TopicsTest {

    @Test
    public void browseFollowAndPostToATopic() {
        String me = Pq.login("13700000606", "话题用户");
        PoquanData.Topic topic = Pq.data().topics().stream().filter(t -> t.name.equals("汉服安利时间")).findFirst().get();
        // The post comes from a second, newly added user, so the detail page lists content that is
        // not the tester's own.
        Pq.data().addPost(Pq.server().addUser("13700000607", null, "安利达人"), 0, "这家汉服店值得一逛", null, null, null, 0, topic.id);

        // The square is started directly instead of being reached through the home screen.
        FragmentHostActivity.startWithFragment(RuntimeEnvironment.getApplication(), PqTopicFragment.newInstance());
        FragmentHostActivity square = Pq.next(FragmentHostActivity.class);
        View squareRoot = square.getWindow().getDecorView();
        Pq.view(squareRoot, "二次元我的日常");
        // The second tab holds 汉服安利时间.
        Pq.click(((TabLayout) square.findViewById(R.id.topic_tab)).getTabAt(1).view);
        Pq.click(Pq.item(squareRoot, "汉服安利时间"));

        // 像真实网络一样，接口在页面首次布局之后才返回（话题信息只填进已建好的头部）
        FragmentHostActivity detail;
        synchronized (Pq.server().store()) {
            // The detail page is built while the lock is held, so its requests are answered only
            // after this block ends.
            detail = Pq.next(FragmentHostActivity.class);
        }
        View root = detail.getWindow().getDecorView();
        Pq.view(root, topic.content);
        Pq.view(root, "这家汉服店值得一逛");
        Pq.click(Pq.view(root, "+ 关注"));
        // The following counts only once the topic's followers in the store include this user.
        TestUi.waitFor(() -> topic.followers.contains(me));
        Pq.view(root, "已关注");

        // 已关注，直接发布到这个话题
        Pq.click(detail.findViewById(R.id.topic_detail_grounding));
        FragmentHostActivity publish = Pq.next(FragmentHostActivity.class);
        // The topic picker is hidden because the topic is already fixed by the detail page.
        assertEquals(View.GONE, publish.findViewById(R.id.pqground_topic).getVisibility());
        Pq.view(publish.getWindow().getDecorView(), "汉服安利时间");
        ((EditText) publish.findViewById(R.id.pqground_edit)).setText("我也来安利一家");
        Pq.click(publish.findViewById(R.id.pqground_btn));
        Pq.view(publish.getWindow().getDecorView(), "发布成功");
        // The first stored post is taken as the new one, and the author check confirms it.
        PoquanData.Post post = Pq.data().posts().get(0);
        assertEquals(me, post.userId);
        assertEquals(topic.id, post.topicId);
        // This text-only post stores a subjectType of 1, where the picture post in PublishPostTest
        // stores 2.
        assertEquals(1, post.subjectType);
        assertTrue(post.pictures.isEmpty());
    }
}
