/*
 * Checks order rules that depend on status and role: which H5 page code each detail action opens,
 * titles and buttons for buyer and seller, refund type options, the payment countdown, and
 * price-change validation. setUp starts TestServer and sets default buyer and seller phones.
 * OrderActions.dispatchOrder is driven directly with a hand-built OrderDetail, and the intent it
 * starts is read back through h5Code. Other tests open real fragments and read server state
 * through Trade.
 */
package com.symeto.pqapp.order;

import static com.symeto.pqapp.order.Trade.buyer;
import static com.symeto.pqapp.order.Trade.click;
import static com.symeto.pqapp.order.Trade.find;
import static com.symeto.pqapp.order.Trade.inDialog;
import static com.symeto.pqapp.order.Trade.login;
import static com.symeto.pqapp.order.Trade.open;
import static com.symeto.pqapp.order.Trade.screen;
import static com.symeto.pqapp.order.Trade.seller;
import static com.symeto.pqapp.order.Trade.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symeto.pqapp.R;
import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.business.poji.order.ApplyRefundFragment;
import com.symeto.pqapp.business.poji.order.ModifyPriceFragment;
import com.symeto.pqapp.business.poji.order.OrderActions;
import com.symeto.pqapp.business.poji.order.OrderDetailFragment;
import com.symeto.pqapp.business.poji.order.PayFragment;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.OrderDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** 订单规则：各状态与身份的标题和按钮、按钮分派到的页面、退款与取消原因、付款倒计时、改价校验 */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    @Before
    public void setUp() {
        TestServer.start();
        Trade.use("13900000801", "13900000802");
    }

    /** 资金流水、退款详情按身份打开不同的 H5 页；取消订单时买家 5 个原因、卖家 6 个 */
    @Test
    public void orderActionsOpenPagesByRole() {
        // Any CoreFragment on screen will do as the dispatch host; the price-change page is used
        // only to obtain one.
        CoreFragment host = (CoreFragment) open(ModifyPriceFragment.newInstance("PJ1"))
                .getSupportFragmentManager().getFragments().get(0);
        OrderDetail order = new OrderDetail();
        order.orderNo = "PJ1";
        // Each case is {roleType, moneyOrder code, refundDetail code}: role 0 expects 17 and 2
        // with 5 cancel reasons, and role 1 expects 16 and 3 with 6.
        int[][] cases = {{0, 17, 2}, {1, 16, 3}};
        for (int[] c : cases) {
            order.roleType = c[0];
            assertEquals(c[1], h5Code("moneyOrder:", order, host));
            assertEquals(c[2], h5Code("refundDetail:", order, host));
            OrderActions.dispatchOrder("cancelOrder:", order, null, host);
            assertEquals(c[0] == 0 ? 5 : 6, ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dia_refund_group)).getChildCount());
        }
        // These two actions are checked once, with roleType still 1 from the last loop case.
        assertEquals(1, h5Code("logisticsOrder:", order, host));
        assertEquals(4, h5Code("lookEvaluateOrder:", order, host));
        order.roleType = -1;
        // With roleType -1 no activity is started, so h5Code returns -1.
        assertEquals(-1, h5Code("refundDetail:", order, host));
    }

    /**
     * Dispatches the action and returns the "code" extra of the activity it started. It returns 0
     * if that extra is missing and -1 if nothing was started, using Robolectric's queue of
     * recorded start intents.
     */
    private static int h5Code(String action, OrderDetail order, CoreFragment host) {
        OrderActions.dispatchOrder(action, order, null, host);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started == null ? -1 : started.getIntExtra("code", 0);
    }

    /** 已付款订单：买家、卖家看到各自的标题与按钮；买家提醒发货后卖家收到通知；申请退款后变为退款中 */
    @Test
    public void statesShowTitleAndButtonsPerRole() {
        Trade.use("13900000851", "13900000852");
        String orderNo = Trade.order("绿植", 1);
        FragmentHostActivity asBuyer = open(OrderDetailFragment.newInstance(orderNo));
        find(asBuyer, "等待卖家发货");
        // The buyer of a paid order sees exactly these two buttons next to each other.
        assertTrue(screen(asBuyer).contains("申请退款\n提醒发货"));
        click(asBuyer, "提醒发货");
        String sellerId = TestServer.start().store().userByPhone(seller).userId;
        // Reminding the seller stores a "notify" message for the seller whose title is "买家提醒你发货".
        assertTrue(TestServer.start().store().messages(sellerId, "notify").stream()
                .anyMatch(m -> "买家提醒你发货".equals(m.body.get("title").getAsString())));

        login(seller);
        FragmentHostActivity asSeller = open(OrderDetailFragment.newInstance(orderNo));
        find(asSeller, "买家已付款，请尽快发货");
        assertTrue(screen(asSeller).contains("取消订单\n去发货"));

        login(buyer);
        // The refund is applied through the API, not the UI, so only the resulting detail screen
        // is under test.
        OrderApi.applyRefund(orderNo, 0, "不想要或拍多了", null, null).blockingFirst();
        FragmentHostActivity refunding = open(OrderDetailFragment.newInstance(orderNo));
        find(refunding, "退款申请中");
        assertFalse(screen(refunding).contains("提醒发货"));
        // endsWith proves the refund buttons are the last text on the page and "提醒发货" is gone.
        assertTrue(screen(refunding).endsWith("退款详情\n修改申请\n"));
    }

    /** 未发货只能仅退款，已发货可选退货退款；点弹窗空白处关闭则不选类型 */
    @Test
    public void refundTypesFollowShipping() {
        for (int status = 1; status <= 2; status++) {
            FragmentHostActivity page = open(ApplyRefundFragment.newInstance("PJ2", status, 5000, 0, null, "书"));
            click(page.findViewById(R.id.refund_type));
            // Tapping the dialog's root outside its content closes it without a choice, so the
            // type stays empty and submitting is refused.
            click(ShadowDialog.getLatestDialog().findViewById(R.id.dia_refund_root));
            assertEquals("", ((TextView) page.findViewById(R.id.refund_type)).getText().toString());
            click(page.findViewById(R.id.refund_btn));
            assertEquals("请选择退款类型", ShadowToast.getTextOfLatestToast());
            click(page.findViewById(R.id.refund_type));
            assertEquals(status, ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dia_refund_group)).getChildCount());
            // Confirming with the dialog's default choice sets "仅退款" for both statuses.
            click(inDialog("确定"));
            assertEquals("仅退款", ((TextView) page.findViewById(R.id.refund_type)).getText().toString());
        }
    }

    /** 付款页按截止时间倒计时，到时关闭；订单详情显示剩余时间 */
    @Test
    public void payCountdownAndExpiry() {
        // The deadline is 90.5 s away, so the first tick shows 90 whole seconds as "01:30".
        FragmentHostActivity pay = open(PayFragment.newInstance("PJ3", 100, System.currentTimeMillis() + 90_500, "Other"));
        assertEquals("01:30", ((TextView) pay.findViewById(R.id.pay_time)).getText().toString());
        assertFalse(Trade.closedByPage(pay));
        // After idling 92 s the deadline has passed, the text reads "0:00" and the page has
        // closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(92));
        assertEquals("0:00", ((TextView) pay.findViewById(R.id.pay_time)).getText().toString());
        assertTrue(Trade.closedByPage(pay));

        String orderNo = Trade.order("花瓶", 0);
        FragmentHostActivity detail = open(OrderDetailFragment.newInstance(orderNo));
        find(detail, "待付款，请尽快完成支付");
        // The regex accepts 14 or 15 minutes left, since time passes after order creation; (?s)
        // lets '.' span the screen's line breaks.
        assertTrue(screen(detail).matches("(?s).*剩余1[45]分\\d+秒，超时未付款订单将自动关闭.*"));
    }

    /** 改价：最多两位小数，至少 0.02 元；买家付款后服务端不再接受改价 */
    @Test
    public void priceChangeValidation() {
        Trade.use("13900000861", "13900000862");
        String orderNo = Trade.order("瓷碗", 1);
        login(seller);
        FragmentHostActivity page = open(ModifyPriceFragment.newInstance(orderNo));
        type(page, R.id.modify_price_edit, "12.345");
        // A third decimal is rejected by clearing the field, not by trimming it.
        assertEquals("", ((TextView) page.findViewById(R.id.modify_price_edit)).getText().toString());
        type(page, R.id.modify_price_edit, "0.01");
        // 0.01 keeps the button disabled and 0.02 is the lowest accepted price.
        assertFalse(page.findViewById(R.id.modify_price_btn).isEnabled());
        type(page, R.id.modify_price_edit, "0.02");
        assertTrue(page.findViewById(R.id.modify_price_btn).isEnabled());
        click(page.findViewById(R.id.modify_price_btn));
        // The order was created paid, status 1, so the server refuses the change and goodsPrice
        // keeps its original 10000.
        assertEquals("买家已付款，不能再修改价格", ShadowToast.getTextOfLatestToast());
        assertEquals(10000, Trade.detail(orderNo).goodsPrice);
    }
}
