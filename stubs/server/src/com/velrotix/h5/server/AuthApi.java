// Stand-in for the app's backend, which can't be had: SMS login, tokens, logout and the chat token.
package com.velrotix.h5.server;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

/** Endpoints user/Sms, user/Login, user/Token, user/ALogin, user/Exits and chat/userReg. */
final class AuthApi {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private final Store store;

    AuthApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.open("user/Sms", this::sendSms);
        r.open("user/Login", this::login);
        r.open("user/Token", this::refreshToken);
        r.open("user/ALogin", this::loginByToken);
        r.any("user/Exits", this::logout);
        r.any("chat/userReg", this::chatToken);
    }

    /** mobile, type (1 login, 2 current number, 3 new number), uid for types 2 and 3. */
    private Reply sendSms(Req req) {
        String mobile = req.param("mobile").trim();
        int type = req.intParam("type", 1);
        if (!MOBILE.matcher(mobile).matches()) return Reply.fail(201, "手机号码格式不正确");
        if (type < 1 || type > 3) return Reply.fail(201, "参数错误");
        String uid = req.param("uid");
        if (type == 2) {
            Store.User u = store.user(uid);
            if (u == null || !u.mobile.equals(mobile)) return Reply.fail(201, "请输入当前绑定的手机号");
        } else if (type == 3) {
            Store.User owner = store.userByMobile(mobile);
            if (store.user(uid) == null) return Reply.fail(201, "请先登录");
            if (owner != null) return Reply.fail(201, "该手机号已被使用");
        }
        Store.SmsSession last = store.lastSms.get(mobile);
        long waitMs = last == null ? 0 : last.sentMs + Store.SMS_INTERVAL_MS - store.nowMs();
        if (waitMs > 0) return Reply.fail(201, "发送太频繁，请" + ((waitMs + 999) / 1000) + "秒后再试");

        Store.SmsSession s = store.addSms(mobile, type, uid);
        // There is no phone to send to, so the code goes to the console (and lastCode for tests).
        System.out.println("SMS code for " + mobile + ": " + s.code + " (type " + type + ", session " + s.id + ")");
        return Reply.ok("验证码已发送", Reply.obj("session_id", s.id));
    }

    /** mobile, code, session_id → LoginInfo with a new token; older tokens of the user get 210. */
    private Reply login(Req req) {
        String mobile = req.param("mobile").trim();
        String code = req.param("code").trim();
        Store.SmsSession s = store.smsSessions.get(req.param("session_id"));
        if (!MOBILE.matcher(mobile).matches()) return Reply.fail(201, "手机号码格式不正确");
        if (s == null) return Reply.fail(201, "请先获取验证码");
        if (s.type != 1 || !s.mobile.equals(mobile)) return Reply.fail(201, "验证码与手机号不匹配");
        if (s.used) return Reply.fail(201, "验证码已使用，请重新获取");
        if (s.expiresMs <= store.nowMs()) return Reply.fail(201, "验证码已过期，请重新获取");
        if (!s.code.equals(code)) return Reply.fail(201, "验证码错误");
        s.used = true;

        Store.User u = store.userByMobile(mobile);
        if (u == null) u = store.createUser(mobile);
        store.revokeTokensOf(u.uid);
        Store.Token t = store.issueToken(u);
        return Reply.ok("登录成功", loginInfo(store, u, t));
    }

    /**
     * mobile, uid → {token, expire_time}. Used by the client to recover from 211, so it never
     * answers 210/211 and data is never null. Older tokens stay valid.
     */
    private Reply refreshToken(Req req) {
        Store.User u = store.user(req.param("uid"));
        String mobile = req.param("mobile").trim();
        if (u == null || mobile.isEmpty() || !u.mobile.equals(mobile)) {
            return Reply.fail(201, "登录信息有误，请重新登录", Reply.obj("token", "", "expire_time", 0));
        }
        Store.Token t = store.issueToken(u);
        return Reply.ok(Reply.obj("token", t.value, "expire_time", t.expireSec()));
    }

    /** token (form field) → LoginInfo for that token's user when the token is still live. */
    private Reply loginByToken(Req req) {
        Store.Token t = store.liveToken(req.param("token"));
        Store.User u = t == null ? null : store.user(t.uid);
        if (u == null) return Reply.fail(201, "登录已失效，请重新登录");
        return Reply.ok("登录成功", loginInfo(store, u, t));
    }

    /** uid → forgets the presented token. Guests get 200 too: there is nothing to end. */
    private Reply logout(Req req) {
        if (!req.guest()) store.tokens.remove(req.token);
        return Reply.ok("已退出登录", Reply.obj());
    }

    /** uid → {token, userId}: an opaque chat token, stable per user. It cannot work with the real IM service. */
    private Reply chatToken(Req req) {
        Store.User u = store.user(req.uid());
        if (u == null) return Reply.fail(201, "用户不存在", Reply.obj("token", "", "userId", req.uid()));
        if (u.imToken == null) u.imToken = u.uid + ":" + store.randomHex(20);
        return Reply.ok(Reply.obj("token", u.imToken, "userId", u.uid));
    }

    /** LoginInfo data: the user/Info fields plus the token and its expiry. */
    static Map<String, Object> loginInfo(Store store, Store.User u, Store.Token t) {
        Map<String, Object> m = userInfo(store, u);
        m.put("token", t.value);
        m.put("expire_time", t.expireSec());
        return m;
    }

    /**
     * The user/Info fields of model/LoginInfo. The counters (cards, posts, visitors, fans,
     * orders) and is_card/is_shop are zero unless the domains that own that state fill them in (Store.profileParts).
     */
    static Map<String, Object> userInfo(Store store, Store.User u) {
        long vipLeft = u.vipExpireSec - store.nowSec();
        int isVip = vipLeft > 0 ? 1 : 0;
        int verified = u.isReal > 0 ? 1 : 0;
        String realMsg = u.isReal == 1 ? "企业认证" : u.isReal == 2 ? "个人认证" : "未认证";
        Map<String, Object> m = Reply.obj(
                "uid", u.uid, "name", u.name, "avatar", u.avatar,
                "mobile", Store.maskMobile(u.mobile), "mobile1", u.mobile,
                "is_real", u.isReal, "real_msg", realMsg, "note_real", "", "is_auto", verified,
                "is_vip", isVip, "days", isVip == 1 ? (vipLeft + 86399) / 86400 : 0,
                "score", u.score, "ticket", u.ticket,
                "is_card", 0, "pub_num", 0, "caller_num", 0, "fans_num", 0,
                "seller", List.of(0, 0, 0), "buy", List.of(0, 0, 0),
                "is_shop", 0,
                "is_mobile", 1, "is_demand", 0, "is_work", 0,
                "serve", Reply.obj("name", "", "mobile", "", "is_set", 0, "state", 0));
        for (BiConsumer<Store.User, Map<String, Object>> part : store.profileParts) part.accept(u, m);
        return m;
    }
}
