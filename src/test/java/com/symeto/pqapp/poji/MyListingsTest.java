/*
 * Tests for the owner's listings pages, with goods put into each state through the API and
 * GoodsRoutes before any page opens. The first walks from the mine market page into the listings
 * tabs, deletes an unlisted goods and opens the pending list. The second opens single list pages
 * and the goods detail to check the text each state shows; ownerButton reads the owner's detail
 * button once it has left its default text.
 */
package com.symeto.pqapp.poji;

import static com.symeto.pqapp.poji.Market.click;
import static com.symeto.pqapp.poji.Market.find;
import static com.symeto.pqapp.poji.Market.findInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.api.GoodsApi;
import com.symeto.pqapp.business.mine.MineMarketFragment;
import com.symeto.pqapp.business.mine.MyGroundingChildFragment;
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.GoodsRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** job 25：我的上架（上架中 / 已下架 / 待审核）与删除；以及各状态在列表与详情中的显示规则 */
@RunWith(RobolectricTestRunner.class)
public class MyListingsTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void myListingsByStatusAndDelete() {
        Market.login("17700000251", "上架达人");
        Market.publish("在售的相机", 120000, 0, true);
        long unlisted = Market.publish("不想卖的书", 3000, 600, true);
        // Unlisted by the owner through the API, so the off-shelf tab labels it as
        // seller-unlisted.
        GoodsApi.changeGoodsStatus(unlisted, GoodsRoutes.OFF_SHELF).blockingFirst();
        // Left unreviewed, so it shows only in the pending list.
        Market.publish("刚发布的卡牌", 500, 0, null);

        FragmentHostActivity market = Market.open(MineMarketFragment.newInstance());
        click(market.findViewById(R.id.market_grounding));
        FragmentHostActivity mine = Market.next(FragmentHostActivity.class);
        View root = mine.getWindow().getDecorView();
        find(root, "在售的相机");
        // 120000 cents shows as "¥1200.00", without the space the market lists use.
        find(root, "¥1200.00");
        find(root, "编辑");

        TabLayout tabs = mine.findViewById(R.id.tablayout);
        // Tab 1 holds the off-shelf goods; idling lets its list load.
        tabs.getTabAt(1).select();
        TestUi.idle();
        View unlistedRow = (View) find(root, "不想卖的书").getParent();
        assertEquals("卖家下架", TestUi.text(unlistedRow.findViewById(R.id.grounding_item_unshow_type)).trim());
        // 3000 cents plus 600 postage shows as "¥36.00".
        find(root, "¥36.00");
        click(unlistedRow.findViewById(R.id.grounding_item_btn_del));
        click(findInDialog("确认"));
        // Deletion is checked on the store first, then on screen once the row drops out.
        TestUi.waitFor(() -> Market.goods().goods(unlisted).goodsStatus == GoodsRoutes.DELETED);
        TestUi.waitFor(() -> !TestUi.text(root).contains("不想卖的书"));

        // The pending list opens in its own activity from the pager's right-hand button.
        click(mine.findViewById(R.id.tab_pager_right));
        FragmentHostActivity pending = Market.next(FragmentHostActivity.class);
        find(pending.getWindow().getDecorView(), "待审核");
        find(pending.getWindow().getDecorView(), "刚发布的卡牌");
    }

    /** 状态规则：上架中列表里再次上架的宝贝显示“审核中”；已下架列表区分售出/卖家/平台下架；详情按状态给发布者不同按钮 */
    @Test
    public void listingsShowEachStatus() {
        Market.login("17700000252", "状态多多");
        long relisted = Market.publish("重新上架的", 1000, 0, true);
        GoodsApi.changeGoodsStatus(relisted, GoodsRoutes.OFF_SHELF).blockingFirst();
        // Unlisting and then relisting sends the goods back to review.
        GoodsApi.changeGoodsStatus(relisted, GoodsRoutes.ON_SHELF).blockingFirst();
        long sold = Market.publish("卖掉了的", 1000, 0, true);
        // markSold sets the sold state on the store directly.
        Market.goods().markSold(sold);
        // Rejected with the fixed reason from Market.publish, which the reason dialog shows below.
        long refused = Market.publish("没通过的", 1000, 0, false);
        long pending = Market.publish("等审核的", 1000, 0, null);

        // Each MyGroundingChildFragment opens on its own page, one for the on-shelf list here and
        // one for the off-shelf list below.
        View onShelf = Market.open(MyGroundingChildFragment.newInstance(2)).getWindow().getDecorView();
        assertEquals("审核中", TestUi.text(((View) find(onShelf, "重新上架的").getParent()).findViewById(R.id.grounding_item_btn)).trim());

        View offShelf = Market.open(MyGroundingChildFragment.newInstance(3)).getWindow().getDecorView();
        assertEquals("售出下架", TestUi.text(((View) find(offShelf, "卖掉了的").getParent()).findViewById(R.id.grounding_item_unshow_type)).trim());
        View refusedRow = (View) find(offShelf, "没通过的").getParent();
        assertEquals("平台下架", TestUi.text(refusedRow.findViewById(R.id.grounding_item_unshow_type)).trim());
        click(refusedRow.findViewById(R.id.grounding_item_unshow_reason));
        findInDialog("图片与描述不符");
        // The relisted goods is on shelf again, so it is absent from the off-shelf list.
        assertFalse(TestUi.text(offShelf).contains("重新上架的"));

        assertTrue(ownerButton(pending).equals("待审核"));
        assertEquals("审核中", ownerButton(relisted));
        assertEquals("已出", ownerButton(sold));
    }

    private static String ownerButton(long goodsId) {
        // Opened as the owner; the wait lets the button leave its default "想要" text first, so the
        // result is the state the page set from the server.
        FragmentHostActivity detail = Market.open(GoodsDetailFragment.newInstance(goodsId));
        View want = detail.findViewById(R.id.goods_detail_want);
        TestUi.waitFor(() -> !"想要".equals(TestUi.text(want).trim()));
        return TestUi.text(want).trim();
    }
}
