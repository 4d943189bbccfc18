// Stand-in for the app's backend, which can't be had: chat groups, their members, the group square, joining and quitting.
package com.velrotix.h5.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.velrotix.h5.rongyun.im.message.GroupSystemMessage;

import io.rong.imlib.LocalStore;
import io.rong.imlib.model.Conversation;

/**
 * Endpoints group/Info, group/User, Group/Square, Group/Lists, Group/Join and Group/Quit. The
 * client has no way to make a group, so groups come from {@link #addGroup}. A free group is
 * joined at once; a paid one only after its fee is paid ({@link #addMember} for the payment side).
 * Each change of members is told to the IM stand-in in this process, as the backend tells
 * RongCloud's server, so group messages reach the members.
 */
public final class GroupApi {
    private static final int STRIP = 20;

    private static final class Group {
        String id, name, avatar, owner, fee;
        boolean free;
        /** Members in the order they joined; the owner first. */
        final Set<String> members = new LinkedHashSet<>();
    }

    private final Store store;
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private int nextId = 101;

    GroupApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.any("group/Info", this::info);
        r.any("group/User", this::members);
        r.any("Group/Square", this::square);
        r.any("Group/Lists", this::myGroups);
        r.member("Group/Join", this::join);
        r.member("Group/Quit", this::quit);
    }

    // ---- in-process, for tests and the payment side ----

    /** Makes a group owned by a user (its first member); fee "" for a free group. Returns its id. */
    public String addGroup(String ownerUid, String name, String fee) {
        synchronized (store) {
            Group g = new Group();
            g.id = String.valueOf(nextId++);
            g.name = name;
            g.avatar = store.defaultAvatar;
            g.owner = ownerUid;
            g.fee = fee;
            g.free = fee.isEmpty();
            g.members.add(ownerUid);
            LocalStore.setMember(g.id, ownerUid, true);
            groups.put(g.id, g);
            return g.id;
        }
    }

    /** Adds a member (a paid group's fee was paid). */
    public void addMember(String groupId, String uid) {
        synchronized (store) {
            groups.get(groupId).members.add(uid);
            LocalStore.setMember(groupId, uid, true);
            welcome(groupId, uid);
        }
    }

    /** The group's fee ("" when free), or null when there is no such group. */
    String feeOf(String groupId) {
        synchronized (store) {
            Group g = groups.get(groupId);
            return g == null ? null : g.free ? "" : g.fee;
        }
    }

    public boolean isMember(String groupId, String uid) {
        synchronized (store) {
            Group g = groups.get(groupId);
            return g != null && g.members.contains(uid);
        }
    }

    // ---- endpoints ----

    /** uid, id → {info{id, name, avatar, num}, user[] the first members}; never null. */
    private Reply info(Req req) {
        Group g = groups.get(req.param("id"));
        if (g == null) {
            return Reply.fail(201, "群不存在", Reply.obj("total", 0, "user", List.of(),
                    "info", Reply.obj("id", req.param("id"), "name", "", "avatar", "", "num", "0")));
        }
        List<Map<String, Object>> strip = new ArrayList<>();
        for (String uid : g.members) {
            if (strip.size() == STRIP) break;
            Store.User u = store.user(uid);
            strip.add(Reply.obj("id", uid, "avatar", u.avatar, "name", u.name));
        }
        return Reply.ok(Reply.obj("total", g.members.size(), "user", strip, "info", Reply.obj("id", g.id,
                "name", g.name, "avatar", g.avatar, "num", String.valueOf(g.members.size()))));
    }

    /** uid, kw, page, id → members whose name contains kw; num = all members. */
    private Reply members(Req req) {
        Group g = groups.get(req.param("id"));
        if (g == null) return Reply.fail(201, "群不存在", Reply.obj("total", 0, "num", 0, "list", List.of()));
        String kw = req.param("kw").trim();
        List<Map<String, Object>> all = new ArrayList<>();
        for (String uid : g.members) {
            Store.User u = store.user(uid);
            if (kw.isEmpty() || u.name.contains(kw)) {
                all.add(Reply.obj("id", uid, "uid", uid, "name", u.name, "avatar", u.avatar));
            }
        }
        Map<String, Object> data = PostApi.page(all, req.intParam("page", 1));
        data.put("num", g.members.size());
        return Reply.ok(data);
    }

    /** uid, page, app_id → every group with the viewer's flags; is_real = the viewer is verified. */
    private Reply square(Req req) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Group g : groups.values()) {
            all.add(Reply.obj("id", g.id, "name", g.name, "avatar", g.avatar,
                    "num", String.valueOf(g.members.size()), "fee", g.free ? "0" : g.fee,
                    "fee_text", g.free ? "免费" : g.fee + "元入群", "is_free", g.free ? 1 : 0,
                    "is_add", g.members.contains(req.uid()) ? 1 : 0));
        }
        Map<String, Object> data = PostApi.page(all, req.intParam("page", 1));
        data.put("info", "认证用户可加入群聊，与同行交流");
        data.put("is_real", req.me != null && req.me.isReal > 0 ? 1 : 0);
        data.put("share", Reply.obj("url", "", "title", "群广场", "dec", "", "img", ""));
        return Reply.ok(data);
    }

    /** uid, page → the groups the user is in. */
    private Reply myGroups(Req req) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.contains(req.uid())) {
                all.add(Reply.obj("id", g.id, "name", g.name, "avatar", g.avatar));
            }
        }
        return Reply.ok(PostApi.page(all, req.intParam("page", 1)));
    }

    /** uid, id → joins a free group (a member already: 200); a paid one must be paid first. */
    private Reply join(Req req) {
        Group g = groups.get(req.param("id"));
        if (g == null) return Reply.fail(201, "群不存在");
        if (g.members.contains(req.uid())) return Reply.ok("你已在群中", Reply.obj());
        if (req.me.isReal == 0) return Reply.fail(201, "请先实名认证");
        if (!g.free) return Reply.fail(201, "请先支付入群费用");
        g.members.add(req.uid());
        LocalStore.setMember(g.id, req.uid(), true);
        welcome(g.id, req.uid());
        return Reply.ok("加入成功", Reply.obj());
    }

    /** The group's notice that a member joined; its provider colours the name from the 4th character on. */
    private void welcome(String groupId, String uid) {
        String name = store.user(uid).name;
        Im.send(uid, Conversation.ConversationType.GROUP, groupId, GroupSystemMessage::new,
                "content", "欢迎 " + name + "加入本群", "name", name, "uid", uid);
    }

    /** uid, id → leaves the group; the owner can't. */
    private Reply quit(Req req) {
        Group g = groups.get(req.param("id"));
        if (g == null || !g.members.contains(req.uid())) return Reply.fail(201, "你不在该群中");
        if (g.owner.equals(req.uid())) return Reply.fail(201, "群主不能退出群聊");
        g.members.remove(req.uid());
        LocalStore.setMember(g.id, req.uid(), false);
        return Reply.ok("已退出群聊", Reply.obj());
    }
}
