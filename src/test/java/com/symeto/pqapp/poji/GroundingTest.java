/*
 * Two tests drive the publish page end to end against the stub store and check what the server
 * stored. The first fills name, description, price and postage, adds and then removes a tag, and
 * is stopped by the pre-check dialog while the user is not verified. It then sets the real-name
 * data and an address and publishes; the stored goods is pending, with amounts in cents and an
 * uploaded picture. The second sets the user up front and checks that free shipping keeps the
 * original price.
 */
package com.symeto.pqapp.poji;

import static com.symeto.pqapp.poji.Market.click;
import static com.symeto.pqapp.poji.Market.find;
import static com.symeto.pqapp.poji.Market.findInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.api.AddressApi;
import com.symeto.pqapp.business.poji.grouding.GroundingFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.stub.GoodsRoutes;
import com.symeto.pqapp.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** job 24：发布宝贝——实名/收款账号/收货地址前置检查，价格与标签弹窗，选图上传后提交，服务端收到待审核的宝贝（价格以分计） */
@RunWith(RobolectricTestRunner.class)
public class GroundingTest {

    @Test
    public void publishGoodsAfterThePreChecks() throws Exception {
        // The store is kept so the user's verification fields can be set on it directly later.
        Store store = TestServer.start().store();
        String me = Market.login("17700000241", "想卖东西");
        FragmentHostActivity page = Market.open(GroundingFragment.newInstance(0, "MarketHomePage"));
        View root = page.getWindow().getDecorView();

        // Must come first after opening, since it answers the gallery request the page has
        // started.
        pickPicture(page);

        ((EditText) page.findViewById(R.id.grouding_name)).setText("绝版手办");
        ((EditText) page.findViewById(R.id.grouding_des)).setText("九成新");
        click(page.findViewById(R.id.grouding_layout_edit_price));
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.dialog_edit_price)).setText("88.8");
        ((EditText) price.findViewById(R.id.dialog_edit_fee)).setText("10");
        click(price.findViewById(R.id.seller_btn));
        // Price 88.8 plus postage 10 shows as the total 98.80.
        find(root, "98.80");
        click(page.findViewById(R.id.grouding_select_tag));
        // The click goes to the label's parent, the tag item itself.
        click((View) findInDialog("周边").getParent());
        find(root, "周边");
        // 再点已选的标签取消，重新选上后再删掉：不带标签发布
        click(page.findViewById(R.id.grouding_tag));
        click((View) findInDialog("周边").getParent());
        assertTrue(page.findViewById(R.id.grouding_select_tag).isShown());
        click(page.findViewById(R.id.grouding_select_tag));
        click((View) findInDialog("周边").getParent());
        click(page.findViewById(R.id.grouding_del_img));
        assertFalse(page.findViewById(R.id.grouding_tag).isShown());

        // 尚未实名：弹出前置步骤，第一步是实名认证
        click(page.findViewById(R.id.grounding_btn));
        findInDialog("立即认证");
        // Nothing is posted while the pre-check dialog is up, so the user's goods list is still
        // empty.
        assertTrue(Market.goods().goodsOf(me).isEmpty());

        // 在其他页面完成实名、收款账号与收货地址后再发布
        Store.User user = store.userById(me);
        // Verification and payout fields are set directly on the stub user and the address is
        // added through the API, as if done on other pages.
        user.realAuth = true;
        user.realName = "张三";
        user.zfbAccount = "zhangsan@example.com";
        AddressApi.addAddress("张三", "17700000241", 1, "浙江省", "330000", "杭州市", "330100", "西湖区", "330106",
                "西溪街道", "330106001", "文三路 1 号").blockingFirst();
        // The pre-check dialog is dismissed before the publish button is clicked again.
        ShadowDialog.getLatestDialog().dismiss();
        click(page.findViewById(R.id.grounding_btn));
        find(root, "发布成功，等待审核");

        List<GoodsRoutes.Goods> mine = Market.goods().goodsOf(me);
        assertEquals(1, mine.size());
        GoodsRoutes.Goods goods = mine.get(0);
        assertEquals("绝版手办", goods.goodsName);
        // Yuan typed on screen arrive in cents: 88.8 becomes 8880 and 10 becomes 1000.
        assertEquals(8880, goods.price);
        assertEquals(1000, goods.postage);
        // Null because the tag was removed before publishing.
        assertNull(goods.category);
        assertEquals(GoodsRoutes.PENDING, goods.goodsStatus);
        assertTrue(goods.pictures, goods.pictures.contains("/files/"));
        assertTrue(store.file(goods.mainPicture.replaceAll(".*/files/|\\?.*", "")) != null);
    }

    /** 包邮时填的原价也随宝贝提交 */
    @Test
    public void freeShippingKeepsTheOriginalPrice() throws Exception {
        Store store = TestServer.start().store();
        String me = Market.login("17700000242", "包邮卖家");
        Store.User user = store.userById(me);
        user.realAuth = true;
        user.realName = "李四";
        user.zfbAccount = "lisi@example.com";
        AddressApi.addAddress("李四", "17700000242", 1, "浙江省", "330000", "杭州市", "330100", "西湖区", "330106",
                "西溪街道", "330106001", "文三路 2 号").blockingFirst();
        FragmentHostActivity page = Market.open(GroundingFragment.newInstance(0, "MarketHomePage"));
        // The picture is picked before the form is filled, answering the gallery request the page
        // started when it opened.
        pickPicture(page);
        ((EditText) page.findViewById(R.id.grouding_name)).setText("全新周边");
        ((EditText) page.findViewById(R.id.grouding_des)).setText("未拆封");
        click(page.findViewById(R.id.grouding_layout_edit_price));
        Dialog price = ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.dialog_edit_price)).setText("50");
        ((EditText) price.findViewById(R.id.dialog_edit_init_price)).setText("199");
        // Turns on free shipping; the original price typed above must still be sent.
        click(price.findViewById(R.id.dialog_tv_baoyou));
        click(price.findViewById(R.id.seller_btn));
        click(page.findViewById(R.id.grounding_btn));
        find(page.getWindow().getDecorView(), "发布成功，等待审核");

        GoodsRoutes.Goods goods = Market.goods().goodsOf(me).get(0);
        assertTrue(goods.freeShipping);
        // 199 yuan typed as the original price is stored as 19900 cents in bidPrice.
        assertEquals(19900, goods.bidPrice);
    }

    /** 相册（PictureSelector）选回一张图片 */
    private static void pickPicture(FragmentHostActivity page) throws Exception {
        // Call right after opening the page, before anything else starts an activity, so the next
        // started-for-result activity is the gallery.
        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        File png = File.createTempFile("goods", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        media.setRealPath(png.getPath());
        media.setMimeType("image/png");
        media.setWidth(600);
        media.setHeight(800);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Returns the same intent so the page matches its own request, with RESULT_OK and one
        // media under EXTRA_RESULT_SELECTION.
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
    }
}
