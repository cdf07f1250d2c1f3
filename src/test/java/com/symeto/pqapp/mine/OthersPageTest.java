/*
 * Robolectric tests of OthersPageFragment hosted in FragmentHostActivity, with data seeded through
 * the Mine helpers and GoodsRoutes. The first test builds a visitor and an owner with one post,
 * two circles, one of them shared, and four reviewed goods. It then checks the header counts,
 * follows, opens the fans, circles and market pages, and unfollows through the more dialog. The
 * second test gives posts chosen creation times to check where year separators appear.
 */
package com.symeto.pqapp.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.mine.other.OthersPageFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.GoodsRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** 他人首页：资料、动态、TA 的圈子（含共同加入的）、TA 的集市（宝贝 / 评价）、关注 TA 的人，关注与取消关注 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OthersPageTest {

    @Test
    public void othersHomepageShowsInfoPostsCirclesMarketAndFans() {
        // The returned id of the logged-in visitor is used later to check the follow state in the
        // store.
        String me = Mine.login("13500100031", "访客甲");
        String owner = Mine.user("13500100032", "主页主人");
        Mine.data().addPost(owner, 0, "主人的动态", null, null, null, 0, 0);
        long own = Mine.data().addCircle("主人的小圈", null, "只有主人").id;
        long shared = Mine.data().addCircle("共同的圈", null, "大家都在").id;
        // The owner joins both circles while the visitor joins only the shared one, so only that
        // one belongs in the shared section.
        for (long c : new long[]{own, shared}) {
            Mine.call("13500100032", "POST", "proq/circle/joinCircle", "{\"circleId\":" + c + ",\"type\":0}");
        }
        Mine.call("13500100031", "POST", "proq/circle/joinCircle", "{\"circleId\":" + shared + ",\"type\":0}");
        GoodsRoutes goods = GoodsRoutes.of(Mine.store());
        for (int i = 0; i < 4; i++) {   // 多于头部一页的三件
            // Each post is made with the owner's phone, so the four goods make up the 4件商品 count
            // checked later.
            Mine.call("13500100032", "POST", "pj/goods", "{\"goodsName\":\"主人的闲置\",\"price\":1000,\"mainPicture\":\"http://127.0.0.1/p.png\"}");
            goods.review(goods.goodsOf(owner).get(0).goodsId, true, null);
        }

        ActivityController<FragmentHostActivity> page = Mine.started(FragmentHostActivity.class,
                OthersPageFragment.newInstance(owner, "主页主人"));
        // Robolectric 下接口应答先于列表首次布局，头部还没建好时资料被丢下；回到页面时重新加载
        page.pause().resume();
        View root = Mine.root(page.get());
        Mine.view(root, "主人的动态");
        Mine.view(root, "4件商品");
        Mine.view(root, "被关注 0");   // 资料、集市与圈子是三个请求，各自等到
        Mine.view(root, "2个圈子");
        String shown = TestUi.text(root);
        // The whole page text is the failure message, so a failed check shows what was on screen.
        assertTrue(shown, shown.contains("主页主人") && shown.contains("关注 0") && shown.contains("被关注 0")
                && shown.contains("2个圈子"));

        TextView follow = Mine.view(root, "+ 关注");
        Mine.click(follow);
        assertTrue(Mine.store().isFollowing(me, owner));
        // The store is already updated, but the button label changes later, so the test waits for
        // it.
        TestUi.waitFor(() -> "已关注".equals(follow.getText().toString()));

        Mine.click(root.findViewById(R.id.other_fans));
        // The fans list opens in the next started host activity and should list the visitor, who
        // has just followed.
        Mine.view(Mine.root(Mine.next(FragmentHostActivity.class)), "访客甲");

        Mine.click(root.findViewById(R.id.other_circle_view));
        ActivityController<FragmentHostActivity> circleList = Mine.started(FragmentHostActivity.class);
        circleList.pause().resume();   // 同上：共同圈子的头部
        View circles = Mine.root(circleList.get());
        Mine.view(circles, "主人的小圈");
        Mine.view(circles, "共同加入的圈子");
        // The shared section must hold the circle both users joined and not the one only the owner
        // joined.
        assertTrue(TestUi.text(circles.findViewById(R.id.sample_circle_layout)).contains("共同的圈"));
        assertFalse(TestUi.text(circles.findViewById(R.id.sample_circle_layout)).contains("主人的小圈"));

        Mine.click(root.findViewById(R.id.other_market_view));
        View market = Mine.root(Mine.next(FragmentHostActivity.class));
        Mine.view(market, "主人的闲置");
        Mine.view(market, "评价");

        // 更多：取消关注
        Mine.click(root.findViewById(R.id.other_more));
        // The option is searched for in the latest dialog's decor view, since the dialog has its
        // own window.
        Mine.click(Mine.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消关注"));
        assertFalse(Mine.store().isFollowing(me, owner));
    }

    /** 动态按年分组：只在换年处显示一次分隔，标的是那条动态的年份 */
    @Test
    public void yearSeparatorShowsOnceWhereTheYearChanges() {
        Mine.login("13500100101", "访客乙");
        String owner = Mine.user("13500100102", "老用户");
        // Years are taken relative to the current year, so the test does not depend on when it
        // runs.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String[] posts = {"去年六月的动态", "去年三月的动态", "前年的动态"};
        // Posts run newest first: two from last year, then one from the year before.
        int[][] when = {{year - 1, Calendar.JUNE}, {year - 1, Calendar.MARCH}, {year - 2, Calendar.JUNE}};
        for (int i = 0; i < 3; i++) {
            Calendar c = Calendar.getInstance();
            c.set(when[i][0], when[i][1], 15);
            // created is overwritten after addPost, so each post carries the chosen date, the
            // fifteenth of its month.
            Mine.data().addPost(owner, 0, posts[i], null, null, null, 0, 0).created = c.getTimeInMillis();
        }

        ActivityController<FragmentHostActivity> page = Mine.started(FragmentHostActivity.class,
                OthersPageFragment.newInstance(owner, "老用户"));
        page.pause().resume();   // 同上：接口应答先于列表首次布局
        View root = Mine.root(page.get());
        StringBuilder groups = new StringBuilder();
        for (String p : posts) {
            TextView group = Mine.item(root, p).findViewById(R.id.dynamic_item_group);
            // A hidden separator adds an empty entry, so each post keeps its own slot before the
            // semicolon.
            groups.append(group.getVisibility() == View.VISIBLE ? group.getText() : "").append(';');
        }
        // The two last-year posts have no separator, and only the third, where the year changes,
        // shows one for the current year minus two.
        assertEquals(";;- " + (year - 2) + " -;", groups.toString());
    }
}
