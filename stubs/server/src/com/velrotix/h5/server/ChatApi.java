// Stand-in for the app's backend, which can't be had: chat partners' info, friends, friend requests, blacklist, chat gates and system messages.
package com.velrotix.h5.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.velrotix.h5.rongyun.im.message.FriendAddMessage;
import com.velrotix.h5.rongyun.im.message.SystemMessage;

import io.rong.imlib.LocalStore;
import io.rong.imlib.model.Conversation;

/**
 * Endpoints chat/userInfo, chat/Dialog, chat/friendList, chat/applyList, chat/applyState,
 * chat/friendAdd, chat/friendDel, chat/friendNote, chat/blackAdd, chat/blackDel, chat/Search,
 * chat/sysList and search/Mobile. Friendship is symmetric; a request becomes a friendship when
 * the other side agrees (or had asked too). Non-members may open {@link #FREE_CHATS_PER_DAY} new
 * chats with strangers a day and keep up to {@link #FREE_FRIENDS} friends. Blacklists are told to
 * the IM stand-in in this process, as the backend tells RongCloud's server, which refuses the
 * blacklisted user's messages.
 */
public final class ChatApi {
    /** The customer-service account every user may chat with. */
    public static final String SERVICE_UID = "1055";
    /** The accounts that are no user, by the app's names for them: customer service and the subscription account (Im). */
    private static final Map<String, String> ACCOUNTS = Map.of(SERVICE_UID, "客服1",
            Im.SUBSCRIPTION_UID, "订阅需求通知");
    static final int FREE_CHATS_PER_DAY = 5;
    static final int FREE_FRIENDS = 50;
    /** The membership offer the 202 gates link to. */
    static final String VIP_AID = "1";

    private static final class Apply {
        String from, to, pubdate;
        int state;
    }

    private final Store store;
    /** uid → friends' uids, kept both ways. */
    private final Map<String, Set<String>> friends = new HashMap<>();
    /** uid → (friend uid → remark). */
    private final Map<String, Map<String, String>> notes = new HashMap<>();
    /** uid → uids they blacklisted. */
    private final Map<String, Set<String>> blacklist = new HashMap<>();
    /** Newest last. */
    private final List<Apply> applies = new ArrayList<>();
    /** uid → "day|target" chats opened with strangers. */
    private final Map<String, Set<String>> opened = new HashMap<>();
    /** uid → system messages (BannerBean fields), newest last. */
    private final Map<String, List<Map<String, Object>>> system = new HashMap<>();

    ChatApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.any("chat/userInfo", this::userInfo);
        r.member("chat/Dialog", this::dialog);
        r.any("chat/friendList", this::friendList);
        r.member("chat/applyList", this::applyList);
        r.member("chat/applyState", this::applyState);
        r.member("chat/friendAdd", this::friendAdd);
        r.member("chat/friendDel", this::friendDel);
        r.member("chat/friendNote", this::friendNote);
        r.member("chat/blackAdd", this::blackAdd);
        r.member("chat/blackDel", this::blackDel);
        r.any("chat/Search", this::search);
        r.member("chat/sysList", this::sysList);
        r.any("search/Mobile", this::searchMobile);
    }

    // ---- in-process, for tests and other domains ----

    public boolean areFriends(String uid, String uid2) {
        synchronized (store) {
            return set(friends, uid).contains(uid2);
        }
    }

    /**
     * Adds a system message for the user (as the server does on verification, orders, expiry);
     * it reaches the user's chat too, as a "system" message.
     */
    public void addSystemMessage(String uid, String content, int type, String aid, String url) {
        synchronized (store) {
            List<Map<String, Object>> list = system.computeIfAbsent(uid, k -> new ArrayList<>());
            list.add(Reply.obj("id", String.valueOf(list.size() + 1), "content", content,
                    "pubdate", Dates.format(store.nowMs()), "type", type, "aid", aid, "url", url, "appid", "",
                    "pic", "", "way", ""));
            Im.send(Im.SYSTEM_UID, Conversation.ConversationType.SYSTEM, uid, SystemMessage::new, "content", content);
        }
    }

    // ---- endpoints ----

    /** uid, uid2 → RYUserInfo data; never null. */
    private Reply userInfo(Req req) {
        String uid2 = req.param("uid2");
        Store.User u = store.user(uid2);
        String alias = notes.getOrDefault(req.uid(), Map.of()).getOrDefault(uid2, "");
        if (u == null && !ACCOUNTS.containsKey(uid2)) {
            return Reply.fail(201, "用户不存在", Reply.obj("id", uid2, "name", "", "portraitUri", "", "alias", "",
                    "my_name", "", "is_friend", 0, "is_black", 0));
        }
        return Reply.ok(Reply.obj("id", uid2, "name", u == null ? ACCOUNTS.get(uid2) : u.name,
                "portraitUri", u == null ? store.defaultAvatar : u.avatar, "alias", alias,
                "my_name", alias.isEmpty() ? (u == null ? ACCOUNTS.get(uid2) : u.name) : alias,
                "is_friend", areFriends(req.uid(), uid2) ? 1 : 0,
                "is_black", set(blacklist, req.uid()).contains(uid2) ? 1 : 0));
    }

    /** uid, uid2 → 200 may chat; 202 {aid} today's free chats are used up; 201 refused. */
    private Reply dialog(Req req) {
        String me = req.uid();
        String uid2 = req.param("uid2");
        if (store.user(uid2) == null && !ACCOUNTS.containsKey(uid2)) return Reply.fail(201, "用户不存在");
        if (me.equals(uid2)) return Reply.fail(201, "不能和自己聊天");
        if (blocked(me, uid2)) return Reply.fail(201, "对方已将你拉黑或你已将对方拉黑");
        if (ACCOUNTS.containsKey(uid2) || SERVICE_UID.equals(me) || areFriends(me, uid2) || store.isVip(req.me)) {
            return Reply.ok(Reply.obj());
        }
        String day = Dates.day(store.nowMs());
        Set<String> mine = set(opened, me);
        if (mine.contains(day + "|" + uid2)) return Reply.ok(Reply.obj());
        long today = mine.stream().filter(k -> k.startsWith(day + "|")).count();
        if (today >= FREE_CHATS_PER_DAY) {
            return Reply.fail(202, "今日免费私聊次数已用完，开通会员不限次数", Reply.obj("aid", VIP_AID));
        }
        mine.add(day + "|" + uid2);
        return Reply.ok(Reply.obj());
    }

    /** uid, kw → friends grouped by initial (A–Z, then #); name = remark when set. */
    private Reply friendList(Req req) {
        String me = req.uid();
        String kw = req.param("kw").trim();
        TreeMap<String, List<Map<String, Object>>> groups = new TreeMap<>((a, b) ->
                a.equals("#") ? (b.equals("#") ? 0 : 1) : b.equals("#") ? -1 : a.compareTo(b));
        int count = 0;
        for (String fid : set(friends, me)) {
            Store.User f = store.user(fid);
            if (f == null) continue;
            String alias = notes.getOrDefault(me, Map.of()).getOrDefault(fid, "");
            String name = alias.isEmpty() ? f.name : alias;
            if (!kw.isEmpty() && !name.contains(kw) && !f.name.contains(kw)) continue;
            char c = Character.toUpperCase(name.isEmpty() ? '#' : name.charAt(0));
            String letter = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
            groups.computeIfAbsent(letter, k -> new ArrayList<>()).add(Reply.obj("id", fid, "portrait", f.avatar,
                    "name", name, "my_name", f.name, "state", 1, "pubdate", ""));
            count++;
        }
        List<Object> list = new ArrayList<>();
        groups.forEach((letter, users) -> {
            users.sort((a, b) -> ((String) a.get("name")).compareTo((String) b.get("name")));
            list.add(Reply.obj("letter", letter, "list", users));
        });
        return Reply.ok(Reply.obj("total", count, "list", list));
    }

    /** uid, page → requests to the user, newest first; id = the applicant. */
    private Reply applyList(Req req) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = applies.size() - 1; i >= 0; i--) {
            Apply a = applies.get(i);
            if (!a.to.equals(req.uid())) continue;
            Store.User from = store.user(a.from);
            all.add(Reply.obj("id", a.from, "portrait", from.avatar, "name", from.name, "my_name", from.name,
                    "state", a.state, "pubdate", a.pubdate));
        }
        return Reply.ok(PostApi.page(all, req.intParam("page", 1)));
    }

    /** uid, uid2, type (1 agree, 2 ignore) → the pending request from uid2 is answered. */
    private Reply applyState(Req req) {
        int type = req.intParam("type", 0);
        if (type != 1 && type != 2) return Reply.fail(201, "参数错误");
        Apply a = pending(req.param("uid2"), req.uid());
        if (a == null) return Reply.fail(201, "该申请已处理");
        a.state = type;
        if (type == 1) befriend(a.from, a.to);
        return Reply.ok(type == 1 ? "已同意" : "已忽略", Reply.obj());
    }

    /** uid, uid2 (type) → 200 request sent (or accepted when uid2 had asked); 201 friends/refused; 202 limit. */
    private Reply friendAdd(Req req) {
        String me = req.uid();
        String uid2 = req.param("uid2");
        if (store.user(uid2) == null) return Reply.fail(201, "用户不存在");
        if (me.equals(uid2)) return Reply.fail(201, "不能添加自己为好友");
        if (areFriends(me, uid2)) return Reply.fail(201, "你们已经是好友了");
        if (blocked(me, uid2)) return Reply.fail(201, "对方已将你拉黑或你已将对方拉黑");
        if (!store.isVip(req.me) && set(friends, me).size() >= FREE_FRIENDS) {
            return Reply.fail(202, "好友数量已达上限，开通会员可添加更多好友", Reply.obj("aid", VIP_AID));
        }
        Apply theirs = pending(uid2, me);
        if (theirs != null) {
            theirs.state = 1;
            befriend(me, uid2);
            return Reply.ok("已添加为好友", Reply.obj());
        }
        Apply a = pending(me, uid2);
        if (a == null) {
            a = new Apply();
            a.from = me;
            a.to = uid2;
            applies.add(a);
        } else {
            applies.remove(a);
            applies.add(a);
        }
        a.pubdate = Dates.format(store.nowMs());
        Im.send(me, Conversation.ConversationType.PRIVATE, uid2, FriendAddMessage::new,
                "content", req.me.name + "请求添加" + store.user(uid2).name + "为好友");
        return Reply.ok("好友申请已发送", Reply.obj());
    }

    private Reply friendDel(Req req) {
        String me = req.uid();
        String uid2 = req.param("uid2");
        if (!areFriends(me, uid2)) return Reply.fail(201, "你们还不是好友");
        set(friends, me).remove(uid2);
        set(friends, uid2).remove(me);
        notes.getOrDefault(me, new HashMap<>()).remove(uid2);
        notes.getOrDefault(uid2, new HashMap<>()).remove(me);
        return Reply.ok("已删除好友", Reply.obj());
    }

    /** uid, uid2, content → the remark (empty clears it); friends only, at most 16 characters. */
    private Reply friendNote(Req req) {
        String uid2 = req.param("uid2");
        String content = req.param("content").trim();
        if (!areFriends(req.uid(), uid2)) return Reply.fail(201, "只能给好友设置备注");
        if (content.length() > 16) return Reply.fail(201, "备注最多16个字");
        Map<String, String> mine = notes.computeIfAbsent(req.uid(), k -> new HashMap<>());
        if (content.isEmpty()) mine.remove(uid2); else mine.put(uid2, content);
        return Reply.ok("备注已修改", Reply.obj());
    }

    private Reply blackAdd(Req req) {
        String uid2 = req.param("uid2");
        if (store.user(uid2) == null || uid2.equals(req.uid())) return Reply.fail(201, "用户不存在");
        set(blacklist, req.uid()).add(uid2);
        LocalStore.setBlacklisted(req.uid(), uid2, true);
        return Reply.ok("已加入黑名单", Reply.obj());
    }

    private Reply blackDel(Req req) {
        if (!set(blacklist, req.uid()).remove(req.param("uid2"))) return Reply.fail(201, "对方不在黑名单中");
        LocalStore.setBlacklisted(req.uid(), req.param("uid2"), false);
        return Reply.ok("已移出黑名单", Reply.obj());
    }

    /** uid, keywords → users whose name or mobile contains the keywords. */
    private Reply search(Req req) {
        String kw = req.param("keywords").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        if (!kw.isEmpty()) {
            for (Store.User u : store.users.values()) {
                if (!u.uid.equals(req.uid()) && (u.name.contains(kw) || u.mobile.contains(kw))) {
                    list.add(Reply.obj("id", u.uid, "portrait", u.avatar, "name", u.name, "my_name", u.name,
                            "state", areFriends(req.uid(), u.uid) ? 1 : 0, "pubdate", ""));
                }
            }
        }
        return Reply.ok(Reply.obj("total", list.size(), "list", list));
    }

    /** uid, page → the user's system messages, newest first. */
    private Reply sysList(Req req) {
        List<Map<String, Object>> all = new ArrayList<>(system.getOrDefault(req.uid(), List.of()));
        java.util.Collections.reverse(all);
        return Reply.ok(PostApi.page(all, req.intParam("page", 1)));
    }

    /** uid, mobile → {id} of the user with exactly that number, "" when none. */
    private Reply searchMobile(Req req) {
        Store.User u = store.userByMobile(req.param("mobile").trim());
        return Reply.ok(Reply.obj("id", u == null ? "" : u.uid));
    }

    // ---- helpers ----

    private static Set<String> set(Map<String, Set<String>> map, String uid) {
        return map.computeIfAbsent(uid, k -> new HashSet<>());
    }

    private boolean blocked(String a, String b) {
        return set(blacklist, a).contains(b) || set(blacklist, b).contains(a);
    }

    private Apply pending(String from, String to) {
        for (Apply a : applies) {
            if (a.from.equals(from) && a.to.equals(to) && a.state == 0) return a;
        }
        return null;
    }

    private void befriend(String a, String b) {
        set(friends, a).add(b);
        set(friends, b).add(a);
    }

    /** Display dates as the client shows them. */
    static final class Dates {
        private Dates() {
        }

        static String format(long ms) {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new java.util.Date(ms));
        }

        static String day(long ms) {
            return format(ms).substring(0, 10);
        }
    }
}
