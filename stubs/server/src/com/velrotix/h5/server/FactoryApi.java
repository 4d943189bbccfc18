// Stand-in for the app's backend, which can't be had: the senior (clothing) membership, applied for with a business licence and reviewed by the operator.
package com.velrotix.h5.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints factory/Info and factory/Add (SeniorMemberActivity, JoinSenoirMemberActivity). A
 * user applies once (is_factory 1, pending); the operator's review ({@link #review}, a test's
 * in-process call) approves (2) or rejects (3, the user may apply again).
 */
public final class FactoryApi {
    /** One application. */
    public static final class Application {
        public String company, name, position, pic, reason = "";
        /** 1 pending, 2 approved, 3 rejected. */
        public int state = 1;
    }

    static final String QUESTIONS = "<p>谁可以加入？服装企业的采购、研发人员可免费加入。</p><p>多久审核？提交后1个工作日内。</p>";
    static final String PRIVILEGES = "<p>会员分享邀请好友加入，每成功一位得辅料券奖励。</p>";

    private final Store store;
    private final Map<String, Application> applications = new LinkedHashMap<>();

    FactoryApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.any("factory/Info", this::info);
        r.member("factory/Add", this::add);
    }

    // ---- test API (in-process) ----

    /** The user's application, or null. */
    public Application applicationOf(String uid) {
        synchronized (store) {
            return applications.get(uid);
        }
    }

    /** The operator approves or rejects (with the reason) the user's pending application. */
    public void review(String uid, boolean approve, String reason) {
        synchronized (store) {
            Application a = applications.get(uid);
            if (a == null || a.state != 1) throw new IllegalStateException("no pending application of " + uid);
            a.state = approve ? 2 : 3;
            a.reason = approve ? "" : reason;
        }
    }

    // ---- endpoints ----

    /** uid → the share items, coupon balance, mobile, rule texts and the application's state. */
    private Reply info(Req req) {
        Store.User u = req.me;
        Application a = u == null ? null : applications.get(u.uid);
        int state = a == null ? 0 : a.state;
        String title = state == 1 ? "审核中" : state == 2 ? "您已是辅料圈服装会员" : state == 3 ? "审核未通过" : "";
        String info = state == 1 ? "您的申请（" + a.company + "）已提交，我们将在1个工作日内审核"
                : state == 2 ? "分享邀请好友加入，获得辅料券奖励" : state == 3 ? a.reason : "";
        Map<String, Object> share = Reply.obj("url", "http://" + req.host + "/share/factory?uid=" + (u == null ? "" : u.uid),
                "title", "辅料圈服装会员", "dec", "服装企业采购、研发人员免费加入", "img", "");
        List<Object> items = List.of(Reply.obj("title", "邀请好友加入服装会员", "pic", "", "btn", "立即分享",
                "stitle", "每成功邀请一位好友得辅料券", "share", share));
        return Reply.ok(Reply.obj("item", items, "ticket", u == null ? "0.00" : u.ticket,
                "mobile", u == null ? "" : u.mobile, "factory_wt", QUESTIONS, "factory_qy", PRIVILEGES,
                "is_factory", state, "real_title", title, "real_info", info, "tui", List.of()));
    }

    /** uid, company, name, position, pic → a pending application; 201 while one is pending or approved. */
    private Reply add(Req req) {
        Application old = applications.get(req.me.uid);
        if (old != null && old.state == 1) return Reply.fail(201, "您的申请正在审核中");
        if (old != null && old.state == 2) return Reply.fail(201, "您已是服装会员");
        if (req.param("company").trim().isEmpty()) return Reply.fail(201, "请输入您的公司名称");
        if (req.param("name").trim().isEmpty()) return Reply.fail(201, "请输入您的姓名");
        if (req.param("pic").trim().isEmpty()) return Reply.fail(201, "请上传营业执照");
        Application a = new Application();
        a.company = req.param("company").trim();
        a.name = req.param("name").trim();
        a.position = req.param("position");
        a.pic = req.param("pic").trim();
        applications.put(req.me.uid, a);
        return Reply.ok("提交成功，请等待审核", Reply.obj());
    }
}
