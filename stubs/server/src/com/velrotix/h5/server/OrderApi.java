// Stand-in for the app's backend, which can't be had: orders and escrow payments (assure/*, order/*, fpay/Assure), returns and logistics.
package com.velrotix.h5.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.velrotix.h5.rongyun.im.message.PaymentMessage;

import io.rong.imlib.model.Conversation;

/**
 * One order store with one id space for the three kinds of order the app shows:
 * kind 0, a collection order the seller makes in a chat and the buyer pays (OrderDetailActivity);
 * kind 1, an escrow payment the buyer makes to the seller (PaymentOrderDetailActivity);
 * kind 2, a shop order (Buyer/SellerOrderDetailActivity). States: 1 unpaid, 2 paid (to ship),
 * 3 shipped, 4 done, 5 cancelled, 6 returning, 7 refunded.
 * WeChat payments stay unpaid until a test calls {@link #markPaid}; coupon payments complete at once.
 */
public final class OrderApi {
    public static final String[] STATE_NAMES = {"", "待付款", "待发货", "待收货", "已完成", "已取消", "退货中", "已退款"};
    /** Largest amount one order may carry, as assure/Rules tells the plugins. */
    public static final String MAX_PRICE = "50000.00";
    static final List<String> EXPRESS = List.of("顺丰速运", "中通快递", "圆通速递", "申通快递", "韵达快递", "邮政EMS", "其他");

    /** One order; fields named as the client reads them. */
    public static final class Order {
        public String id, orderSn, sellerUid, buyUid, content = "", note = "", unit = "", price = "0.00", payPrice = "0.00";
        public int kind, num = 1, state = 1, payType;
        public List<String> pic = new ArrayList<>();
        public String payName, payTel, payAddress, paydate = "";
        public String sendCompany = "", send = "", sendDate = "";
        public List<String> sendPic = new ArrayList<>();
        public String takeDate = "";
        public String backReason, backSn, backCompany;
        public List<String> backPic = new ArrayList<>();
        public final Set<String> deletedBy = new HashSet<>();
        public long createdSec;
        /** Tracking events shown by order/Express, newest last. */
        public final List<String[]> sendTrack = new ArrayList<>(), backTrack = new ArrayList<>();
    }

    /** A WeChat prepay order; paid only through {@link #markPaid}. */
    static final class Payment {
        String id, prepayid, orderId;
        boolean paid;
    }

    private final Store store;
    /** Told of each finished deal, so the buyer may review the seller once. */
    private final ReviewApi reviews;
    /** Keeps the coupon ledger: coupon payments and their refunds are rows in it. */
    private final MemberApi member;
    public final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    /** Seller balance from finished escrow orders. */
    private final Map<String, BigDecimal> balances = new LinkedHashMap<>();
    private int nextId = 1;

    public OrderApi(Store store, ReviewApi reviews, MemberApi member) {
        this.store = store;
        this.reviews = reviews;
        this.member = member;
        store.profileParts.add(this::profilePart);
    }

    /**
     * user/Info: the badges count the orders the Me tab's entries list (seller: unpaid, to ship,
     * shipped; buyer: to ship, shipped, done), and is_shop is the right assure/Add checks before
     * it takes a collection order (verified).
     */
    private void profilePart(Store.User u, Map<String, Object> m) {
        int[] seller = new int[3], buy = new int[3];
        for (Order o : orders.values()) {
            if (o.deletedBy.contains(u.uid)) continue;
            if (o.sellerUid.equals(u.uid) && o.state >= 1 && o.state <= 3) seller[o.state - 1]++;
            if (o.buyUid.equals(u.uid) && o.state >= 2 && o.state <= 4) buy[o.state - 2]++;
        }
        m.put("seller", List.of(seller[0], seller[1], seller[2]));
        m.put("buy", List.of(buy[0], buy[1], buy[2]));
        m.put("is_shop", u.isReal != 0 ? 1 : 0);
    }

