// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.symeto.pqapp.stub.Router.PUBLIC;
import static com.symeto.pqapp.stub.Router.USER;

/**
 * Orders of the market (api2/OrderApi: pj/order/..., pj/refund/..., pj/logistics/..., proq/trade/create), the
 * evaluations received (api2/HomepageApi proq/homepage/evaluations) and the order H5 pages (GET shared/, the page
 * WebviewActivity opens; its hash names the page and carries the order JSON as ?data=).
 *
 * <p>States, as the app's asset OrderStatus.geojson reads them. roleType: 0 buyer, 1 seller (of the caller).
 * orderStatus: 0 awaiting payment (closes itself at expireTime), 1 paid / awaiting shipment, 2 shipped (receipt is
 * confirmed by itself at expireTime), 3 received / done, 4 closed. cancelType: 1 buyer, 2 seller, 3 payment timed
 * out, 4 refunded. orderAfterStatus (after-sale): 1 none, 2 refund applied, 3 seller agreed, buyer to return the
 * goods, 4 goods returned, 5 refunded, 6 refund refused. refundType: 0 refund only, 1 return and refund.
 * evaluationStatus: 0 not yet, 1 evaluated.
 *
 * <p>Payment: proq/trade/create opens a trade and answers the pay credential; the order stays unpaid until the
 * payment channel notifies the server (POST proq/trade/notify with orderSeq or orderNo, which no app code calls: tests
 * stand in for the channel); paid goods leave the shelf (GoodsRoutes.markSold). Goods and addresses are read through
 * their own routes (pj/goods/detail/{id}, proq/address/list) as the caller.
 */
public class OrderRoutes {
    static final long PAY_TTL_MS = 15 * 60 * 1000L;
    static final long RECEIVE_TTL_MS = 10 * 24 * 3600 * 1000L;

    /** Courier companies: code, name, pickup booking offered, first kg and each further kg in cents. */
    private static final Object[][] COMPANIES = {
            {"shunfeng", "顺丰速运", true, 1800, 600}, {"zhongtong", "中通快递", true, 1000, 300},
            {"yuantong", "圆通速递", true, 1000, 300}, {"yunda", "韵达快递", false, 900, 300},
            {"shentong", "申通快递", false, 900, 300}, {"ems", "EMS", false, 1500, 500},
            {"jd", "京东物流", true, 1500, 500}};

    private final Store store;
    private Router router;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String[]> trades = new LinkedHashMap<>();   // orderSeq -> {orderNo, payChannel}
    private final List<JsonObject> evaluations = new ArrayList<>();

    static class Order {
        String orderNo, buyerId, sellerId, groupId, goodsId, goodsNo, goodsName, goodsDesc, mainPicture;
        int goodsPrice, postage;
        boolean freeShipping;
        String buyerName, buyerPhone, address;
        long createTime, expireTime;
        int orderStatus, orderAfterStatus = 1, evaluationStatus, cancelType, refundType;
        String payChannel, closeReason, refuseReason, refundNo, refundReason, supplyDescribe, voucher;
        String logisticsCompany, logisticsCompanyCode, logisticsNum;
        int remindCount;
        final JsonArray process = new JsonArray();
        final Set<String> removedBy = new HashSet<>();
    }

    public OrderRoutes(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        router = r;
        r.get("pj/order/detailByGroupId", USER, this::groupInfo);
        r.post("pj/order/create", USER, this::create);
        r.post("proq/trade/create", USER, this::createTrade);
        r.post("proq/trade/notify", PUBLIC, this::tradeNotify);
        r.get("pj/order/list", USER, this::list);
        r.get("pj/order/queryTotalSellerAmount", USER, this::soldTotal);
        r.get("pj/order/detail", USER, req -> Reply.ok(detail(order(req, "orderNo"), req.user)));
        r.post("pj/order/detail", USER, this::modifyPrice);
        r.post("pj/order/cancelOrder", USER, this::cancel);
        r.post("pj/order/confirmReceive", USER, this::confirmReceive);
        r.post("pj/order/remove", USER, this::remove);
        r.get("pj/order/remind", USER, this::remind);
        r.post("pj/order/evaluate", USER, this::evaluate);
        r.post("pj/refund/applyRefund", USER, this::applyRefund);
        r.get("pj/refund/modifyRefundOrder", USER, this::modifyRefund);
        r.get("pj/logistics/company/list", PUBLIC, req -> Reply.ok(companies(false)));
        r.post("pj/logistics/querySupportCom", USER, req -> {
            req.need("recManPrintAddr");
            req.need("sendManPrintAddr");
            return Reply.ok(companies(true));
        });
        r.get("pj/logistics/delivery/queryPrice", USER, this::expressPrice);
        r.post("pj/logistics/delivery", USER, this::delivery);
        r.post("pj/logistics/delivery/modify", USER, this::modifyDelivery);
        r.post("pj/logistics/delivery/cancel", USER, this::cancelDelivery);
        r.post("pj/logistics/addInfo", USER, this::logisticsInfo);
        r.get("proq/homepage/evaluations", PUBLIC, this::evaluationList);
        r.get("shared", PUBLIC, req -> new Reply(200, "text/html; charset=utf-8", PAGE.getBytes(StandardCharsets.UTF_8)));
    }

