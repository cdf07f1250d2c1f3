/*
 * One test runs a goods detail page first as a buyer, then as its publisher, against the stub
 * store. The seller lists and approves a goods through Market, and the buyer's grass, collect and
 * comment clicks are checked through the stub's Goods record and PoquanData. Share and complaint
 * are checked through the activities they start. Logged back in as the seller, the test unlists
 * and then deletes through the manage dialog, reading status and hide type from the same record.
 */
package com.symeto.pqapp.poji;

import static com.symeto.pqapp.poji.Market.click;
import static com.symeto.pqapp.poji.Market.find;
import static com.symeto.pqapp.poji.Market.findInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.business.common.ComplaintFragment;
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.GoodsRoutes;
import com.symeto.pqapp.stub.PoquanData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** job 22：宝贝详情——种草、收藏、留言与回复、分享、投诉；发布者下架与删除 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    private PoquanData social;

    @Before
    public void setUp() {
        // PoquanData reads collections and comments from the same store the stub server serves.
        social = PoquanData.of(TestServer.start().store());
    }

    @Test
    public void buyerInteractsAndOwnerUnlistsThenDeletes() {
        Market.login("17700000221", "卖宝贝的");
        long goodsId = Market.publish("限定版盲盒", 8800, 0, true);
        // Holds the stub's own Goods object, so the waitFor lambdas below see its fields change as
        // the server handles requests.
        GoodsRoutes.Goods goods = Market.goods().goods(goodsId);

        String buyer = Market.login("17700000222", "看宝贝的");
        FragmentHostActivity page = Market.open(GoodsDetailFragment.newInstance(goodsId));
        View root = page.getWindow().getDecorView();
        find(root, "限定版盲盒");
        // 8800 cents shows as "¥ 88.00", and postage 0 makes the page show free shipping.
        find(root, "¥ 88.00");
        find(root, "包邮");

        click(page.findViewById(R.id.goods_detail_grass));
        TestUi.waitFor(() -> goods.grassBy.contains(buyer));
        // The grass button is expected to disable itself after one use.
        assertFalse(page.findViewById(R.id.goods_detail_grass).isEnabled());
        click(page.findViewById(R.id.goods_detail_collect));
        TestUi.waitFor(() -> social.isCollected(buyer, 0, 0, goodsId));

        click(page.findViewById(R.id.goods_detail_words));
        send("还能便宜点吗");
        TestUi.waitFor(() -> social.comments(0, 0, goodsId).size() == 1);
        // The first send creates a top-level comment; clicking that comment opens the reply input,
        // so the second send becomes a reply under it.
        click(find(root, "还能便宜点吗"));
        send("包邮到家吗");
        TestUi.waitFor(() -> social.comments(0, 0, goodsId).get(0).replies.size() == 1);
        find(root, "包邮到家吗");

        click(page.findViewById(R.id.toolbar_rightImg));
        click(findInDialog("分享"));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share target receives the link as the SHARE_LINK extra, ending with the goods id on
        // the shared detail route.
        assertTrue(share.getStringExtra("SHARE_LINK").endsWith("shared/#/goodDetail?id=" + goodsId));
        click(page.findViewById(R.id.toolbar_rightImg));
        click(findInDialog("投诉"));
        // The complaint page opens in its own FragmentHostActivity with ComplaintFragment as its
        // first fragment.
        FragmentHostActivity report = Market.next(FragmentHostActivity.class);
        assertTrue(report.getSupportFragmentManager().getFragments().get(0) instanceof ComplaintFragment);

        // 发布者：管理 → 下架，再打开 → 管理 → 删除
        Market.login("17700000221", "卖宝贝的");
        FragmentHostActivity owner = Market.open(GoodsDetailFragment.newInstance(goodsId));
        click(find(owner.getWindow().getDecorView(), "管理"));
        click(findInDialog("下架"));
        // Unlisting by the owner must set both the off-shelf status and the owner hide type.
        TestUi.waitFor(() -> goods.goodsStatus == GoodsRoutes.OFF_SHELF && goods.hideType == GoodsRoutes.HIDE_OWNER);

        // A fresh page is opened for the delete step once the unlist has reached the store.
        owner = Market.open(GoodsDetailFragment.newInstance(goodsId));
        click(find(owner.getWindow().getDecorView(), "管理"));
        click(findInDialog("删除"));
        TestUi.waitFor(() -> goods.goodsStatus == GoodsRoutes.DELETED);
        // After deletion the same page shows the missing-goods text.
        find(owner.getWindow().getDecorView(), "宝贝不见了~");
    }

    /** 在弹出的输入框里输入并发送 */
    private static void send(String text) {
        // Works on the latest dialog, which is the input opened by the click just before send.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dia_edit_edit)).setText(text);
        click(input.findViewById(R.id.dia_edit_send));
    }
}