    void register(Router r) {
        r.any("assure/Rules", this::rules);
        r.any("assure/Open", this::open);
        r.member("assure/Add", this::add);
        r.any("assure/Info", this::info);
        r.any("order/Info", this::info);
        r.any("assure/Lists", this::list);
        r.any("order/Lists", this::list);
        r.member("assure/State", this::assureState);
        r.member("assure/Del", this::delete);
        r.member("order/Del", this::delete);
        r.any("assure/Account", this::account);
        r.member("fpay/Assure", this::payAssure);
        r.any("order/Edit", this::edit);
        r.member("order/Add", this::addShopOrder);
        r.member("order/Cancel", this::cancel);
        r.member("order/Confirm", this::confirm);
        r.member("order/Delivery", this::delivery);
        r.member("order/Refunds", this::refund);
        r.any("order/ExpressList", req -> Reply.ok(new ArrayList<>(EXPRESS)));
        r.any("order/Express", this::express);
    }

    // ---- test API (in-process) ----

    /**
     * WeChat's word that a payment went through: marks the newest unpaid payment of the order paid
     * and applies it (state 1 -> 2). Returns false when the order has no unpaid payment.
     */
    public boolean markPaid(String orderId) {
        synchronized (store) {
            Payment p = null;
            for (Payment x : payments.values()) {
                if (x.orderId.equals(orderId) && !x.paid) p = x;
            }
            Order o = orders.get(orderId);
            if (p == null || o == null || o.state != 1) return false;
            p.paid = true;
            o.state = 2;
            o.paydate = date(store.nowSec());
            if (o.kind == 1) paymentCard(o);
            return true;
        }
    }

    /** The escrow payment card the buyer's payment puts into their chat with the seller. */
    private void paymentCard(Order o) {
        Im.send(o.buyUid, Conversation.ConversationType.PRIVATE, o.sellerUid, PaymentMessage::new, "content", "[担保交易]付款",
                "note", o.note, "pay_price", o.payPrice, "time", o.paydate, "pic", o.pic.isEmpty() ? "" : o.pic.get(0),
                "order_id", o.id);
    }

    /** Seeds a shop order (kind 2) between two users, unpaid; returns its id. */
    public String addShopOrder(String sellerUid, String buyUid, String content, String price, int num, String unit, String pic) {
        synchronized (store) {
            Order o = newOrder(2, sellerUid, buyUid);
            o.content = content;
            o.price = money(price);
            o.num = num;
            o.unit = unit;
            o.payPrice = money(new BigDecimal(price).multiply(BigDecimal.valueOf(num)).toPlainString());
            o.pic = pics(pic);
            return o.id;
        }
    }

    /** Seeds a shop order the buyer has paid (as in the seller's shared mini program), ready to ship. */
    public String addPaidShopOrder(String sellerUid, String buyUid, String content, String price, int num, String unit,
                                   String name, String tel, String address) {
        synchronized (store) {
            Order o = orders.get(addShopOrder(sellerUid, buyUid, content, price, num, unit, ""));
            o.payName = name;
            o.payTel = tel;
            o.payAddress = address;
            o.state = 2;
            o.paydate = date(store.nowSec());
            return o.id;
        }
    }

    // ---- endpoints ----

    private Reply rules(Req req) {
        Store.User u = store.user(req.uid());
        boolean member = req.me != null;
        boolean real = u != null && u.isReal != 0;
        return Reply.ok(Reply.obj(
                "open_sk", member && real ? 1 : 0,
                "open_sk_msg", member ? "完成实名认证后才可发起收款" : "请先登录",
                "rules_sk", "1. 买家付款后资金由平台担保;\n2. 买家确认收货后款项转入卖家账户;\n3. 单笔金额不超过" + MAX_PRICE + "元。",
                "open_fk", member ? 1 : 0,
                "open_fk_msg", "请先登录",
                "rules_fk", "1. 付款由平台担保;\n2. 确认收货后款项才支付给卖家;\n3. 单笔金额不超过" + MAX_PRICE + "元。",
                "max_price", MAX_PRICE,
                "max_msg", "单笔金额不能超过" + MAX_PRICE + "元",
                "ticket", u == null ? "0.00" : money(u.ticket)));
    }

    private Reply open(Req req) {
        Store.User u = store.user(req.uid());
        if (u == null) return Reply.fail(201, "请先登录");
        return Reply.ok(Reply.obj("open_type", u.isReal != 0 ? 0 : 2));
    }

