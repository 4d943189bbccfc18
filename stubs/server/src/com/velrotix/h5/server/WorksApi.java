// Stand-in for the app's backend, which can't be had: paid works (details, WeChat-pay purchase, bought works, the author's income).
package com.velrotix.h5.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints works/Details, fpay/Works, works/Buy and works/Cash. A work is a paid post (the
 * client's typeid 14) kept here under its post's id; buyers see a preview of its pictures until
 * they paid. A WeChat order stays unpaid until {@link #markPaid} (a test standing in for WeChat's
 * notification).
 */
public final class WorksApi {
    /** Pictures shown before buying. */
    static final int PREVIEW = 1;

    /** One paid work. */
    public static final class Work {
        public String id, uid, content, buyInfo;
        /** Price as a decimal string, e.g. "9.90". */
        public String money;
        public List<String> img;
        /** 1 visible; anything else shows as removed. */
        public int state = 1;
    }

    static final class Payment {
        String id, prepayId, uid, workId, money;
        boolean paid;
    }

    static final class Purchase {
        String uid, workId, pubdate;
    }

    private final Store store;
    private final PostApi posts;
    private final Map<String, Work> works = new LinkedHashMap<>();
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    private final List<Purchase> purchases = new ArrayList<>();
    private int nextPay = 1;

    WorksApi(Store store, PostApi posts) {
        this.store = store;
        this.posts = posts;
    }

    void register(Router r) {
        r.any("works/Details", this::details);
        r.member("fpay/Works", this::pay);
        r.member("works/Buy", this::bought);
        r.member("works/Cash", this::income);
    }

    // ---- in-process access ----

    /** Publishes a work of uid at the given price as a post of the feeds; returns its id, the post's. */
    public String addWork(String uid, String content, String money, String buyInfo, String... img) {
        synchronized (store) {
            Work w = new Work();
            PostApi.Post p = posts.addPost(uid, 14, 0, content, img);
            w.id = p.id;
            w.uid = uid;
            w.content = content;
            w.money = new BigDecimal(money).setScale(2).toPlainString();
            w.buyInfo = buyInfo;
            w.img = List.of(img);
            p.money = w.money;
            works.put(w.id, w);
            return w.id;
        }
    }

    /** The WeChat prepay id of the newest unpaid order of uid, or null. */
    public String lastPrepayId(String uid) {
        synchronized (store) {
            String found = null;
            for (Payment p : payments.values()) if (p.uid.equals(uid) && !p.paid) found = p.prepayId;
            return found;
        }
    }

    /** WeChat's payment notification: the order is paid, the buyer owns the work. */
    public boolean markPaid(String prepayId) {
        synchronized (store) {
            for (Payment p : payments.values()) {
                if (p.prepayId.equals(prepayId) && !p.paid) {
                    p.paid = true;
                    if (!owns(p.uid, works.get(p.workId))) {
                        Purchase b = new Purchase();
                        b.uid = p.uid;
                        b.workId = p.workId;
                        b.pubdate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(store.nowMs()));
                        purchases.add(b);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    // ---- endpoints ----

    /** uid, id → the work; until bought only the first PREVIEW pictures. */
    private Reply details(Req req) {
        Work w = works.get(req.param("id"));
        if (w == null) return Reply.fail(201, "作品不存在");
        Store.User author = store.user(w.uid);
        boolean owns = owns(req.uid(), w);
        Map<String, Object> d = Reply.obj("id", w.id, "tid", w.id, "money", w.money, "buy_info", w.buyInfo,
                "content", w.content, "state", w.state, "is_buy", owns ? 1 : 0,
                "is_real", author == null ? 0 : author.isReal,
                "is_vip", store.isVip(author) ? 1 : 0, "is_card", 0,
                "user", userOf(author),
                "img", owns ? w.img : w.img.subList(0, Math.min(PREVIEW, w.img.size())));
        return Reply.ok(d);
    }

    /** uid, id → an unpaid WeChat order for the work. */
    private Reply pay(Req req) {
        Work w = works.get(req.param("id"));
        if (w == null || w.state != 1) return Reply.fail(201, "作品不存在");
        if (w.uid.equals(req.me.uid)) return Reply.fail(201, "不能购买自己的作品");
        if (owns(req.me.uid, w)) return Reply.fail(201, "您已购买该作品");
        Payment p = new Payment();
        p.id = String.valueOf(nextPay++);
        p.prepayId = "wx" + store.randomHex(12);
        p.uid = req.me.uid;
        p.workId = w.id;
        p.money = w.money;
        payments.put(p.id, p);
        return Reply.ok(store.wechatPrepay(p.prepayId, p.id, ""));
    }

    /** uid, page → the works uid bought, newest first. */
    private Reply bought(Req req) {
        List<Work> found = new ArrayList<>();
        for (int i = purchases.size() - 1; i >= 0; i--) {
            if (purchases.get(i).uid.equals(req.me.uid)) found.add(works.get(purchases.get(i).workId));
        }
        List<Object> list = new ArrayList<>();
        for (Work w : PostApi.slice(found, req.intParam("page", 1))) {
            Store.User author = store.user(w.uid);
            list.add(Reply.obj("id", w.id, "img_num", String.valueOf(w.img.size()), "money", w.money,
                    "content", w.content, "img", w.img, "user", userOf(author),
                    "is_vip", store.isVip(author) ? 1 : 0,
                    "is_real", author == null ? 0 : author.isReal));
        }
        return Reply.ok(Reply.obj("total", PostApi.pages(found.size()), "list", list));
    }

    /** uid, page → sales of uid's works: total earned, what is left to withdraw, one row per sale. */
    private Reply income(Req req) {
        List<Purchase> sales = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (int i = purchases.size() - 1; i >= 0; i--) {
            Purchase b = purchases.get(i);
            Work w = works.get(b.workId);
            if (w.uid.equals(req.me.uid)) {
                sales.add(b);
                total = total.add(new BigDecimal(w.money));
            }
        }
        List<Object> list = new ArrayList<>();
        for (Purchase b : PostApi.slice(sales, req.intParam("page", 1))) {
            Store.User buyer = store.user(b.uid);
            Work w = works.get(b.workId);
            list.add(Reply.obj("name", buyer == null ? "" : buyer.name, "avatar", buyer == null ? "" : buyer.avatar,
                    "pubdate", b.pubdate, "note", "购买了作品：" + w.content, "type", "1", "money", w.money));
        }
        // Nothing can be withdrawn through the app, so all that was earned is still there.
        return Reply.ok(Reply.obj("total", PostApi.pages(sales.size()), "list", list,
                "total_money", total.toPlainString(), "money", total.toPlainString()));
    }

    // ---- helpers ----

    private boolean owns(String uid, Work w) {
        if (w.uid.equals(uid)) return true;
        for (Purchase b : purchases) if (b.uid.equals(uid) && b.workId.equals(w.id)) return true;
        return false;
    }

    private static Map<String, Object> userOf(Store.User u) {
        return Reply.obj("id", u == null ? "" : u.uid, "name", u == null ? "" : u.name,
                "avatar", u == null ? "" : u.avatar, "tel", "1");
    }
}