    // ---------------------------------------------------------------- chat card, create and pay

    /** GoodsOrderModel of a chat group: the goods talked about and the latest order of the group's buyer on it. */
    private Reply groupInfo(Req req) {
        Store.RongGroup g = store.rongGroupById(req.need("groupId"));
        if (g == null) throw new ApiError(Reply.BAD_PARAM, "会话不存在");
        JsonObject goods = goods(req, String.valueOf(g.discoverId));
        String sellerId = str(goods, "publisherId");
        if (!req.user.userId.equals(g.ownerId) && !req.user.userId.equals(sellerId)) {
            throw new ApiError(Reply.BAD_PARAM, "无权查看该会话");
        }
        JsonObject goodsDetail = new JsonObject();
        goodsDetail.addProperty("goodsId", String.valueOf(g.discoverId));
        goodsDetail.addProperty("publishUserId", sellerId);
        for (String f : new String[]{"goodsNo", "goodsName", "goodsDesc", "mainPicture"}) goodsDetail.addProperty(f, str(goods, f));
        for (String f : new String[]{"goodsStatus", "hideType", "goodsPrice", "bidPrice", "postage"}) goodsDetail.addProperty(f, num(goods, f));
        goodsDetail.addProperty("freeShipping", goods.has("freeShipping") && goods.get("freeShipping").getAsBoolean());
        JsonObject o = new JsonObject();
        o.add("goodsDetail", goodsDetail);
        Order latest = null;
        for (Order order : orders()) {
            if (g.groupId.equals(order.groupId)) latest = order;
        }
        if (latest != null) o.add("orderDetail", cardOrder(latest, req.user));
        return Reply.ok(o);
    }