    /** assure/Add: a collection order from the seller (num/price sent) or a payment from the buyer (type sent). */
    private Reply add(Req req) {
        String me = req.uid();
        String other = req.param("uid2");
        boolean collect = req.param("type").isEmpty();
        if (!(collect && other.isEmpty()) && store.user(other) == null) return Reply.fail(201, "对方用户不存在");
        if (other.equals(me)) return Reply.fail(201, "不能和自己发起收付款");
        BigDecimal amount = decimal(req.param("pay_price"));
        if (amount == null || amount.signum() <= 0) return Reply.fail(201, "请输入正确的金额");
        if (amount.compareTo(new BigDecimal(MAX_PRICE)) > 0) return Reply.fail(201, "单笔金额不能超过" + MAX_PRICE + "元");
        String id = req.param("id");
        if (collect) {
            if (req.me.isReal == 0) return Reply.fail(201, "完成实名认证后才可发起收款");
            BigDecimal price = decimal(req.param("price"));
            int num = req.intParam("num", 0);
            if (price == null || price.signum() <= 0 || num <= 0) return Reply.fail(201, "请输入正确的数量和单价");
            Order o;
            if (id.isEmpty() || id.equals("-1")) {
                // Without a chat partner it is a sales order the seller shares; the buyer comes later.
                o = newOrder(other.isEmpty() ? 2 : 0, me, other);
            } else {
                o = orders.get(id);
                if (o == null || o.kind == 1 || !o.sellerUid.equals(me)) return Reply.fail(201, "订单不存在");
                if (o.state != 1) return Reply.fail(201, "订单已付款,不能修改");
            }
            o.pic = pics(req.param("pic"));
            o.num = num;
            o.price = money(price.toPlainString());
            o.payPrice = money(amount.toPlainString());
            o.content = req.param("content");
            o.note = o.content;
            return Reply.ok(Reply.obj("id", o.id));
        }
        int payType = req.intParam("pay_type", 0);
        Order o = newOrder(1, other, me);
        o.pic = pics(req.param("pic"));
        o.payPrice = money(amount.toPlainString());
        o.price = o.payPrice;
        o.note = req.param("content");
        o.content = o.note;
        o.payType = payType;
        if (payType == 1) {
            BigDecimal ticket = new BigDecimal(money(req.me.ticket));
            if (ticket.compareTo(amount) < 0) {
                orders.remove(o.id);
                return Reply.fail(201, "辅料券余额不足");
            }
            member.ticketEntry(req.me.uid, name(other), "担保交易付款", "-" + money(amount.toPlainString()));
            o.state = 2;
            o.paydate = date(store.nowSec());
            paymentCard(o);
            return Reply.ok("支付成功", Reply.obj("id", o.id));
        }
        return Reply.ok(prepay(o));
    }

    private Reply info(Req req) {
        Order o = orders.get(req.param("id"));
        String me = req.uid();
        Map<String, Object> empty = Reply.obj("pic", new ArrayList<>(), "msg_id", "");
        if (o == null) return Reply.fail(201, "订单不存在", empty);
        if (!party(o, me)) return Reply.fail(201, "无权查看该订单", empty);
        if (o.deletedBy.contains(me)) return Reply.fail(203, "订单已删除", empty);
        return Reply.ok(detail(o));
    }

