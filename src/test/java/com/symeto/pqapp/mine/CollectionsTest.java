/*
 * Seeds the stub server with a post by another user, a goods item and an existing activity, and
 * bookmarks all three as the logged-in user through the collection route. It then goes from the
 * Mine tab into My Collections and checks that the post shows a "collected at" label. It also
 * checks that uncollecting the post from its menu dialog changes the server's data, and that the
 * goods and activity tabs list their entries.
 */
package com.symeto.pqapp.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.core.MainActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.ActivityRoutes;
import com.symeto.pqapp.stub.GoodsRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** 我的收藏：动态 / 商品 / 活动三个标签列出收藏的内容，动态可取消收藏 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CollectionsTest {

    @Test
    public void collectionsListPostsGoodsAndActivities() {
        String me = Mine.login("13500100051", "收藏测试君");
        String author = Mine.user("13500100052", "被收藏的作者");
        long post = Mine.data().addPost(author, 0, "值得收藏的动态", null, null, null, 0, 0).id;
        // The goods item is created over HTTP by the author, then looked up through GoodsRoutes to
        // get its id.
        Mine.call("13500100052", "POST", "pj/goods", "{\"goodsName\":\"值得收藏的宝贝\",\"price\":2000,\"mainPicture\":\"http://127.0.0.1/g.png\"}");
        GoodsRoutes goods = GoodsRoutes.of(Mine.store());
        long goodsId = goods.goodsOf(author).get(0).goodsId;
        // The new goods item is approved through the review route before it is collected.
        goods.review(goodsId, true, null);
        // The test uses the first activity already in the stub store, so at least one must exist.
        ActivityRoutes.Activity activity = ActivityRoutes.of(Mine.store()).activities().get(0);
        // Each row is {subId, parentType, subType}: post 1/1, goods 0/0, activity 3/2; the post
        // pair matches the later isCollected(me, 1, 1, post) check.
        for (long[] c : new long[][]{{post, 1, 1}, {goodsId, 0, 0}, {activity.eventsId, 3, 2}}) {
            Mine.call("13500100051", "POST", "proq/collectible/collection",
                    "{\"subId\":" + c[0] + ",\"parentType\":" + c[1] + ",\"subType\":" + c[2] + "}");
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // main_tab_3 shows the Mine tab, whose view holds mine_collect.
        main.findViewById(R.id.main_tab_3).performClick();
        Mine.click(Mine.root(main).findViewById(R.id.mine_collect));
        View page = Mine.root(Mine.next(FragmentHostActivity.class));
        View item = Mine.item(page, "值得收藏的动态");
        assertTrue(TestUi.text(item).contains("收藏于"));
        Mine.click(item.findViewById(R.id.dynamic_more));
        // The post's menu opens a dialog, and the option is found by its text in that dialog's
        // window.
        Mine.click(Mine.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消收藏"));
        // The check is made against the server data, not only the list on screen.
        assertFalse(Mine.data().isCollected(me, 1, 1, post));

        TabLayout tabs = page.findViewById(R.id.tablayout);
        // Tabs 1 and 2 are goods and activities, and Mine.view waits for the entry to appear.
        tabs.getTabAt(1).select();
        Mine.view(page, "值得收藏的宝贝");
        tabs.getTabAt(2).select();
        Mine.view(page, activity.title);
    }
}
