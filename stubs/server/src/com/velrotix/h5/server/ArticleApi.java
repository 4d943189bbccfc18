// Stand-in for the app's backend, which can't be had: articles (help centre, rules, the VIP offer).
package com.velrotix.h5.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Endpoints article/Lists and article/Info. */
public final class ArticleApi {
    /** One article; info is HTML stored entity-escaped, as the app unescapes it before showing. */
    public static final class Article {
        public String id, title, info, pic = "";
        public int typeid;
    }

    private final Store store;
    private final MemberApi members;
    private final Map<String, Article> articles = new LinkedHashMap<>();

    ArticleApi(Store store, MemberApi members) {
        this.store = store;
        this.members = members;
        add("13", 1, "用户协议与隐私政策", "<p>使用本平台即表示同意用户协议与隐私政策。</p>");
        add("22", 1, "积分规则", "<p>积分可用于查看联系方式和推广帖子，1元=10积分。</p>");
        add("51", 1, "VIP会员", "<p>开通VIP会员，查看全部需求、不限次联系商家。</p>");
        add("77", 1, "交易规则", "<p>担保交易：买家付款后由平台担保，确认收货后结算给卖家。</p>");
        add("85", 1, "评价规则", "<p>交易完成后双方可互相评价。</p>");
        add("101", 2, "如何发布供应信息", "<p>点击底部“发布”，选择供应，填写内容并上传图片。</p>");
        add("102", 2, "如何认证", "<p>在“我的-设置”中完成个人或企业认证。</p>");
        add("103", 2, "如何开通会员", "<p>在“我的-会员”中选择套餐，微信支付后即时生效。</p>");
    }

    /** Adds or replaces an article (seed; tests may add more). */
    public Article add(String id, int typeid, String title, String html) {
        synchronized (store) {
            Article a = new Article();
            a.id = id;
            a.typeid = typeid;
            a.title = title;
            a.info = html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            articles.put(id, a);
            return a;
        }
    }

    void register(Router r) {
        r.any("article/Lists", this::list);
        r.any("article/Info", this::detail);
    }

    /** uid, typeid, page → the category's articles, in the order they were added. */
    private Reply list(Req req) {
        int typeid = req.intParam("typeid", 0);
        List<Object> rows = new ArrayList<>();
        for (Article a : articles.values()) {
            if (a.typeid == typeid) rows.add(Reply.obj("id", a.id, "pic", a.pic, "title", a.title));
        }
        return Reply.ok(PostApi.page(rows, Math.max(1, req.intParam("page", 1))));
    }

    /** uid, id → a one-element array; buy is 1 on the VIP offer (51) while the viewer is no VIP. */
    private Reply detail(Req req) {
        Article a = articles.get(req.param("id"));
        if (a == null) {
            return Reply.fail(201, "文章不存在", List.of(Reply.obj("info", "", "buy", 0, "btn", "", "title", "")));
        }
        boolean offer = a.id.equals("51") && !store.isVip(req.me);
        String price = members.products.get(MemberApi.VIP_AID).specs.get(0)[1];
        return Reply.ok(List.of(Reply.obj("title", a.title, "info", a.info,
                "buy", offer ? 1 : 0, "btn", offer ? "开通VIP会员 " + price + "元" : "")));
    }
}