    /** assure/Lists and order/Lists: by role (type "1" seller, else buyer) and state, or between two users (uid2). */
    private Reply list(Req req) {
        String me = req.uid();
        String other = req.param("uid2");
        String state = req.param("state");
        boolean seller = req.param("type").equals("1");
        List<Order> rows = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.deletedBy.contains(me)) continue;
            if (!other.isEmpty()) {
                if (!(o.sellerUid.equals(me) && o.buyUid.equals(other)) && !(o.sellerUid.equals(other) && o.buyUid.equals(me))) continue;
            } else if (!(seller ? o.sellerUid : o.buyUid).equals(me)) {
                continue;
            }
            if (!state.isEmpty() && !state.equals("-1") && !state.equals(String.valueOf(o.state))) continue;
            rows.add(0, o);
        }
        int page = Math.max(1, req.intParam("page", 1));
        List<Object> list = new ArrayList<>();
        for (Order o : PostApi.slice(rows, page)) list.add(row(o, me));
        return Reply.ok(Reply.obj("total", PostApi.pages(rows.size()), "list", list));
    }

    /** assure/State: type "1" the seller ships, "" the buyer confirms receipt, "2" cancel. */
    private Reply assureState(Req req) {
        Order o = orders.get(req.param("id"));
        String me = req.uid();
        if (o == null || !party(o, me)) return Reply.fail(201, "订单不存在");
        switch (req.param("type")) {
            case "1":
                if (!o.sellerUid.equals(me)) return Reply.fail(201, "只有卖家可以发货");
                if (o.state != 2) return Reply.fail(201, "订单当前不能发货");
                if (req.param("sn").trim().isEmpty()) return Reply.fail(201, "请填写发货信息");
                ship(o, req.param("sn").trim(), "", pics(req.param("pic")));
                return Reply.ok("发货成功", Reply.obj());
            case "":
                return confirm(o, me);
            case "2":
                if (o.state != 1 && o.state != 2) return Reply.fail(201, "订单当前不能取消");
                if (o.state == 2 && !o.sellerUid.equals(me)) return Reply.fail(201, "买家已付款,只有卖家可以取消");
                refundBuyer(o);
                o.state = 5;
                return Reply.ok("订单已取消", Reply.obj());
            default:
                return Reply.fail(201, "参数错误");
        }
    }

    /** assure/Del and order/Del: hides a finished or cancelled order from this user. */
    private Reply delete(Req req) {
        Order o = orders.get(req.param("id"));
        String me = req.uid();
        if (o == null || !party(o, me) || o.deletedBy.contains(me)) return Reply.fail(201, "订单不存在");
        if (o.state != 4 && o.state != 5 && o.state != 7) return Reply.fail(201, "进行中的订单不能删除");
        o.deletedBy.add(me);
        return Reply.ok("删除成功", Reply.obj());
    }

    private Reply account(Req req) {
        return Reply.ok(Reply.obj("money", money(balances.getOrDefault(req.uid(), BigDecimal.ZERO).toPlainString())));
    }

    /** fpay/Assure: the buyer pays a collection order through WeChat after giving the address. */
    private Reply payAssure(Req req) {
        Order o = orders.get(req.param("id"));
        String me = req.uid();
        if (o == null || !party(o, me)) return Reply.fail(201, "订单不存在");
        if (!o.buyUid.equals(me)) return Reply.fail(201, "只有买家可以付款");
        if (o.state != 1) return Reply.fail(201, "订单已付款");
        if (req.param("mobile").isEmpty() || req.param("address").isEmpty() || req.param("name").isEmpty()) {
            return Reply.fail(201, "请填写收货信息");
        }
        o.payTel = req.param("mobile");
        o.payAddress = req.param("address");
        o.payName = req.param("name");
        return Reply.ok(prepay(o));
    }

    private Reply edit(Req req) {
        Order o = orders.get(req.param("id"));
        String me = req.uid();
        Map<String, Object> empty = Reply.obj("pic", new ArrayList<>());
        if (o == null || !party(o, me)) return Reply.fail(201, "订单不存在", empty);
        boolean creator = o.kind == 1 ? o.buyUid.equals(me) : o.sellerUid.equals(me);
        if (!creator || o.state != 1) return Reply.fail(201, "订单不能修改", empty);
        return Reply.ok(Reply.obj("id", o.id, "pay_price", o.payPrice, "num", String.valueOf(o.num), "pic", o.pic,
                "content", o.content, "unit", o.unit, "price", o.price, "total_price", total(o)));
    }

    /** order/Add: a shop order the caller sells to user "id". */
    private Reply addShopOrder(Req req) {
        if (store.user(req.param("id")) == null) return Reply.fail(201, "对方用户不存在");
        BigDecimal price = decimal(req.param("price"));
        int num = req.intParam("num", 0);
        if (price == null || price.signum() <= 0 || num <= 0) return Reply.fail(201, "请输入正确的数量和单价");
        String id = addShopOrder(req.uid(), req.param("id"), req.param("content"), price.toPlainString(), num,
                req.param("unit"), req.param("pic"));
        return Reply.ok(Reply.obj("id", id));
    }

    private Reply cancel(Req req) {
        Order o = orders.get(req.param("id"));
        String me = req.uid();
        if (o == null || !o.buyUid.equals(me)) return Reply.fail(201, "订单不存在");
        if (o.state != 1 && o.state != 2) return Reply.fail(201, "订单当前不能取消");
        refundBuyer(o);
        o.state = 5;
        return Reply.ok("订单已取消", Reply.obj());
    }

    private Reply confirm(Req req) {
        Order o = orders.get(req.param("id"));
        if (o == null || !party(o, req.uid())) return Reply.fail(201, "订单不存在");
        return confirm(o, req.uid());
    }

    private Reply confirm(Order o, String me) {
        if (!o.buyUid.equals(me)) return Reply.fail(201, "只有买家可以确认收货");
        if (o.state != 3) return Reply.fail(201, "订单当前不能确认收货");
        o.state = 4;
        o.takeDate = date(store.nowSec());
        o.sendTrack.add(new String[]{o.takeDate, "【已签收】收件人已签收"});
        balances.merge(o.sellerUid, new BigDecimal(o.payPrice), BigDecimal::add);
        reviews.dealCompleted(o.buyUid, o.sellerUid);
        return Reply.ok("确认收货成功", Reply.obj());
    }

    /** order/Delivery: type 1 the seller ships, type 2 the buyer sends the goods back. */
    private Reply delivery(Req req) {
        Order o = orders.get(req.param("id"));
        String me = req.uid();
        if (o == null || !party(o, me)) return Reply.fail(201, "订单不存在");
        String sn = req.param("sn").trim();
        String company = req.param("name").trim();
        if (sn.isEmpty() || company.isEmpty()) return Reply.fail(201, "请填写物流公司和物流单号");
        int type = req.intParam("type", 0);
        if (type == 1) {
            if (!o.sellerUid.equals(me)) return Reply.fail(201, "只有卖家可以发货");
            if (o.state != 2) return Reply.fail(201, "订单当前不能发货");
            ship(o, sn, company, pics(req.param("pic")));
            return Reply.ok("发货成功", Reply.obj());
        }
        if (type == 2) {
            if (!o.buyUid.equals(me)) return Reply.fail(201, "只有买家可以退货");
            if (o.state != 3) return Reply.fail(201, "订单当前不能退货");
            if (req.param("content").trim().isEmpty()) return Reply.fail(201, "请填写退货原因");
            o.state = 6;
            o.backReason = req.param("content").trim();
            o.backSn = sn;
            o.backCompany = company;
            o.backPic = pics(req.param("pic"));
            o.backTrack.add(new String[]{date(store.nowSec()), "【已发货】" + company + " " + sn + " 买家已寄回商品"});
            return Reply.ok("退货申请已提交", Reply.obj());
        }
        return Reply.fail(201, "参数错误");
    }

    /** order/Refunds: the seller got the goods back; the buyer gets the money back. */
    private Reply refund(Req req) {
        Order o = orders.get(req.param("id"));
        String me = req.uid();
        if (o == null || !o.sellerUid.equals(me)) return Reply.fail(201, "订单不存在");
        if (o.state != 6) return Reply.fail(201, "订单当前不能退款");
        refundBuyer(o);
        o.state = 7;
        o.backTrack.add(new String[]{date(store.nowSec()), "【已签收】卖家已签收退货"});
        return Reply.ok("退款成功", Reply.obj());
    }

    /**
     * order/Express: the tracking events of the shipment with this company and number; by number
     * alone when no company is given (the order detail gives the shipment's number only).
     */
    private Reply express(Req req) {
        String company = req.param("name");
        String sn = req.param("sn");
        for (Order o : orders.values()) {
            if (!party(o, req.uid()) || sn.isEmpty()) continue;
            if (sn.equals(o.send) && (company.isEmpty() || company.equals(o.sendCompany) || o.sendCompany.isEmpty())) return Reply.ok(track(o.sendTrack));
            if (sn.equals(o.backSn) && company.equals(o.backCompany)) return Reply.ok(track(o.backTrack));
        }
        return Reply.fail(201, "暂无物流信息", new ArrayList<>());
    }

    // ---- helpers ----

    private Order newOrder(int kind, String sellerUid, String buyUid) {
        Order o = new Order();
        o.id = String.valueOf(nextId++);
        o.kind = kind;
        o.sellerUid = sellerUid;
        o.buyUid = buyUid;
        o.createdSec = store.nowSec();
        o.orderSn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.createdSec * 1000)) + String.format("%04d", nextId - 1);
        orders.put(o.id, o);
        return o;
    }

    private void ship(Order o, String sn, String company, List<String> pic) {
        o.state = 3;
        o.send = sn;
        o.sendCompany = company;
        o.sendPic = pic;
        o.sendDate = date(store.nowSec());
        o.sendTrack.add(new String[]{o.sendDate, "【已发货】" + (company.isEmpty() ? "" : company + " ") + sn + " 卖家已发货"});
    }

    /** A paid order's money goes back: coupon payments to the coupon balance, WeChat ones as recorded refunds. */
    private void refundBuyer(Order o) {
        if (o.state < 2) return;
        Store.User buyer = store.user(o.buyUid);
        if (o.payType == 1 && buyer != null) {
            member.ticketEntry(o.buyUid, name(o.sellerUid), "订单退款", o.payPrice);
        }
    }

    private Map<String, Object> prepay(Order o) {
        Payment p = new Payment();
        p.id = store.randomHex(8);
        p.prepayid = "wx" + store.randomHex(14);
        p.orderId = o.id;
        payments.put(p.id, p);
        return store.wechatPrepay(p.prepayid, o.id, date(store.nowSec()));
    }

    private Map<String, Object> detail(Order o) {
        Map<String, Object> d = Reply.obj("id", o.id, "order_sn", o.orderSn, "seller_uid", o.sellerUid, "seller_name", name(o.sellerUid),
                "buy_uid", o.buyUid, "buy_name", name(o.buyUid), "name", name(o.sellerUid), "content", o.content, "note", o.note,
                "num", o.num, "price", o.price, "unit", o.unit, "total_price", total(o), "pay_price", o.payPrice,
                "state", o.state, "state_name", STATE_NAMES[o.state], "pic", o.pic, "send", o.send, "send_pic", o.sendPic,
                "send_date", o.sendDate, "take_date", o.takeDate, "msg_id", o.id,
                "cash_info", o.state == 4 ? "款项已转入卖家账户" : "买家确认收货后款项转入卖家账户");
        // Always an object: the shop-order screens read it in every state.
        d.put("pay", Reply.obj("name", nz(o.payName), "tel", nz(o.payTel), "address", nz(o.payAddress), "paydate", o.paydate));
        if (o.backSn != null) {
            d.put("back", Reply.obj("pic", o.backPic, "reason", o.backReason, "sn", o.backSn, "title", o.backCompany));
        }
        return d;
    }

    private Map<String, Object> row(Order o, String me) {
        long days = Math.max(0, (store.nowSec() - o.createdSec) / 86400);
        return Reply.obj("id", o.id, "type", o.kind, "state", o.state, "state_name", STATE_NAMES[o.state],
                "name", name(o.sellerUid.equals(me) ? o.buyUid : o.sellerUid), "content", o.content, "note", o.kind == 1 ? o.note : o.content,
                "num", String.valueOf(o.num), "price", o.price, "unit", o.unit, "total_price", total(o), "pay_price", o.payPrice,
                "pubdate", date(o.createdSec), "days", days + "天", "pic", o.pic,
                "buy_name", name(o.buyUid), "buy_uid", o.buyUid, "seller_name", name(o.sellerUid), "seller_uid", o.sellerUid);
    }

    private static List<Object> track(List<String[]> events) {
        List<Object> out = new ArrayList<>();
        for (int i = events.size() - 1; i >= 0; i--) {
            out.add(Reply.obj("status", events.get(i)[0] + " " + events.get(i)[1], "time", events.get(i)[0]));
        }
        return out;
    }

    private static boolean party(Order o, String uid) {
        return o.sellerUid.equals(uid) || o.buyUid.equals(uid);
    }

    private String name(String uid) {
        Store.User u = store.user(uid);
        return u == null ? "" : u.name;
    }

    private static String total(Order o) {
        return money(new BigDecimal(o.price).multiply(BigDecimal.valueOf(o.num)).toPlainString());
    }

    private static List<String> pics(String joined) {
        List<String> out = new ArrayList<>();
        for (String s : Arrays.asList(joined.split("\\|\\|\\|"))) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String money(String s) {
        BigDecimal d = s == null ? null : decimal(s);
        return (d == null ? BigDecimal.ZERO : d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private String date(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sec * 1000));
    }
}