    /** OrderPriceModel of a new order by the caller for goodsId, sent to the address addressId of the caller. */
    private Reply create(Req req) {
        String goodsId = req.need("goodsId");
        long addressId = req.needLong("addressId");
        JsonObject goods = goods(req, goodsId);
        String sellerId = str(goods, "publisherId");
        if (req.user.userId.equals(sellerId)) throw new ApiError(Reply.BAD_PARAM, "不能购买自己发布的宝贝");
        if (num(goods, "goodsStatus") != GoodsRoutes.ON_SHELF) throw new ApiError(Reply.BAD_PARAM, "宝贝已下架");
        for (Order o : orders()) {
            if (goodsId.equals(o.goodsId) && o.orderStatus != 4) throw new ApiError(Reply.BAD_PARAM, "宝贝已被拍下");
        }
        JsonObject address = null;
        for (JsonElement e : call(req, "proq/address/list", "pageNum=1&pageSize=1000").getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("addressId").getAsLong() == addressId) address = e.getAsJsonObject();
        }
        if (address == null) throw new ApiError(Reply.BAD_PARAM, "收货地址不存在");
        Order o = new Order();
        o.orderNo = "PJ" + store.nextId();
        o.buyerId = req.user.userId;
        o.sellerId = sellerId;
        o.groupId = store.rongGroup(req.user, Long.parseLong(goodsId)).groupId;
        o.goodsId = goodsId;
        o.goodsNo = str(goods, "goodsNo");
        o.goodsName = str(goods, "goodsName");
        o.goodsDesc = str(goods, "goodsDesc");
        o.mainPicture = str(goods, "mainPicture");
        o.freeShipping = goods.has("freeShipping") && goods.get("freeShipping").getAsBoolean();
        o.goodsPrice = num(goods, "goodsPrice");
        o.postage = o.freeShipping ? 0 : num(goods, "postage");
        o.buyerName = str(address, "contactName");
        o.buyerPhone = str(address, "contactPhone");
        o.address = text(address, "mailProvince") + text(address, "mailCity") + text(address, "mailArea")
                + text(address, "mailStreet") + text(address, "mailAddr");
        o.createTime = System.currentTimeMillis();
        o.expireTime = o.createTime + PAY_TTL_MS;
        step(o, "买家下单");
        orders.put(o.orderNo, o);
        JsonObject price = new JsonObject();
        price.addProperty("orderNo", o.orderNo);
        price.addProperty("expireTime", o.expireTime);
        price.addProperty("orderPrice", o.goodsPrice + o.postage);
        price.addProperty("orderPayFee", o.goodsPrice + o.postage);
        price.addProperty("postage", o.postage);
        return Reply.ok(price);
    }

    /** CreatePayModel: a new trade of the buyer's unpaid order; credential is what the channel's SDK is handed. */
    private Reply createTrade(Req req) {
        Order o = order(req, "orderNo");
        String channel = req.need("payChannel");
        if (!"wx".equals(channel) && !"alipay".equals(channel)) throw new ApiError(Reply.BAD_PARAM, "不支持的支付方式");
        if (!o.buyerId.equals(req.user.userId)) throw new ApiError(Reply.BAD_PARAM, "只有买家可以付款");
        if (o.orderStatus != 0) throw new ApiError(Reply.BAD_PARAM, "订单当前不可付款");
        String seq = "T" + store.nextId();
        trades.put(seq, new String[]{o.orderNo, channel});
        String nonce = store.randomHex(8);
        long ts = System.currentTimeMillis() / 1000;
        String credential;
        if ("wx".equals(channel)) {
            JsonObject c = new JsonObject();
            c.addProperty("appid", "WECHAT_APP_ID_PLACEHOLDER");
            c.addProperty("partnerid", "stub-partner");
            c.addProperty("prepayid", "wx" + seq);
            c.addProperty("noncestr", nonce);
            c.addProperty("timestamp", String.valueOf(ts));
            c.addProperty("package", "Sign=WXPay");
            c.addProperty("sign", "unsigned");
            credential = c.toString();
        } else {
            credential = "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + seq + "&total_amount="
                    + String.format("%.2f", (o.goodsPrice + o.postage) / 100.0) + "&timestamp=" + ts + "&sign=unsigned";
        }
        JsonObject p = new JsonObject();
        p.addProperty("credential", credential);
        p.addProperty("orderNo", o.orderNo);
        p.addProperty("orderSeq", seq);
        p.addProperty("payChannel", channel);
        return Reply.ok(p);
    }

    /** The payment channel reports trade orderSeq (or the latest trade of orderNo) paid: its order, if still unpaid, is paid. */
    private Reply tradeNotify(Req req) {
        String seq = req.str("orderSeq");
        if (seq == null) {
            String orderNo = req.need("orderNo");
            for (Map.Entry<String, String[]> t : trades.entrySet()) {
                if (t.getValue()[0].equals(orderNo)) seq = t.getKey();
            }
        }
        String[] trade = seq == null ? null : trades.get(seq);
        if (trade == null) throw new ApiError(Reply.BAD_PARAM, "交易不存在");
        Order o = orders.get(trade[0]);
        sweep(o);
        if (o.orderStatus != 0) throw new ApiError(Reply.BAD_PARAM, "订单当前不可付款");
        o.orderStatus = 1;
        o.payChannel = trade[1];
        step(o, "买家付款");
        GoodsRoutes.of(store).markSold(Long.parseLong(o.goodsId));
        return Reply.ok();
    }

    // ---------------------------------------------------------------- lists and detail

    /** OrderBrief pages of the caller as buyer or seller, newest first; the other party's name and icon. */
    private Reply list(Req req) {
        boolean buyer = !"seller".equals(req.need("queryType"));
        List<JsonObject> out = new ArrayList<>();
        List<Order> all = orders();
        Collections.reverse(all);
        for (Order o : all) {
            if (!req.user.userId.equals(buyer ? o.buyerId : o.sellerId) || o.removedBy.contains(req.user.userId)) continue;
            Store.User other = store.userById(buyer ? o.sellerId : o.buyerId);
            JsonObject b = new JsonObject();
            b.addProperty("headIcon", other == null ? null : other.headIcon);
            b.addProperty("nickName", other == null ? null : other.nickName);
            b.addProperty("goodsNo", o.goodsNo);
            b.addProperty("mainPicture", o.mainPicture);
            b.addProperty("goodsName", o.goodsName);
            b.addProperty("price", o.goodsPrice);
            b.addProperty("goodsPrice", o.goodsPrice);
            b.addProperty("postage", o.postage);
            b.addProperty("orderNo", o.orderNo);
            b.addProperty("refundNo", o.refundNo);
            states(b, o);
            b.addProperty("groupId", o.groupId);
            out.add(b);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** OrderSoldTotal: the caller's finished sales, in yuan. */
    private Reply soldTotal(Req req) {
        long cents = 0;
        for (Order o : orders()) {
            if (req.user.userId.equals(o.sellerId) && o.orderStatus == 3) cents += o.goodsPrice + o.postage;
        }
        JsonObject t = new JsonObject();
        t.addProperty("totalSellAmount", cents / 100.0);
        return Reply.ok(t);
    }

    /** OrderDetail as seen by u (roleType 0 buyer, 1 seller); orderProcess lists the steps so far. */
    private JsonObject detail(Order o, Store.User u) {
        Store.User buyer = store.userById(o.buyerId), seller = store.userById(o.sellerId);
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", o.orderNo);
        d.addProperty("refundNo", o.refundNo);
        states(d, o);
        d.add("orderProcess", o.process.deepCopy());
        d.addProperty("expireTime", o.expireTime);
        d.addProperty("refuseReason", o.refuseReason);
        d.addProperty("closeReason", o.closeReason);
        d.addProperty("goodsName", o.goodsName);
        d.addProperty("goodsDesc", o.goodsDesc);
        d.addProperty("mainPicture", o.mainPicture);
        d.addProperty("goodsPrice", o.goodsPrice);
        d.addProperty("postage", o.postage);
        d.addProperty("orderPrice", o.goodsPrice + o.postage);
        d.addProperty("buyerPhone", o.buyerPhone);
        d.addProperty("buyerName", o.buyerName);
        d.addProperty("address", o.address);
        d.addProperty("sellerNickName", seller == null ? null : seller.nickName);
        d.addProperty("buyerNickName", buyer == null ? null : buyer.nickName);
        d.addProperty("createTime", o.createTime);
        d.addProperty("payChannel", o.payChannel);
        d.addProperty("roleType", u.userId.equals(o.buyerId) ? 0 : 1);
        d.addProperty("groupId", o.groupId);
        d.addProperty("logisticsCompany", o.logisticsCompany);
        d.addProperty("logisticsNum", o.logisticsNum);
        return d;
    }

    /** GoodsOrderModel.OrderDetail: the detail plus both parties' ids, names and icons. */
    private JsonObject cardOrder(Order o, Store.User u) {
        JsonObject d = detail(o, u);
        for (String side : new String[]{"buyer", "seller"}) {
            Store.User p = store.userById(side.equals("buyer") ? o.buyerId : o.sellerId);
            d.addProperty(side + "Id", side.equals("buyer") ? o.buyerId : o.sellerId);
            d.addProperty(side + "NickName", p == null ? null : p.nickName);
            d.addProperty(side + "HeadIcon", p == null ? null : p.headIcon);
        }
        d.addProperty("postage", String.valueOf(o.postage));
        return d;
    }

    // ---------------------------------------------------------------- order actions

    /** The seller changes price and postage (cents) of an unpaid order. */
    private Reply modifyPrice(Req req) {
        Order o = order(req, "pjOrderNo");
        seller(req, o);
        if (o.orderStatus != 0) throw new ApiError(Reply.BAD_PARAM, "买家已付款，不能再修改价格");
        int price = req.intOr("goodsPrice", 0), postage = req.intOr("postage", 0);
        if (price <= 0) throw new ApiError(Reply.BAD_PARAM, "价格须大于0");
        if (postage < 0) throw new ApiError(Reply.BAD_PARAM, "邮费不能小于0");
        o.goodsPrice = price;
        o.postage = postage;
        step(o, "卖家修改价格");
        return Reply.ok();
    }

    /** Buyer or seller cancels an order not yet shipped, with a reason. */
    private Reply cancel(Req req) {
        Order o = order(req, "pjOrderNo");
        boolean buyer = party(req, o);
        if (o.orderStatus > 1 || o.orderAfterStatus != 1) throw new ApiError(Reply.BAD_PARAM, "订单当前不可取消");
        close(o, buyer ? 1 : 2, req.need("cancelReason"));
        return Reply.ok();
    }

    private Reply confirmReceive(Req req) {
        Order o = order(req, "pjOrderNo");
        buyer(req, o);
        if (o.orderStatus != 2 || o.orderAfterStatus != 1) throw new ApiError(Reply.BAD_PARAM, "订单当前不可确认收货");
        o.orderStatus = 3;
        step(o, "买家确认收货");
        return Reply.ok();
    }

    /** Hides a finished or closed order from the caller's lists. */
    private Reply remove(Req req) {
        Order o = order(req, "pjOrderNo");
        party(req, o);
        if (o.orderStatus < 3) throw new ApiError(Reply.BAD_PARAM, "交易未结束，不能删除订单");
        o.removedBy.add(req.user.userId);
        return Reply.ok();
    }

    /** The buyer of a paid order reminds the seller to ship: a notice in the seller's message centre. */
    private Reply remind(Req req) {
        Order o = order(req, "orderNo");
        buyer(req, o);
        if (o.orderStatus != 1) throw new ApiError(Reply.BAD_PARAM, "订单当前无需提醒");
        o.remindCount++;
        JsonObject notice = new JsonObject();
        notice.addProperty("title", "买家提醒你发货");
        notice.addProperty("subTitle", o.goodsName);
        notice.addProperty("content", "订单" + o.orderNo + "的买家提醒你尽快发货");
        notice.addProperty("msgType", 0);
        notice.addProperty("conventionType", 0);
        store.addMessage(o.sellerId, "notify", notice);
        return Reply.ok();
    }

    /** The buyer evaluates a received order (evaluateResult 1 good, 0 bad; voucher a JSON array of picture urls). */
    private Reply evaluate(Req req) {
        Order o = order(req, "pjOrderNo");
        buyer(req, o);
        if (o.orderStatus != 3 || o.evaluationStatus != 0) throw new ApiError(Reply.BAD_PARAM, "订单当前不可评价");
        int result = req.intOr("evaluateResult", 1);
        String voucher = req.str("voucher");
        JsonObject e = new JsonObject();
        e.addProperty("orderNo", o.orderNo);
        e.addProperty("fromUserId", o.buyerId);
        e.addProperty("toUserId", o.sellerId);
        e.addProperty("content", req.need("content"));
        e.addProperty("evaluateTime", System.currentTimeMillis());
        e.addProperty("evaluationResult", result);
        e.addProperty("voucher", voucher);
        evaluations.add(e);
        store.addEvaluation(new Store.Evaluation(o.buyerId, o.sellerId, result == 1, voucher != null));
        o.evaluationStatus = 1;
        step(o, "买家评价");
        return Reply.ok();
    }

    /** EvaluateModel pages received by userId, newest first: type -1 all, 0 good ones, 1 those with pictures. */
    private Reply evaluationList(Req req) {
        String userId = req.need("userId");
        int type = req.intOr("type", -1);
        List<JsonObject> out = new ArrayList<>();
        for (int i = evaluations.size() - 1; i >= 0; i--) {
            JsonObject e = evaluations.get(i);
            if (!userId.equals(str(e, "toUserId"))) continue;
            if (type == 0 && num(e, "evaluationResult") != 1 || type == 1 && (e.get("voucher") == null || e.get("voucher").isJsonNull())) continue;
            Store.User from = store.userById(str(e, "fromUserId"));
            JsonObject m = new JsonObject();
            for (String f : new String[]{"content", "evaluateTime", "evaluationResult", "voucher"}) m.add(f, e.get(f));
            m.addProperty("headIcon", from == null ? null : from.headIcon);
            m.addProperty("nickName", from == null ? null : from.nickName);
            out.add(m);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    // ---------------------------------------------------------------- refunds

    /** The buyer applies for a refund of a paid order; returning the goods needs them shipped first. */
    private Reply applyRefund(Req req) {
        Order o = order(req, "orderNo");
        buyer(req, o);
        int type = req.intOr("refundType", -1);
        if (o.orderStatus != 1 && o.orderStatus != 2 || o.orderAfterStatus != 1 && o.orderAfterStatus != 6) {
            throw new ApiError(Reply.BAD_PARAM, "订单当前不可申请退款");
        }
        if (type != 0 && !(type == 1 && o.orderStatus == 2)) throw new ApiError(Reply.BAD_PARAM, "退款类型不正确");
        o.refundNo = "RF" + store.nextId();
        refund(o, type, req);
        step(o, "买家申请退款");
        return Reply.ok();
    }

    /** The buyer changes a refund still waiting for the seller (or refused by the seller). */
    private Reply modifyRefund(Req req) {
        String refundNo = req.need("bsRefundNo");
        Order o = null;
        for (Order x : orders()) {
            if (refundNo.equals(x.refundNo)) o = x;
        }
        if (o == null) throw new ApiError(Reply.BAD_PARAM, "退款单不存在");
        buyer(req, o);
        if (o.orderAfterStatus != 2 && o.orderAfterStatus != 6) throw new ApiError(Reply.BAD_PARAM, "退款当前不可修改");
        int type = req.intOr("refundType", o.refundType);
        if (type != 0 && !(type == 1 && o.orderStatus == 2)) throw new ApiError(Reply.BAD_PARAM, "退款类型不正确");
        refund(o, type, req);
        step(o, "买家修改退款申请");
        return Reply.ok();
    }

    private static void refund(Order o, int type, Req req) {
        o.refundType = type;
        o.refundReason = req.need("refundReason");
        o.supplyDescribe = req.str("supplyDescribe");
        o.voucher = req.str("voucher");
        o.refuseReason = null;
        o.orderAfterStatus = 2;
    }

    // ---------------------------------------------------------------- shipping

    private static JsonArray companies(boolean pickupOnly) {
        JsonArray a = new JsonArray();
        for (Object[] c : COMPANIES) {
            if (pickupOnly && !(Boolean) c[2]) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", (String) c[0]);
            o.addProperty("name", (String) c[1]);
            a.add(o);
        }
        return a;
    }

    private static Object[] company(String code) {
        for (Object[] c : COMPANIES) {
            if (c[0].equals(code)) return c;
        }
        throw new ApiError(Reply.BAD_PARAM, "快递公司不存在");
    }

    /** ComboModel: the price (cents) of a parcel of weight kg with company com. */
    private Reply expressPrice(Req req) {
        Object[] c = company(req.need("com"));
        req.need("recManPrintAddr");
        req.need("sendManPrintAddr");
        int kg = Math.max(1, (int) Math.ceil(Double.parseDouble(req.str("weight") == null ? "1" : req.str("weight"))));
        JsonObject combo = new JsonObject();
        combo.addProperty("weight", kg);
        combo.addProperty("price", (Integer) c[3] + (kg - 1) * (Integer) c[4]);
        JsonObject o = new JsonObject();
        o.addProperty("com", (String) c[0]);
        o.add("combos", combo);
        return Reply.ok(o);
    }

    /**
     * Books a courier pickup (ExpressInfoModel): deliveryType 0 the seller ships a paid order, 1 the buyer returns
     * the goods of a refund the seller agreed to.
     */
    private Reply delivery(Req req) {
        Order o = order(req, "orderNo");
        Object[] c = company(req.need("com"));
        for (String f : new String[]{"recManName", "recManMobile", "recManPrintAddr", "sendManName", "sendManMobile",
                "sendManPrintAddr", "pickupStartTime", "pickupEndTime"}) req.need(f);
        String waybill = ((String) c[0]).substring(0, 2).toUpperCase() + store.randomDigits(12);
        ship(req, o, req.intOr("deliveryType", 0) == 1, (String) c[1], (String) c[0], waybill);
        JsonObject e = new JsonObject();
        e.addProperty("created", System.currentTimeMillis());
        e.addProperty("dayType", req.str("dayType"));
        e.addProperty("formateDate", req.str("formateDate"));
        e.addProperty("orderId", waybill);
        e.addProperty("orderNo", o.orderNo);
        e.addProperty("pickupStartTime", req.str("pickupStartTime"));
        e.addProperty("pickupEndTime", req.str("pickupEndTime"));
        e.addProperty("recManAddr", req.str("recManPrintAddr"));
        e.addProperty("recManMobile", req.str("recManMobile"));
        e.addProperty("recManName", req.str("recManName"));
        e.addProperty("sendManAddr", req.str("sendManPrintAddr"));
        e.addProperty("sendManMobile", req.str("sendManMobile"));
        e.addProperty("sendManName", req.str("sendManName"));
        e.addProperty("deliveryType", req.intOr("deliveryType", 0));
        store.putPickup(o.orderNo, e);
        return Reply.ok(e);
    }

    /** The sender changes the booked pickup orderId: sender, address and time; answers the pickup as it now is. */
    private Reply modifyDelivery(Req req) {
        Order o = order(req, "orderNo");
        JsonObject p = pickup(req, o);
        for (String f : new String[]{"sendManName", "sendManMobile", "pickupStartTime", "pickupEndTime"}) p.addProperty(f, req.need(f));
        p.addProperty("sendManAddr", req.need("sendManPrintAddr"));
        p.addProperty("dayType", req.str("dayType"));
        p.addProperty("formateDate", req.str("formateDate"));
        store.putPickup(o.orderNo, p);
        step(o, "修改上门取件：" + str(p, "sendManName") + " " + str(p, "pickupStartTime") + "-" + str(p, "pickupEndTime"));
        return Reply.ok(p);
    }

    /** The sender cancels the booked pickup orderId: the order waits for shipment again (a return, for the goods). */
    private Reply cancelDelivery(Req req) {
        Order o = order(req, "orderNo");
        boolean returning = num(pickup(req, o), "deliveryType") == 1;
        store.putPickup(o.orderNo, null);
        if (returning) {
            o.orderAfterStatus = 3;
            step(o, "买家取消退货上门取件");
            return Reply.ok();
        }
        o.orderStatus = 1;
        o.logisticsCompany = o.logisticsCompanyCode = o.logisticsNum = null;
        step(o, "卖家取消上门取件");
        return Reply.ok();
    }

    /** The pickup orderId booked for o, which the caller sends and the courier has not yet taken on. */
    private JsonObject pickup(Req req, Order o) {
        JsonObject p = store.pickup(o.orderNo);
        if (p == null || !req.need("orderId").equals(str(p, "orderId"))) throw new ApiError(Reply.BAD_PARAM, "寄件不存在或已取消");
        boolean returning = num(p, "deliveryType") == 1;
        if (returning) buyer(req, o);
        else seller(req, o);
        if (returning ? o.orderAfterStatus != 4 : o.orderStatus != 2 || o.orderAfterStatus != 1) {
            throw new ApiError(Reply.BAD_PARAM, "寄件当前不可修改或取消");
        }
        return p;
    }

    /** A tracking number entered by hand: the seller ships, or (with refundNo) the buyer returns the goods. */
    private Reply logisticsInfo(Req req) {
        Order o = order(req, "orderNo");
        ship(req, o, req.str("refundNo") != null, req.need("logisticsCompany"), req.str("logisticsCompanyCode"),
                req.need("logisticsNum"));
        return Reply.ok();
    }

    private void ship(Req req, Order o, boolean returning, String company, String code, String number) {
        if (returning) {
            buyer(req, o);
            if (o.orderAfterStatus != 3) throw new ApiError(Reply.BAD_PARAM, "退款当前无需退货");
            o.orderAfterStatus = 4;
            step(o, "买家退货：" + company + " " + number);
            return;
        }
        seller(req, o);
        if (o.orderStatus != 1 || o.orderAfterStatus != 1) throw new ApiError(Reply.BAD_PARAM, "订单当前不可发货");
        o.orderStatus = 2;
        o.expireTime = System.currentTimeMillis() + RECEIVE_TTL_MS;
        o.logisticsCompany = company;
        o.logisticsCompanyCode = code;
        o.logisticsNum = number;
        step(o, "卖家发货：" + company + " " + number);
    }

    // ---------------------------------------------------------------- helpers

    /** All orders, after closing unpaid ones past their time and confirming shipped ones past theirs. */
    private List<Order> orders() {
        for (Order o : orders.values()) sweep(o);
        return new ArrayList<>(orders.values());
    }

    private void sweep(Order o) {
        long now = System.currentTimeMillis();
        if (o.orderStatus == 0 && now >= o.expireTime) {
            close(o, 3, "超时未付款，订单已自动关闭");
        } else if (o.orderStatus == 2 && o.orderAfterStatus == 1 && now >= o.expireTime) {
            o.orderStatus = 3;
            step(o, "超时自动确认收货");
        }
    }

    private void close(Order o, int cancelType, String reason) {
        o.orderStatus = 4;
        o.cancelType = cancelType;
        o.closeReason = reason;
        step(o, "订单关闭：" + reason);
    }

    private static void step(Order o, String text) {
        JsonObject s = new JsonObject();
        s.addProperty("time", System.currentTimeMillis());
        s.addProperty("content", text);
        o.process.add(s);
    }

    private static void states(JsonObject j, Order o) {
        j.addProperty("orderStatus", o.orderStatus);
        j.addProperty("orderAfterStatus", o.orderAfterStatus);
        j.addProperty("evaluationStatus", o.evaluationStatus);
        j.addProperty("cancelType", o.cancelType);
        j.addProperty("refundType", o.refundType);
    }

    /** The order named by field, which the caller must be a party to. */
    private Order order(Req req, String field) {
        Order o = orders.get(req.need(field));
        if (o == null) throw new ApiError(Reply.BAD_PARAM, "订单不存在");
        sweep(o);
        party(req, o);
        return o;
    }

    /** True when the caller is the buyer, false when the seller; anyone else is refused. */
    private static boolean party(Req req, Order o) {
        if (req.user.userId.equals(o.buyerId)) return true;
        if (req.user.userId.equals(o.sellerId)) return false;
        throw new ApiError(Reply.BAD_PARAM, "订单不存在");
    }

    private static void buyer(Req req, Order o) {
        if (!party(req, o)) throw new ApiError(Reply.BAD_PARAM, "只有买家可以操作");
    }

    private static void seller(Req req, Order o) {
        if (party(req, o)) throw new ApiError(Reply.BAD_PARAM, "只有卖家可以操作");
    }

    /** The goods (GoodsInfoModel) as its own route answers the caller. */
    private JsonObject goods(Req req, String goodsId) {
        JsonElement data = call(req, "pj/goods/detail/" + goodsId, null).get("data");
        if (data == null || !data.isJsonObject()) throw new ApiError(Reply.BAD_PARAM, "宝贝不存在");
        return data.getAsJsonObject();
    }

    /** Answers GET path?query through the router as the caller; a refusal is passed on. */
    private JsonObject call(Req req, String path, String query) {
        Reply r = router.dispatch(new Req("GET", path, query, req.headers, new byte[0]), store);
        JsonObject o = r.status == 200 ? JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject() : null;
        if (o == null || !o.has("code")) throw new ApiError(Reply.BAD_PARAM, "宝贝不存在");
        if (o.get("code").getAsInt() != Reply.OK) throw new ApiError(o.get("code").getAsInt(), str(o, "msg"));
        return o;
    }

    private static String str(JsonObject o, String f) {
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String text(JsonObject o, String f) {
        String s = str(o, f);
        return s == null ? "" : s;
    }

    private static int num(JsonObject o, String f) {
        JsonElement e = o.get(f);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    // ---------------------------------------------------------------- the H5 pages

    /** One page for all of WebviewActivity's codes: the hash names the page, ?data= the JSON it shows. */
    static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>破圈</title></head>"
            + "<body><h3 id=\"title\"></h3><div id=\"body\"></div><script>\n"
            + "var titles = {logistics: '物流详情', 'refundDetail/buyer': '退款详情', 'refundDetail/seller': '退款详情',\n"
            + "  evaluation: '评价详情', tradingRules: '破集交易规则', rules: '破圈规则', userAgreement: '用户协议',\n"
            + "  privacyAgreement: '隐私政策', 'moneyFlow/seller': '资金流水', 'moneyFlow/buyer': '资金流水',\n"
            + "  pickupRules: '上门取件规则'};\n"
            + "var hash = location.hash.replace(/^#\\//, ''), q = hash.indexOf('?');\n"
            + "var page = q < 0 ? hash : hash.substring(0, q);\n"
            + "var data = q < 0 ? null : new URLSearchParams(hash.substring(q + 1)).get('data');\n"
            + "document.getElementById('title').textContent = titles[page] || '破圈';\n"
            + "var body = document.getElementById('body');\n"
            + "if (data) { var o = JSON.parse(data); for (var k in o) { var p = document.createElement('p');\n"
            + "  p.textContent = k + ': ' + (typeof o[k] === 'object' ? JSON.stringify(o[k]) : o[k]); body.appendChild(p); } }\n"
            + "</script></body></html>\n";
}
