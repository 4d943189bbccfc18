// Stand-in for the app's backend, which can't be had: all server state, kept in memory.
package com.velrotix.h5.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Every request handler runs while holding this object's lock, so handlers can read and change
 * state freely. Tests running in the same JVM should go through the synchronized methods or
 * hold the lock themselves (synchronized (store) { ... }).
 */
public final class Store {

    public static final class User {
        public final String uid;
        public String mobile, name, avatar;
        /** Chat (IM) token handed out by chat/userReg; made once per user. */
        public String imToken;
        public long createdSec;
        /** Membership end, unix seconds; 0 = never a member. */
        public long vipExpireSec;
        /** Verification: 0 none, 1 company, 2 personal. */
        public int isReal;
        /** Points balance. */
        public int score;
        /** Coupon balance as a decimal string, e.g. "12.50". */
        public String ticket = "0.00";

        User(String uid) {
            this.uid = uid;
        }
    }

    public static final class SmsSession {
        public String id, mobile, code;
        /** 1 login, 2 code to the user's current number, 3 code to a new number. */
        public int type;
        /** The uid that asked (types 2 and 3), or "". */
        public String uid;
        public long sentMs, expiresMs;
        public boolean used;
    }

    public static final class Token {
        public String value, uid;
        public long expiresMs;
        /** Set when a newer login of the same user replaced this token (answered with 210). */
        public boolean revoked;

        /** Expiry as the client wants it: absolute unix seconds. */
        public long expireSec() {
            return expiresMs / 1000;
        }
    }

    public static final long SMS_INTERVAL_MS = 60_000;
    public static final long SMS_LIFETIME_MS = 5 * 60_000;

    private final SecureRandom random = new SecureRandom();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, SmsSession> smsSessions = new HashMap<>();
    /** The newest code sent to each mobile; also drives the 60 s throttle. */
    public final Map<String, SmsSession> lastSms = new HashMap<>();
    public final Map<String, Token> tokens = new HashMap<>();
    private int nextUid = 10001;

    /** Lifetime of new login tokens. */
    public long tokenSeconds = Long.getLong("h5.tokenSeconds", 7 * 24 * 3600L);
    /** Avatar URL given to new users. */
    public final String defaultAvatar = "";
    /** Added to the wall clock, so tests can move time forward. */
    public long clockOffsetMs;

    public synchronized long nowMs() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    public long nowSec() {
        return nowMs() / 1000;
    }

    /** Whether the user's membership (VIP) runs now; false for null. */
    public boolean isVip(User u) {
        return u != null && u.vipExpireSec > nowSec();
    }

    /** A random lower-case hex string of the given number of bytes (twice as many characters). */
    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /**
     * The WeChat APP-pay fields the app copies into its PayReq, under the app id the app registers.
     * This server is no WeChat merchant and nothing checks a signature, so partnerid and sign are
     * random. id and dates are the server's own order's.
     */
    public Map<String, Object> wechatPrepay(String prepayId, String id, String dates) {
        return Reply.obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", randomHex(5), "prepayid", prepayId,
                "noncestr", randomHex(16), "timestamp", String.valueOf(nowSec()), "packageValue", "Sign=WXPay",
                "sign", randomHex(16), "id", id, "dates", dates);
    }

    /** A random 6-digit SMS code, leading zeros kept. */
    public String randomCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    // ---- users ----

    public synchronized User user(String uid) {
        return users.get(uid);
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) return u;
        }
        return null;
    }

    /** Makes a new user for a mobile number; the name is the masked number. */
    public synchronized User createUser(String mobile) {
        User u = new User(String.valueOf(nextUid++));
        u.mobile = mobile;
        u.name = maskMobile(mobile);
        u.avatar = defaultAvatar;
        u.createdSec = nowSec();
        users.put(u.uid, u);
        return u;
    }

    public static String maskMobile(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    // ---- sms ----

    public synchronized SmsSession addSms(String mobile, int type, String uid) {
        SmsSession s = new SmsSession();
        s.id = randomHex(16);
        s.mobile = mobile;
        s.code = randomCode();
        s.type = type;
        s.uid = uid;
        s.sentMs = nowMs();
        s.expiresMs = s.sentMs + SMS_LIFETIME_MS;
        smsSessions.put(s.id, s);
        lastSms.put(mobile, s);
        return s;
    }

    // ---- tokens ----

    /** Issues a new token for the user; expired tokens nobody can use any more are dropped. */
    public synchronized Token issueToken(User u) {
        long now = nowMs();
        tokens.values().removeIf(t -> !t.revoked && t.expiresMs <= now);
        Token t = new Token();
        t.value = randomHex(16);
        t.uid = u.uid;
        t.expiresMs = now + tokenSeconds * 1000;
        tokens.put(t.value, t);
        return t;
    }

    /** Marks every live token of the user as replaced, so its holders get 210. */
    public synchronized void revokeTokensOf(String uid) {
        for (Token t : tokens.values()) {
            if (t.uid.equals(uid)) t.revoked = true;
        }
    }

    /** The token if it is known, unrevoked and unexpired; otherwise null. */
    public synchronized Token liveToken(String value) {
        Token t = tokens.get(value);
        return t == null || t.revoked || t.expiresMs <= nowMs() ? null : t;
    }

    // ---- profile ----

    /**
     * What other domains add to a user's profile (user/Info, user/Login): each puts the fields it
     * owns (counters, order badges, review states) into the map built from the user.
     */
    public final List<BiConsumer<User, Map<String, Object>>> profileParts = new ArrayList<>();
}
