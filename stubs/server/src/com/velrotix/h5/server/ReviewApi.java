// Stand-in for the app's backend, which can't be had: reviews a shop received, and who may review whom.
package com.velrotix.h5.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Endpoints review/Lists and review/State. The client has no call that writes a review: they
 * follow completed deals, which tests (or the order domain) record in-process.
 */
public final class ReviewApi {

    /** One review: from a buyer to a shop owner. type 1 good, 2 bad. */
    static final class Review {
        String id, fromUid, toUid, content, pubdate;
        int type;
        List<String> img;
    }

    private final Store store;
    private final List<Review> reviews = new ArrayList<>();
    /** "uid>uid2" pairs whose deal is complete and not yet reviewed. */
    private final Set<String> reviewable = new HashSet<>();
    private int nextId = 1;

    ReviewApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.any("review/Lists", this::list);
        r.member("review/State", this::state);
    }

    // ---- in-process access ----

    /** Records that buyer finished a deal with seller, so buyer may review seller once. */
    public void dealCompleted(String buyerUid, String sellerUid) {
        synchronized (store) {
            reviewable.add(buyerUid + ">" + sellerUid);
        }
    }

    /** Adds a review of toUid written by fromUid (type 1 good, 2 bad); returns its id. */
    public String addReview(String fromUid, String toUid, int type, String content, String... img) {
        synchronized (store) {
            Review rv = new Review();
            rv.id = String.valueOf(nextId++);
            rv.fromUid = fromUid;
            rv.toUid = toUid;
            rv.type = type;
            rv.content = content;
            rv.img = List.of(img);
            rv.pubdate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(store.nowMs()));
            reviews.add(rv);
            reviewable.remove(fromUid + ">" + toUid);
            return rv.id;
        }
    }

    /** Number of reviews the user received. */
    int countFor(String uid) {
        int n = 0;
        for (Review rv : reviews) if (rv.toUid.equals(uid)) n++;
        return n;
    }

    // ---- endpoints ----

    /** uid, uid2 (the shop owner), page → the reviews uid2 received, newest first. */
    private Reply list(Req req) {
        String owner = req.param("uid2");
        List<Review> found = new ArrayList<>();
        for (int i = reviews.size() - 1; i >= 0; i--) {
            if (reviews.get(i).toUid.equals(owner)) found.add(reviews.get(i));
        }
        List<Object> list = new ArrayList<>();
        for (Review rv : PostApi.slice(found, req.intParam("page", 1))) {
            Store.User from = store.user(rv.fromUid);
            list.add(Reply.obj("id", rv.id, "name", from == null ? "" : from.name, "content", rv.content,
                    "pubdate", rv.pubdate, "type", rv.type, "img", rv.img));
        }
        return Reply.ok(Reply.obj("total", PostApi.pages(found.size()), "list", list));
    }

    /** uid, uid2 → 200 when uid finished a deal with uid2 and has not reviewed it yet. */
    private Reply state(Req req) {
        String owner = req.param("uid2");
        if (owner.equals(req.me.uid)) return Reply.fail(201, "不能评价自己");
        if (!reviewable.contains(req.me.uid + ">" + owner)) return Reply.fail(201, "完成交易后才可评价");
        return Reply.ok(Reply.obj());
    }
}
