/*
 * Runs full user flows for chat, ordering, payment, order lists and detail actions against
 * TestServer. setUp starts the server and sets the default buyer and seller phone numbers through
 * Trade.use; some tests switch to their own pair first. A test usually creates goods or an order
 * through Trade, drives screens with the statically imported Trade helpers, then checks server
 * state through detail(orderNo), the server store or its request log. Trade.order's second
 * argument is the status the order starts in; the assertions show 0 awaiting payment, 1 paid, 2
 * shipped and 3 completed.
 */
package com.symeto.pqapp.order;

import static com.symeto.pqapp.order.Trade.buyer;
import static com.symeto.pqapp.order.Trade.click;
import static com.symeto.pqapp.order.Trade.detail;
import static com.symeto.pqapp.order.Trade.find;
import static com.symeto.pqapp.order.Trade.inDialog;
import static com.symeto.pqapp.order.Trade.login;
import static com.symeto.pqapp.order.Trade.next;
import static com.symeto.pqapp.order.Trade.open;
import static com.symeto.pqapp.order.Trade.screen;
import static com.symeto.pqapp.order.Trade.seller;
import static com.symeto.pqapp.order.Trade.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.business.chat.ChatFragment;
import com.symeto.pqapp.business.mine.EvaluateMeFragment;
import com.symeto.pqapp.business.poji.order.BoughtOrderFragment;
import com.symeto.pqapp.business.poji.order.ExpressOrderFragment;
import com.symeto.pqapp.business.poji.order.OrderDetailFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.OrderDetail;
import com.symeto.pqapp.widget.h5.WebviewActivity;
import com.symeto.pqapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** 聊天、下单付款、订单列表与详情及各项订单操作：每项一个用户操作的流程 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void setUp() {
        // TestServer.start() is called again throughout the file to reach the running server and
        // its store.
        TestServer.start();
        Trade.use("13900000801", "13900000802");
    }

    /** 买家从宝贝点「我想要」进入群聊：看到交易卡片，发消息，收到卖家回复 */
    private FragmentHostActivity chat(long goodsId) {
        String sellerId = TestServer.start().store().userByPhone(seller).userId;
        login(buyer);
        String groupId = UserApi.createRongGroup(goodsId).blockingFirst().data;
        return open(ChatFragment.newDetailInstance(groupId, sellerId, "卖家小王", null));
    }

    @Test
    public void chatWithSellerAboutGoods() {
        // Prices are in cents: 12800 is shown as "¥128.00", and a postage of 0 shows "包邮".
        FragmentHostActivity chat = chat(Trade.goods("黑胶唱片", 12800, 0));
        find(chat, "黑胶唱片");
        assertTrue(screen(chat).contains("¥128.00\n包邮\n立即购买"));

        Trade.pause();
        type(chat, R.id.chat_edit, "还在吗？能便宜点吗");
        click(chat.findViewById(R.id.chat_send));
        find(chat, "还在吗？能便宜点吗");

        String sellerId = TestServer.start().store().userByPhone(seller).userId;
        // The group id is read back from the chat activity's "arguments" bundle, so the simulated
        // reply lands in the conversation on screen.
        Message reply = Message.obtain(chat.getIntent().getBundleExtra("arguments").getString("GROUP_ID"),
                Conversation.ConversationType.GROUP, TextMessage.obtain("在的，最低120"));
        reply.setSenderUserId(sellerId);
        // The seller's reply is fed in as an incoming RongIM message with the seller set as
        // sender.
        RongIMClient.receive(reply);
        find(chat, "在的，最低120");
        // 自己的消息画在右边，对方的在左边
        int[] mine = new int[2], theirs = new int[2];
        find(chat, "还在吗？能便宜点吗").getLocationInWindow(mine);
        find(chat, "在的，最低120").getLocationInWindow(theirs);
        // A larger x position in the window means the buyer's own message sits to the right of the
        // seller's.
        assertTrue(mine[0] > theirs[0]);
        assertEquals("卖家小王", ((android.widget.TextView) chat.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /** 聊天里「立即购买」→ 确认订单（默认地址）→ 支付页选微信付款；付款前订单未付，支付渠道通知并回到应用后才算付款 */
    @Test
    public void createOrderAndPayWithWechat() {
        long goodsId = Trade.goods("胶片相机", 35000, 1200);
        login(buyer);
        // The buyer's address is added before the chat opens, so the confirm page fills it in as
        // the default.
        Trade.address("李四");
        FragmentHostActivity chat = chat(goodsId);
        click(find(chat, "立即购买"));

        FragmentHostActivity confirm = next(FragmentHostActivity.class);
        find(confirm, "李四");
        assertTrue(screen(confirm).contains("浙江省杭州市西湖区文新街道文一西路1号"));
        click(confirm, "提交订单");

        find(confirm, "¥362.00");
        click(confirm, "确认支付");
        // The server request log must show the create-order call answered with status 200.
        assertTrue(TestServer.start().requests().stream().anyMatch(r -> r.startsWith("POST /proq/trade/create -> 200 1")));
        String orderNo = com.symeto.pqapp.api.OrderApi.getOrderList("buyer", 1, 20).blockingFirst().list.get(0).orderNo;
        // Status 0 right after "确认支付" shows that starting payment alone does not mark the order
        // paid.
        assertEquals(0, detail(orderNo).orderStatus);

        // The order is marked paid on the server before the WeChat callback is simulated, and the
        // callback with errCode 0 (success) then returns control to the app.
        Trade.paid(orderNo);
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        wx.onResp(resp);
        TestUi.idle();
        // After a successful payment result the confirm page must be closed.
        assertTrue(Trade.closedByPage(confirm));
        OrderDetail paid = detail(orderNo);
        assertEquals(1, paid.orderStatus);
        assertEquals("wx", paid.payChannel);
        assertEquals(36200, paid.orderPrice);
    }

    /** 卖家看「我卖出的」（卖出总金额、各单状态与按钮），点进订单详情；买家看「我买到的」 */
    @Test
    public void myOrdersBoughtAndSoldWithDetail() {
        Trade.use("13900000811", "13900000812");
        String done = Trade.order("机械键盘", 3);
        Trade.order("复古台灯", 0);
        login(seller);
        // newInstance(1) opens the seller's sold list and newInstance(0) the buyer's bought list,
        // as the two halves of this test use them.
        FragmentHostActivity sold = open(BoughtOrderFragment.newInstance(1));
        find(sold, "卖出总金额:¥108.0");
        assertTrue(screen(Trade.row(sold, "复古台灯")).contains("等待买家付款\n复古台灯\n¥108.00\n联系买家\n修改价格"));
        click(Trade.row(sold, "机械键盘"));

        FragmentHostActivity detail = next(FragmentHostActivity.class);
        find(detail, "交易成功");
        assertTrue(screen(detail).contains("订单编号：" + done));
        assertTrue(screen(detail).contains("删除订单\n资金流水"));

        login(buyer);
        FragmentHostActivity bought = open(BoughtOrderFragment.newInstance(0));
        assertTrue(screen(Trade.row(bought, "机械键盘")).contains("联系卖家\n去评价"));
        assertTrue(screen(Trade.row(bought, "复古台灯")).contains("去付款"));
    }

    /** 买家在订单详情取消待付款订单，选一个原因 */
    @Test
    public void cancelOrderWithReason() {
        String orderNo = Trade.order("手办", 0);
        FragmentHostActivity page = open(OrderDetailFragment.newInstance(orderNo));
        click(page, "取消订单");
        click(inDialog("协商一致退款"));
        click(inDialog("确定"));
        OrderDetail d = detail(orderNo);
        // After the cancel the server holds status 4, cancelType 1 and the chosen reason text.
        assertEquals(4, d.orderStatus);
        assertEquals(1, d.cancelType);
        assertEquals("协商一致退款", d.closeReason);
    }

    /** 买家在「我买到的」里对已发货的订单确认收货 */
    @Test
    public void confirmReceipt() {
        Trade.use("13900000821", "13900000822");
        String orderNo = Trade.order("耳机", 2);
        FragmentHostActivity list = open(BoughtOrderFragment.newInstance(0));
        click(find(Trade.row(list, "耳机"), "确认收货"));
        click(inDialog("确认收货"));
        // Confirming receipt moves a shipped order from status 2 to 3.
        assertEquals(3, detail(orderNo).orderStatus);
    }

    /** 卖家在订单详情修改待付款订单的价格与邮费 */
    @Test
    public void sellerChangesPriceAndPostage() {
        String orderNo = Trade.order("球鞋", 0);
        login(seller);
        click(open(OrderDetailFragment.newInstance(orderNo)), "修改价格");
        FragmentHostActivity modify = next(FragmentHostActivity.class);
        type(modify, R.id.modify_price_edit, "88.5");
        type(modify, R.id.modify_price_postage, "6");
        click(modify.findViewById(R.id.modify_price_btn));
        OrderDetail d = detail(orderNo);
        // Input is in yuan and stored in cents: 88.5 becomes 8850, 6 becomes 600, and the order
        // price is their sum, 9450.
        assertEquals(8850, d.goodsPrice);
        assertEquals(600, d.postage);
        assertEquals(9450, d.orderPrice);
    }

    /** 买家对已发货的订单申请退货退款，再把申请改为仅退款、换个原因 */
    @Test
    public void applyAndModifyRefund() {
        String orderNo = Trade.order("相机镜头", 2);
        click(open(OrderDetailFragment.newInstance(orderNo)), "申请退款");
        FragmentHostActivity apply = next(FragmentHostActivity.class);
        click(apply.findViewById(R.id.refund_type));
        click(inDialog("退货退款"));
        click(inDialog("确定"));
        click(apply.findViewById(R.id.refund_reason));
        click(inDialog("缺货"));
        click(inDialog("确定"));
        type(apply, R.id.refund_edit, "镜头有划痕");
        click(apply.findViewById(R.id.refund_btn));
        OrderDetail d = detail(orderNo);
        // Return-and-refund is stored as refundType 1, and the order gets after-sale status 2.
        assertEquals(2, d.orderAfterStatus);
        assertEquals(1, d.refundType);

        click(open(OrderDetailFragment.newInstance(orderNo)), "修改申请");
        FragmentHostActivity modify = next(FragmentHostActivity.class);
        find(modify, "退货退款");
        click(modify.findViewById(R.id.refund_type));
        click(inDialog("确定"));
        click(modify.findViewById(R.id.refund_reason));
        click(inDialog("其他原因"));
        click(inDialog("确定"));
        click(modify.findViewById(R.id.refund_btn));
        assertEquals("退款申请修改成功，请耐心等待处理结果", ShadowToast.getTextOfLatestToast());
        assertEquals(0, detail(orderNo).refundType);

        // 买家在订单列表点「退款详情」：打开买家的退款页
        click(find(Trade.row(open(BoughtOrderFragment.newInstance(0)), "相机镜头"), "退款详情"));
        WebviewActivity web = next(WebviewActivity.class);
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // From the buyer's list, "退款详情" loads the buyer variant of the refund H5 page in the
        // WebView.
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("shared/#/refundDetail/buyer?"));
    }

    /** 卖家发货：一单预约上门取件（之后查看并进入修改上门信息），一单自己填写快递单号 */
    @Test
    public void shipByPickupOrTrackingNumber() {
        Trade.use("13900000831", "13900000832");
        // Both orders start paid, status 1, waiting for the seller to ship.
        String pickup = Trade.order("音箱", 1);
        String byHand = Trade.order("收音机", 1);
        login(seller);
        // The seller's address 王五 is the sender shown on the ship page.
        Trade.address("王五");
        FragmentHostActivity list = open(BoughtOrderFragment.newInstance(1));
        click(find(Trade.row(list, "音箱"), "去发货"));
        FragmentHostActivity express = next(FragmentHostActivity.class);
        find(express, "王五 13700001111");
        click(express.findViewById(R.id.express_left_date_sel));
        click(inDialog("确定"));
        click(express.findViewById(R.id.express_left_btn));
        find(express, "李四 13700001111");
        // Booking a pickup alone moves the order to shipped, status 2.
        assertEquals(2, detail(pickup).orderStatus);
        click(express.findViewById(R.id.toolbar_rightImg));
        click(inDialog("修改寄件信息"));
        // The modify view must keep the sender 王五 chosen at booking time.
        find(express, "修改上门信息");
        assertTrue(screen(express).contains("王五 13700001111"));

        click(find(Trade.row(list, "收音机"), "去发货"));
        FragmentHostActivity byNumber = next(FragmentHostActivity.class);
        click(byNumber, "自己填写单号");
        click(byNumber.findViewById(R.id.express_right_company_sel));
        click(find(byNumber, "顺丰速运"));
        type(byNumber, R.id.express_right_ordernum, "SF1000200030004");
        click(byNumber.findViewById(R.id.express_right_btn));
        // Entering a courier and tracking number by hand also moves the order to status 2.
        assertEquals(2, detail(byHand).orderStatus);
    }

    /** 卖家预约上门取件后把寄件人改为另一个地址，再取消寄件：服务端的取件随之修改、取消，订单回到待发货 */
    @Test
    public void changeAndCancelPickup() {
        Trade.use("13900000861", "13900000862");
        String orderNo = Trade.order("唱片机", 1);
        login(seller);
        Trade.address("王五");
        Trade.address("赵六");
        FragmentHostActivity express = open(ExpressOrderFragment.newInstance(detail(orderNo)));
        click(express.findViewById(R.id.express_left_date_sel));
        click(inDialog("确定"));
        click(express.findViewById(R.id.express_left_btn));
        find(express, "赵六 13700001111");
        click(express.findViewById(R.id.toolbar_rightImg));
        click(inDialog("修改寄件信息"));
        click(express.findViewById(R.id.modify_express_btn));
        // Submitting the modify form without changes is rejected with a toast and no server call
        // is checked.
        assertEquals("寄件信息未修改", ShadowToast.getTextOfLatestToast());
        click(express.findViewById(R.id.modify_express_addr_view));
        // Address rows render name and phone with two spaces, unlike the single space on the
        // express page.
        click(Trade.row(express, "王五  13700001111"));
        click(express.findViewById(R.id.modify_express_btn));
        find(express, "快递员将按预约时间上门取件");
        assertTrue(screen(express).contains("王五 13700001111"));
        // The server's pickup record follows the change, with the sender name now 王五.
        assertEquals("王五", TestServer.start().store().pickup(orderNo).get("sendManName").getAsString());

        click(express.findViewById(R.id.toolbar_rightImg));
        click(inDialog("取消寄件"));
        click(inDialog("确定"));
        find(express, "寄件已取消");
        // Cancelling removes the pickup record entirely and returns the order to status 1,
        // awaiting shipment.
        assertEquals(null, TestServer.start().store().pickup(orderNo));
        assertEquals(1, detail(orderNo).orderStatus);
    }

    /** 买家寄回时换一个自己的地址作寄件人（与原地址同一手机号）：页面上的寄件人随之更新 */
    @Test
    public void returnPickAnotherOwnAddress() {
        Trade.use("13900000871", "13900000872");
        String orderNo = Trade.order("台灯", 2);
        Trade.address("王五");
        FragmentHostActivity express = open(ExpressOrderFragment.newInstance(detail(orderNo)));
        // The return page opens with the original sender 李四; the second address shares the same
        // phone number, so only the name tells them apart.
        find(express, "李四 13700001111");
        click(express.findViewById(R.id.express_left_poster_btn));
        click(Trade.row(next(FragmentHostActivity.class), "王五  13700001111"));
        find(express, "王五 13700001111");
    }

    /** 买家带图评价已收货的订单；卖家在「评价我的」的「有图」里看到 */
    @Test
    public void evaluateWithPicturesAndSeeEvaluations() throws Exception {
        Trade.use("13900000841", "13900000842");
        String orderNo = Trade.order("明信片", 3);
        click(find(Trade.row(open(BoughtOrderFragment.newInstance(0)), "明信片"), "去评价"));
        FragmentHostActivity page = next(FragmentHostActivity.class);
        type(page, R.id.eva_edit, "包装很好，和描述一致");
        // The first cell of the picture grid opens the picker, and Trade.pick then supplies an
        // image to the page.
        click(((androidx.recyclerview.widget.RecyclerView) page.findViewById(R.id.eva_recycler)).getChildAt(0).findViewById(R.id.select_item_pic));
        Trade.pick(page);
        click(page.findViewById(R.id.eva_btn));
        // The success toast appears after the upload and post finish, so the test waits for it.
        TestUi.waitFor(() -> "评价发表成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, detail(orderNo).evaluationStatus);
        // A second evaluation without pictures is posted through the API so the "有图" tab can be
        // shown to exclude it.
        OrderApi.postOrderEvaluation(Trade.order("贺卡", 3), "没有图的评价", 1, null).blockingFirst();

        login(seller);
        FragmentHostActivity mine = open(EvaluateMeFragment.newInstance());
        // The tab label's parent is the clickable tab view.
        click((View) find(mine, "有图").getParent()); // 点标签页
        Trade.pause();
        // ViewPager2 keeps its pages in an inner RecyclerView, its child 0; the page at position 2
        // is the one the test reads as the "有图" list once it is laid out.
        RecyclerView.LayoutManager pages = ((RecyclerView) ((ViewPager2) mine.findViewById(R.id.evaluate_viewpager)).getChildAt(0)).getLayoutManager();
        TestUi.waitFor(() -> pages.findViewByPosition(2) != null);
        View withPictures = pages.findViewByPosition(2);
        find(withPictures, "包装很好，和描述一致");
        assertTrue(screen(withPictures).contains("买家小李"));
        assertFalse(screen(withPictures).contains("没有图的评价"));
    }

    /** 已发货订单详情里「查看物流」打开 H5 物流页：地址来自 WEB_BASE_URL，订单 JSON 在 data 参数里，页面由服务端给出 */
    @Test
    public void orderLogisticsH5Page() throws Exception {
        String orderNo = Trade.order("邮票", 2);
        click(open(OrderDetailFragment.newInstance(orderNo)), "查看物流");
        WebviewActivity web = next(WebviewActivity.class);
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(view).getLastLoadedUrl();
        String base = TestServer.start().baseUrl();
        assertTrue(url.startsWith(base + "shared/#/logistics?data="));
        // The offset of 5 skips past "data=", and decoding gives the order JSON passed to the H5
        // page.
        String data = Uri.decode(url.substring(url.indexOf("data=") + 5));
        assertTrue(data.contains("\"orderNo\":\"" + orderNo + "\"") && data.contains("卖家发货：中通快递 ZT1234567890"));
        // The shared page is fetched from the test server itself to check that it has the
        // logistics title and reads the data parameter.
        String page = new String(new java.net.URL(base + "shared/").openStream().readAllBytes(), "UTF-8");
        assertTrue(page.contains("logistics: '物流详情'") && page.contains("get('data')"));
    }
}
