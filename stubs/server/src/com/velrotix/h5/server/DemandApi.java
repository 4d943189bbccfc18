// Stand-in for the app's backend, which can't be had: demand subscriptions and the messages they bring.
package com.velrotix.h5.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.velrotix.h5.rongyun.im.message.DemandMessage;

import io.rong.imlib.model.Conversation;

/**
 * Endpoints Demand/Cat, Demand/Add and Demand/Msg. A user subscribes to demand sub-categories;
 * each demand post published afterwards in one of them ({@link #postPublished}, called by the
 * domain that stores posts) becomes a message in the subscribers' lists.
 */
public final class DemandApi {
    /** The demand sub-categories (typeid2 of demand posts), id → title. */
    public static final Map<Integer, String> CATEGORIES = new LinkedHashMap<>();
    /** How many categories a VIP and any other user may subscribe to. */
    static final int VIP_NUM = 10, OTHER_NUM = 3;

    static {
        String[] titles = {"面料", "辅料", "纽扣", "拉链", "织带", "花边", "衬布", "线带", "包装", "印花", "刺绣", "其他"};
        for (int i = 0; i < titles.length; i++) CATEGORIES.put(i + 1, titles[i]);
    }

    private final Store store;
    private final Map<String, Set<Integer>> subscriptions = new LinkedHashMap<>();
    /** Messages per uid, newest first. */
    private final Map<String, List<Map<String, Object>>> messages = new LinkedHashMap<>();

    DemandApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.any("Demand/Cat", this::categories);
        r.member("Demand/Add", this::subscribe);
        r.any("Demand/Msg", this::messageList);
    }

    /**
     * A demand post was published: every other user subscribed to its sub-category gets a
     * message. types "0" = the post has pictures (thumb shown), "1" = a video.
     */
    public void postPublished(String postId, String ownerUid, int typeid2, String thumb, String intro, String types) {
        synchronized (store) {
            for (Map.Entry<String, Set<Integer>> s : subscriptions.entrySet()) {
                if (s.getKey().equals(ownerUid) || !s.getValue().contains(typeid2)) continue;
                messages.computeIfAbsent(s.getKey(), k -> new ArrayList<>()).add(0, Reply.obj("id", postId,
                        "thumb", thumb, "intro", intro, "pubdate", MemberApi.date(store.nowSec()), "types", types));
                Im.send(Im.SUBSCRIPTION_UID, Conversation.ConversationType.PRIVATE, s.getKey(), DemandMessage::new,
                        "id", postId, "title", CATEGORIES.get(typeid2), "content", intro, "pic", thumb);
            }
        }
    }

    private Reply categories(Req req) {
        Set<Integer> mine = req.me == null ? Set.of() : subscriptions.getOrDefault(req.me.uid, Set.of());
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, String> c : CATEGORIES.entrySet()) {
            list.add(Reply.obj("id", String.valueOf(c.getKey()), "title", c.getValue(),
                    "is_set", mine.contains(c.getKey()) ? 1 : 0));
        }
        return Reply.ok(Reply.obj("vip_num", VIP_NUM, "other_num", OTHER_NUM, "list", list));
    }

    /** uid, typeid "3,5,8" (or "" for none) → replaces the user's subscriptions. */
    private Reply subscribe(Req req) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (String id : req.param("typeid").split(",")) {
            if (id.trim().isEmpty()) continue;
            try {
                int cat = Integer.parseInt(id.trim());
                if (!CATEGORIES.containsKey(cat)) return Reply.fail(201, "分类不存在");
                ids.add(cat);
            } catch (NumberFormatException e) {
                return Reply.fail(201, "分类不存在");
            }
        }
        boolean vip = store.isVip(req.me);
        if (ids.size() > (vip ? VIP_NUM : OTHER_NUM)) {
            return vip ? Reply.fail(201, "最多订阅" + VIP_NUM + "个分类")
                    : Reply.fail(202, "普通用户最多订阅" + OTHER_NUM + "个分类，开通会员可订阅" + VIP_NUM + "个",
                    Reply.obj("aid", MemberApi.VIP_AID));
        }
        subscriptions.put(req.me.uid, ids);
        return Reply.ok(ids.isEmpty() ? "已取消订阅" : "订阅成功", Reply.obj());
    }

    private Reply messageList(Req req) {
        List<Map<String, Object>> rows = req.me == null ? List.of() : messages.getOrDefault(req.me.uid, List.of());
        return Reply.ok(PostApi.page(rows, Math.max(1, req.intParam("page", 1))));
    }
}
