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
import static org.junit.Assert.assertTrue;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.api.UserApi2;
import com.symeto.pqapp.business.chat.ChatFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.OrderDetail;
import com.symeto.pqapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** 聊天、下单付款、订单列表与详情及各项订单操作：每项一个用户操作的流程 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** 买家从宝贝点「我想要」进入群聊：看到交易卡片，发消息，收到卖家回复 */
    private FragmentHostActivity chat(long goodsId) {
        String sellerId = TestServer.start().store().userByPhone(seller).userId;
        login(buyer);
        String groupId = UserApi2.createRongGroup(goodsId).blockingFirst().data;
        return open(ChatFragment.newDetailInstance(groupId, sellerId, "卖家小王", null));
    }

    @Test
    public void chatWithSellerAboutGoods() {
        FragmentHostActivity chat = chat(Trade.goods("黑胶唱片", 12800, 0));
        find(chat, "黑胶唱片");
        assertTrue(screen(chat).contains("¥128.00\n包邮\n立即购买"));

        Trade.pause();
        type(chat, R.id.chat_edit, "还在吗？能便宜点吗");
        click(chat.findViewById(R.id.chat_send));
        find(chat, "还在吗？能便宜点吗");

        String sellerId = TestServer.start().store().userByPhone(seller).userId;
        Message reply = Message.obtain(chat.getIntent().getBundleExtra("arguments").getString("GROUP_ID"),
                Conversation.ConversationType.GROUP, TextMessage.obtain("在的，最低120"));
        reply.setSenderUserId(sellerId);
        RongIMClient.receive(reply);
        find(chat, "在的，最低120");
        assertEquals("卖家小王", ((android.widget.TextView) chat.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /** 聊天里「立即购买」→ 确认订单（默认地址）→ 支付页选微信付款；付款前订单未付，支付渠道通知并回到应用后才算付款 */
    @Test
    public void createOrderAndPayWithWechat() {
        long goodsId = Trade.goods("胶片相机", 35000, 1200);
        login(buyer);
        Trade.address("李四");
        FragmentHostActivity chat = chat(goodsId);
        click(find(chat, "立即购买"));

        FragmentHostActivity confirm = next(FragmentHostActivity.class);
        find(confirm, "李四");
        assertTrue(screen(confirm).contains("浙江省杭州市西湖区文新街道文一西路1号"));
        click(confirm, "提交订单");

        find(confirm, "¥362.00");
        click(confirm, "确认支付");
        assertTrue(TestServer.start().requests().stream().anyMatch(r -> r.startsWith("POST /proq/trade/create -> 200 1")));
        String orderNo = com.symeto.pqapp.api.OrderApi.getOrderList("buyer", 1, 20).blockingFirst().list.get(0).orderNo;
        assertEquals(0, detail(orderNo).orderStatus);

        Trade.paid(orderNo);
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        wx.onResp(resp);
        TestUi.idle();
        assertTrue(Trade.closedByPage(confirm));
        OrderDetail paid = detail(orderNo);
        assertEquals(1, paid.orderStatus);
        assertEquals("wx", paid.payChannel);
        assertEquals(36200, paid.orderPrice);
    }
}
