// Stand-in for the app's backend, which can't be had: memberships, added services, points, coupons, ads and WeChat-pay orders.
package com.velrotix.h5.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints user/Added, added/Info, fpay/Added, fpay/Vip, user/Score, fpay/Score, user/Ticket,
 * info/Ads, fpay/Xads and fpay/Group (a paid chat group's fee). Every fpay order stays unpaid until {@link #markPaid} (a test acting as
 * WeChat's notification) pays it; paying applies the order's effect.
 */
public final class MemberApi {
    /** The VIP product; every 202 gate names it as data.aid. */
    public static final String VIP_AID = "1";

    /** A purchasable item: an added service with its terms (t name, p price, n days). */
    static final class Product {
        final String aid, title, info, btn;
        final List<String[]> specs = new ArrayList<>();

        Product(String aid, String title, String info, String btn) {
            this.aid = aid;
            this.title = title;
            this.info = info;
            this.btn = btn;
        }

        Product spec(String t, String p, int days) {
            specs.add(new String[]{t, p, String.valueOf(days)});
            return this;
        }

        String[] spec(String t) {
            for (String[] s : specs) {
                if (s[0].equals(t)) return s;
            }
            return null;
        }
    }

    /** A WeChat-pay order. */
    public static final class Payment {
        public String id, uid, purpose, amount, prepayId, created;
        public boolean paid;
        Runnable effect;
    }

    /** One ad placement bought through fpay/Xads, shown on demand posts of its categories. */
    public static final class AdPlacement {
        public String uid, content;
        public List<Integer> cats = new ArrayList<>();
        /** How many post views it is still shown on. */
        public int left;
    }

    private final Store store;
    final Map<String, Product> products = new LinkedHashMap<>();
    /** Added-service expiry per uid and aid (unix seconds); VIP ("1") lives in User.vipExpireSec. */
    private final Map<String, Map<String, Long>> added = new LinkedHashMap<>();
    /** Points packages: price → score. */
    final Map<String, Integer> scorePackages = new LinkedHashMap<>();
    /** Ad packages: num → price. */
    final Map<String, String> adSpecs = new LinkedHashMap<>();
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    /** Coupon ledger rows per uid, newest first. */
    private final Map<String, List<Map<String, Object>>> tickets = new LinkedHashMap<>();
    public final List<AdPlacement> placements = new ArrayList<>();
    private int nextPayment = 1;
    /** Set by StubServer: the groups whose fees fpay/Group takes. */
    GroupApi groups;
    /** Set by StubServer: the senior (clothing) membership row follows the user's application. */
    FactoryApi factories;

    MemberApi(Store store) {
        this.store = store;
        products.put(VIP_AID, new Product(VIP_AID, "VIP会员",
                "&lt;p&gt;VIP会员：查看需求、联系商家、发布不限次数&lt;/p&gt;", "立即开通")
                .spec("月包", "30.00", 30).spec("季度包", "80.00", 90).spec("年包", "298.00", 365));
        products.put("2", new Product("2", "置顶服务", "&lt;p&gt;帖子置顶展示&lt;/p&gt;", "立即购买")
                .spec("周包", "20.00", 7).spec("月包", "60.00", 30));
        scorePackages.put("10.00", 100);
        scorePackages.put("50.00", 550);
        scorePackages.put("100.00", 1200);
        adSpecs.put("50", "10.00");
        adSpecs.put("200", "35.00");
        adSpecs.put("500", "80.00");
    }

    void register(Router r) {
        r.any("user/Added", this::members);
        r.any("added/Info", this::addedInfo);
        r.member("fpay/Added", this::payAdded);
        r.member("fpay/Vip", this::payVip);
        r.any("user/Score", this::score);
        r.member("fpay/Score", this::payScore);
        r.any("user/Ticket", this::ticketList);
        r.any("info/Ads", this::adsInfo);
        r.member("fpay/Xads", this::payAds);
        r.member("fpay/Group", this::payGroup);
    }

    // ---- test API (in-process) ----

    /** The newest payment the user created, or null. */
    public Payment lastPayment(String uid) {
        synchronized (store) {
            Payment last = null;
            for (Payment p : payments.values()) {
                if (p.uid.equals(uid)) last = p;
            }
            return last;
        }
    }

    /** WeChat's notification that the order was paid: applies its effect once. */
    public void markPaid(String paymentId) {
        synchronized (store) {
            Payment p = payments.get(paymentId);
            if (p == null) throw new IllegalArgumentException("no payment " + paymentId);
            if (p.paid) return;
            p.paid = true;
            p.effect.run();
        }
    }

    /**
     * Up to max ads to show on a demand post of sub-category typeid2, for the post's owner
     * domain to put into info/Details.ads; each shown ad uses up one of its bought views.
     */
    public List<Map<String, Object>> showAds(int typeid2, int max) {
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (AdPlacement a : placements) {
                if (out.size() >= max) break;
                if (a.left <= 0 || !a.cats.contains(typeid2)) continue;
                a.left--;
                Store.User u = store.user(a.uid);
                out.add(Reply.obj("uid", a.uid, "info", a.content, "company", u.name,
                        "is_vip", store.isVip(u) ? 1 : 0, "is_real", u.isReal, "is_card", 0));
            }
            return out;
        }
    }

    /** Adds a coupon ledger row and changes the balance; money like "-5.00" spends. */
    public void ticketEntry(String uid, String name, String note, String money) {
        synchronized (store) {
            Store.User u = store.user(uid);
            u.ticket = new BigDecimal(u.ticket).add(new BigDecimal(money)).setScale(2).toPlainString();
            tickets.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, Reply.obj("name", name,
                    "avatar", u.avatar, "note", note, "money", money, "pubdate", date(store.nowSec())));
        }
    }

    // ---- membership ----

    private long expiry(Store.User u, String aid) {
        if (u == null) return 0;
        if (VIP_AID.equals(aid)) return u.vipExpireSec;
        return added.getOrDefault(u.uid, Map.of()).getOrDefault(aid, 0L);
    }

    private void extend(Store.User u, String aid, int days) {
        long from = Math.max(expiry(u, aid), store.nowSec());
        long until = from + days * 86400L;
        if (VIP_AID.equals(aid)) u.vipExpireSec = until;
        else added.computeIfAbsent(u.uid, k -> new LinkedHashMap<>()).put(aid, until);
    }

    private String daysText(Store.User u, String aid) {
        long left = expiry(u, aid) - store.nowSec();
        return left > 0 ? "剩余" + ((left + 86399) / 86400) + "天" : "未开通";
    }

    /** uid, app_id → the VIP card and the senior (factory) card of MemberActivity. */
    private Reply members(Req req) {
        Store.User u = req.me;
        Product vip = products.get(VIP_AID);
        boolean active = store.isVip(u);
        List<Object> addedList = new ArrayList<>();
        for (Product p : products.values()) {
            if (!p.aid.equals(VIP_AID)) addedList.add(productRow(u, p));
        }
        FactoryApi.Application a = u == null ? null : factories.applicationOf(u.uid);
        int fz = a == null ? 0 : a.state;
        return Reply.ok(Reply.obj(
                "vip_title", "个人会员", "vip", productRow(u, vip),
                "fz_title", "高级会员",
                "fz", Reply.obj("aid", "", "title", "辅料圈服装会员", "price", "",
                        "info", "采购、研发人员免费加入", "days", "", "state", fz, "buy", 0,
                        "btn", fz == 1 ? "审核中" : fz == 2 ? "已加入" : fz == 3 ? "重新申请" : "申请加入"),
                "added", addedList, "is_vip", active ? 1 : 0));
    }

    private Map<String, Object> productRow(Store.User u, Product p) {
        boolean active = expiry(u, p.aid) > store.nowSec();
        return Reply.obj("aid", p.aid, "id", p.aid, "title", p.title, "price", p.specs.get(0)[1] + "元起",
                "info", p.title + "：" + p.specs.size() + "种套餐", "days", daysText(u, p.aid),
                "btn", active ? "续费" : p.btn, "state", active ? 1 : 0, "buy", 1);
    }

    /** uid, id → the product's HTML, terms and the viewer's state for it. */
    private Reply addedInfo(Req req) {
        Product p = products.get(req.param("id"));
        if (p == null) {
            return Reply.fail(201, "服务不存在", Reply.obj("id", req.param("id"), "title", "", "info", "",
                    "spec", List.of(), "btn", "", "buy", 0, "state", 0, "days", ""));
        }
        Store.User u = req.me;
        boolean active = expiry(u, p.aid) > store.nowSec();
        List<Object> specs = new ArrayList<>();
        for (String[] s : p.specs) specs.add(Reply.obj("t", s[0], "p", s[1], "n", s[2]));
        String days = active ? daysText(u, p.aid) + "（" + date(expiry(u, p.aid)).substring(0, 10) + "到期）" : "";
        return Reply.ok(Reply.obj("id", p.aid, "title", p.title, "info", p.info, "spec", specs,
                "btn", active ? "续费" : p.btn, "buy", 1, "state", active ? 1 : 0, "days", days));
    }

    /** uid, id, name (term t) → an unpaid order; paid → the service extended by the term's days. */
    private Reply payAdded(Req req) {
        Product p = products.get(req.param("id"));
        String[] spec = p == null ? null : p.spec(req.param("name"));
        if (spec == null) return Reply.fail(201, "请选择套餐");
        Store.User u = req.me;
        int days = Integer.parseInt(spec[2]);
        return Reply.ok(prepay(newPayment(u.uid, "added:" + p.aid, spec[1], () -> extend(u, p.aid, days))));
    }

    /** uid → an unpaid order for the VIP's first term. */
    private Reply payVip(Req req) {
        String[] spec = products.get(VIP_AID).specs.get(0);
        Store.User u = req.me;
        int days = Integer.parseInt(spec[2]);
        return Reply.ok(prepay(newPayment(u.uid, "vip", spec[1], () -> extend(u, VIP_AID, days))));
    }

    // ---- points ----

    private Reply score(Req req) {
        Store.User u = req.me != null ? req.me : store.user(req.uid());
        List<Object> pay = new ArrayList<>();
        for (Map.Entry<String, Integer> e : scorePackages.entrySet()) {
            pay.add(Reply.obj("price", e.getKey(), "score", String.valueOf(e.getValue())));
        }
        return Reply.ok(Reply.obj("integral", u == null ? 0 : u.score, "open", 1, "pay", pay,
                "exchange", "1元=10积分", "record", ""));
    }

    /** uid, score, price → must be one of the packages; paid → points added. */
    private Reply payScore(Req req) {
        Integer score = scorePackages.get(req.param("price"));
        if (score == null || !String.valueOf(score).equals(req.param("score"))) {
            return Reply.fail(201, "充值套餐不存在");
        }
        Store.User u = req.me;
        return Reply.ok(prepay(newPayment(u.uid, "score", req.param("price"), () -> u.score += score)));
    }

    // ---- coupons ----

    private Reply ticketList(Req req) {
        Store.User u = req.me != null ? req.me : store.user(req.uid());
        List<Map<String, Object>> rows = u == null ? List.of() : tickets.getOrDefault(u.uid, List.of());
        int page = Math.max(1, req.intParam("page", 1));
        return Reply.ok(Reply.obj("ticket", u == null ? "0.00" : u.ticket,
                "rules", "辅料券可用于担保交易付款，不可提现",
                "total", PostApi.pages(rows.size()), "list", new ArrayList<>(PostApi.slice(rows, page))));
    }

    // ---- ads ----

    private Reply adsInfo(Req req) {
        Store.User u = req.me;
        List<Object> cats = new ArrayList<>();
        for (Map.Entry<Integer, String> c : DemandApi.CATEGORIES.entrySet()) {
            cats.add(Reply.obj("id", c.getKey(), "title", c.getValue()));
        }
        List<Object> specs = new ArrayList<>();
        int i = 1;
        for (Map.Entry<String, String> s : adSpecs.entrySet()) {
            specs.add(Reply.obj("num", s.getKey(), "price", s.getValue(), "pro_id", String.valueOf(i++)));
        }
        return Reply.ok(Reply.obj("cat", cats, "spec", specs,
                "info", "广告展示在所选分类的需求帖详情中，按条数展示",
                "is_vip", store.isVip(u) ? 1 : 0, "is_real", u == null ? 0 : u.isReal, "is_card", 0,
                "company", u == null ? "" : u.name));
    }

    /** uid, typeid ("3,5"), num, content → unpaid order; paid → the placement starts showing. */
    private Reply payAds(Req req) {
        String price = adSpecs.get(req.param("num"));
        if (price == null) return Reply.fail(201, "请选择条数");
        String content = req.param("content").trim();
        if (content.isEmpty()) return Reply.fail(201, "请输入主营产品+优势");
        AdPlacement a = new AdPlacement();
        for (String id : req.param("typeid").split(",")) {
            try {
                int cat = Integer.parseInt(id.trim());
                if (!DemandApi.CATEGORIES.containsKey(cat)) return Reply.fail(201, "分类不存在");
                a.cats.add(cat);
            } catch (NumberFormatException e) {
                return Reply.fail(201, "请选择广告展示的需求帖分类");
            }
        }
        a.uid = req.me.uid;
        a.content = content;
        a.left = Integer.parseInt(req.param("num"));
        return Reply.ok(prepay(newPayment(a.uid, "ads", price, () -> placements.add(a))));
    }

    // ---- paid groups ----

    /** uid, id (a paid group the verified user is not in) → an unpaid order of its fee; paid → the user joins. */
    private Reply payGroup(Req req) {
        String id = req.param("id");
        String fee = groups.feeOf(id);
        if (fee == null) return Reply.fail(201, "群不存在");
        if (fee.isEmpty()) return Reply.fail(201, "该群免费，可直接加入");
        if (groups.isMember(id, req.me.uid)) return Reply.fail(201, "你已在群中");
        if (req.me.isReal == 0) return Reply.fail(201, "请先实名认证");
        String uid = req.me.uid;
        return Reply.ok(prepay(newPayment(uid, "group:" + id, fee, () -> groups.addMember(id, uid))));
    }

    // ---- payments ----

    private Payment newPayment(String uid, String purpose, String amount, Runnable effect) {
        Payment p = new Payment();
        p.id = String.valueOf(nextPayment++);
        p.uid = uid;
        p.purpose = purpose;
        p.amount = amount;
        p.prepayId = "wx" + store.randomHex(14);
        p.created = date(store.nowSec());
        p.effect = effect;
        payments.put(p.id, p);
        return p;
    }

    private Map<String, Object> prepay(Payment p) {
        return store.wechatPrepay(p.prepayId, p.id, p.created);
    }

    static String date(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sec * 1000));
    }

}
