// Stand-in for the app's backend, which can't be had: the message centre (user/MsgList), read from the posts' comments and collects and the cards' follows.
package com.velrotix.h5.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoint user/MsgList (MessageActivity). type 1: comments others left on the user's posts and
 * the posters' answers to the user's comments; 2: the user's own comments and answers; 3: who
 * collected the user's posts; 5: who followed the user's card. Newest first, computed from what
 * {@link PostApi} and {@link ShopApi} hold.
 */
final class MessageApi {
    private final Store store;
    private final PostApi posts;
    private final ShopApi shops;

    MessageApi(Store store, PostApi posts, ShopApi shops) {
        this.store = store;
        this.posts = posts;
        this.shops = shops;
    }

    void register(Router r) {
        r.any("user/MsgList", this::list);
    }

    /** uid, type, page → {total (pages), list}; a guest's list is empty. */
    private Reply list(Req req) {
        List<Object[]> rows = new ArrayList<>(); // {ms, row}, in the order they happened
        String me = req.me == null ? null : req.me.uid;
        int type = req.intParam("type", 1);
        if (me != null && (type == 1 || type == 2)) {
            for (PostApi.Comment c : posts.comments.values()) {
                PostApi.Post p = posts.posts.get(c.postId);
                if (p == null || p.state == 3) continue;
                boolean onMine = p.uid.equals(me), byMe = c.fromUid.equals(me);
                if (type == 1 ? onMine && !byMe : byMe) rows.add(message(c.fromUid, c.content, c.pubSec, p));
                if (c.reply != null && (type == 1 ? byMe && !onMine : onMine && !byMe)) {
                    rows.add(message(p.uid, c.reply, c.replySec, p));
                }
            }
        } else if (me != null && type == 3) {
            for (PostApi.Post p : posts.posts.values()) {
                if (!p.uid.equals(me) || p.state == 3) continue;
                for (Map.Entry<String, Long> e : posts.collects.getOrDefault(p.id, new LinkedHashMap<>()).entrySet()) {
                    Map<String, Object> row = person(e.getKey(), e.getValue() / 1000);
                    row.put("info", post(p));
                    rows.add(new Object[]{e.getValue(), row});
                }
            }
        } else if (me != null && type == 5) {
            ShopApi.Card mine = shops.cardOf(me);
            for (ShopApi.Mark m : shops.follows) {
                if (mine != null && m.cardId.equals(mine.id)) rows.add(new Object[]{m.sec * 1000, person(m.uid, m.sec)});
            }
        }
        Collections.reverse(rows);
        rows.sort(Comparator.comparingLong(o -> -(Long) o[0]));
        int page = Math.max(1, req.intParam("page", 1));
        List<Object> list = new ArrayList<>();
        for (Object[] row : PostApi.slice(rows, page)) list.add(row[1]);
        return Reply.ok(Reply.obj("total", PostApi.pages(rows.size()), "list", list));
    }

    /** A comment or answer: its author in user (with the text), the post in info. */
    private Object[] message(String from, String content, long sec, PostApi.Post p) {
        Map<String, Object> user = person(from, sec);
        user.put("content", content);
        Map<String, Object> row = person(from, sec);
        row.put("user", user);
        row.put("info", post(p));
        return new Object[]{sec * 1000, row};
    }

    private Map<String, Object> person(String uid, long sec) {
        Store.User u = store.user(uid);
        return Reply.obj("uid", uid, "name", u == null ? "" : u.name, "avatar", u == null ? "" : u.avatar,
                "pubdate", MemberApi.date(sec));
    }

    private Map<String, Object> post(PostApi.Post p) {
        Map<String, Object> cat = posts.cat(p);
        String sub = (String) cat.get("typeid2_title");
        return Reply.obj("tid", p.id, "name", cat.get("typeid_title") + (sub.isEmpty() ? "" : "·" + sub),
                "content", p.content);
    }
}
