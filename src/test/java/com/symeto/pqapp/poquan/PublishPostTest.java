/*
 * Checks publishing from the home page of this section. The first test logs in, joins a circle,
 * writes text, picks two images through Media, chooses the circle and a topic on their own pages,
 * and publishes. It then reads the stored post back from PoquanData. The other two tests check
 * topic search on the topic page, including dropping an answer that arrives after the keyword was
 * cleared.
 */
package com.symeto.pqapp.poquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.api.CircleApi;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.CircleRoutes;
import com.symeto.pqapp.stub.PoquanData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

/** job 13：从破圈首页发布——写文字、选两张图、选已加入的圈子与一个话题，上传后发布，服务端存下这条动态 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PublishPostTest {

    @Test
    public void publishPicturesIntoACircleAndATopic() throws Exception {
        String me = Pq.login("13700000601", "发帖用户");
        CircleRoutes circles = CircleRoutes.of(Pq.server().store());
        CircleRoutes.Circle circle = circles.circles().get(0);
        // The circle is joined through the API before the UI opens, so that it is listed among the
        // joined circles.
        CircleApi.joinOrExitCircle(circle.circleId, 0).blockingFirst();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pq.click(main.findViewById(R.id.pq_grounding));
        FragmentHostActivity page = Pq.next(FragmentHostActivity.class);
        View root = page.getWindow().getDecorView();
        View publish = page.findViewById(R.id.pqground_btn);
        // The publish button starts disabled while there is no content.
        assertTrue(!publish.isEnabled());

        ((EditText) page.findViewById(R.id.pqground_edit)).setText("周末的漫展返图");
        // 周末的漫展返图 has 7 characters, so the counter must read 7/2000.
        Pq.view(root, "7/2000");
        RecyclerView grid = page.findViewById(R.id.pqground_recycler);
        // The grid's first cell opens the gallery that Media.pick answers.
        Pq.click(grid.getChildAt(0));
        Media.pick(page, Media.file("image/png", 600, 800), Media.file("image/png", 800, 600));
        // Two images were picked, and the grid holds 3 items, one more than the pictures.
        assertEquals(3, grid.getAdapter().getItemCount());

        // 选圈子：我的圈子里选已加入的那个
        Pq.click(page.findViewById(R.id.pqground_circle));
        FragmentHostActivity select = Pq.next(FragmentHostActivity.class);
        Pq.click(Pq.item(select.getWindow().getDecorView(), circle.name));
        // The chosen circle's name must appear back on the publish page.
        Pq.view(root, circle.name);

        // 选话题：左侧分类“汉服”，右侧点话题
        Pq.click(page.findViewById(R.id.pqground_topic));
        FragmentHostActivity topics = Pq.next(FragmentHostActivity.class);
        View topicsRoot = topics.getWindow().getDecorView();
        Pq.click(Pq.item(topicsRoot, "汉服"));
        Pq.click(Pq.item(topicsRoot, "汉服我的日常"));
        Pq.view(root, "汉服我的日常");

        Pq.click(publish);
        Pq.view(root, "发布成功");
        // Posts are filtered by author because the store may also hold seeded posts.
        List<PoquanData.Post> mine = Pq.data().posts().stream().filter(p -> p.userId.equals(me)).collect(Collectors.toList());
        assertEquals(1, mine.size());
        PoquanData.Post post = mine.get(0);
        assertEquals("周末的漫展返图", post.content);
        assertEquals(1, post.dynamicType);
        assertEquals(circle.circleId, post.circleId);
        assertEquals("汉服我的日常", Pq.data().topic(post.topicId).name);
        assertEquals(2, post.subjectType);
        assertEquals(2, post.pictures.size());
        // Each picture URL carries the size of its file in the order picked: 600x800 first, then
        // 800x600.
        assertTrue(post.pictures.get(0), post.pictures.get(0).matches(".*/files/.*w=600&h=800"));
        assertTrue(post.pictures.get(1), post.pictures.get(1).matches(".*/files/.*w=800&h=600"));
        // The main picture is the first picked image.
        assertEquals(post.pictures.get(0), post.mainPicture);
    }

    /** 选话题时搜索：列出名称含关键字的话题，点一个即选中它 */
    @Test
    public void searchATopicByNameAndChooseIt() {
        Pq.login("13700000602", "搜话题用户");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pq.click(main.findViewById(R.id.pq_grounding));
        FragmentHostActivity page = Pq.next(FragmentHostActivity.class);
        Pq.click(page.findViewById(R.id.pqground_topic));
        FragmentHostActivity topics = Pq.next(FragmentHostActivity.class);
        Pq.click(topics.findViewById(R.id.select_topic_search_bg));

        ((EditText) topics.findViewById(R.id.select_topic_search_edit)).setText("日常");
        View list = topics.findViewById(R.id.select_topic_search_recycler);
        // Waiting for this row ensures the search answer has arrived before the list text is
        // checked.
        View item = Pq.item(list, "Lolita我的日常");
        assertTrue(TestUi.text(list).contains("汉服我的日常"));
        // 汉服安利时间 does not contain 日常, so the search must filter it out.
        assertTrue(!TestUi.text(list).contains("汉服安利时间"));
        Pq.click(item);
        // Choosing a result finishes the topic page and returns to the publish page.
        assertTrue(topics.isFinishing());
        Pq.view(page.getWindow().getDecorView(), "Lolita我的日常");
    }

    /** 关键字已清空后才到的旧结果不再列出 */
    @Test
    public void anAnswerForAClearedKeywordIsDropped() {
        Pq.login("13700000603", "搜话题用户");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Pq.click(main.findViewById(R.id.pq_grounding));
        Pq.click(Pq.next(FragmentHostActivity.class).findViewById(R.id.pqground_topic));
        FragmentHostActivity topics = Pq.next(FragmentHostActivity.class);
        Pq.click(topics.findViewById(R.id.select_topic_search_bg));
        EditText edit = topics.findViewById(R.id.select_topic_search_edit);
        // 服务端先不作答，输入后又清空
        synchronized (Pq.server().store()) {
            edit.setText("日常");
            edit.setText("");
        }
        // Idling releases the delayed answer.
        TestUi.idle();
        // 我的日常 would match any of the 日常 topics, so no stale row may remain.
        assertTrue(!TestUi.text(topics.findViewById(R.id.select_topic_search_recycler)).contains("我的日常"));
    }
}
