// Stand-in for the app's backend, which can't be had: posts (feeds, detail, comments, collects, shields, phone reveal) and the home banners, notices, popups and barrage.
package com.velrotix.h5.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints info/Lists, info/Type, info/Banner, info/barrage, info/Popup, info/AdsClick,
 * info/Details, info/MList, info/Comments, info/Reply, info/CommentsDel, info/Shield,
 * info/Collect, info/PicClick, info/Chat, user/Collect, user/CollectDel, user/GetTel and info/Add
 * (the editor's new post); a shop page's posts (card/DynList, card/NewList) and
 * album (photo/Type, photo/Lists). Posts are also added in-process with {@link #addPost}.
 */
public final class PostApi {
    /** Page size of every post list. */
    static final int PAGE = 10;
    /** The membership product a 202 points at (MemberActivity's aid). */
    static final String VIP_AID = "1";
    /** Post kinds (cat.typeid): supply, demand, new product, works, promotion. */
    static final Map<Integer, String> KINDS = new LinkedHashMap<>();

    static {
        KINDS.put(1, "供应");
        KINDS.put(2, "需求");
        KINDS.put(13, "新品");
        KINDS.put(14, "作品");
        KINDS.put(38, "推广");
    }

    /** One post ("info"). */
    public static final class Post {
        public String id, uid, content = "", address = "", money = "";
        public int typeid, typeid2;
        /** 0 pictures, 1 video (img[0] is then the video). */
        public int types;
        public List<String> img = new ArrayList<>();
        /** Position, or null when the poster gave none. */
        public Double lat, lng;
        public int click, isTop;
        /** 0 under review, 1 visible, 2 rejected, 3 deleted. */
        public int state = 1;
        public long pubSec;
    }

    static final class Comment {
        String id, postId, fromUid, content;
        long pubSec;
        String reply;
        long replySec;
    }

    private final Store store;
    private int nextPost = 1, nextComment = 1, nextBanner = 1;
    final Map<String, Post> posts = new LinkedHashMap<>();
    /** uid → post id → when the user last opened it (browse history). */
    final Map<String, LinkedHashMap<String, Long>> views = new HashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    /** post id → (uid → collect time, seconds). */
    final Map<String, LinkedHashMap<String, Long>> collects = new HashMap<>();
    /** uid → uids whose posts they hide. */
    private final Map<String, Set<String>> shields = new HashMap<>();
    /** typeid → sub-categories {id, title}. */
    private final Map<Integer, List<Map<String, Object>>> categories = new HashMap<>();
    /** slot type ("" home, "3" goods, "8" works, ...) → banners. */
    private final Map<String, List<Map<String, Object>>> banners = new HashMap<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private final List<Map<String, Object>> popups = new ArrayList<>();
    /** popup id → uids it was shown to. */
    private final Map<String, Set<String>> popupShown = new HashMap<>();
    private final Map<String, Integer> bannerClicks = new HashMap<>();
    private final Map<String, Integer> picClicks = new HashMap<>();
    /** uid → day number → phone numbers revealed that day. */
    private final Map<String, Map<Long, Integer>> telReveals = new HashMap<>();
    /** Post kinds only members may list (the demand and works tabs answer 202 to others). */
    public final Set<Integer> membersOnly = new HashSet<>(List.of(2, 14));
    /** Free phone reveals per day for non-members; then points. */
    public int freeTelPerDay = 3;
    public int telScore = 10;

    /** Set by StubServer: info/Chat asks whether the viewer follows the poster's card, or is a friend. */
    ShopApi shops;
    ChatApi chat;
    /** Set by StubServer: the paid ads a demand post's detail shows. */
    MemberApi member;
    /** Set by StubServer: a new demand post reaches the subscribers of its category. */
    DemandApi demand;

    PostApi(Store store) {
        this.store = store;
        category(1, "原料", "成品", "设备");
        // Demand posts use the demand categories that subscriptions and ads choose from.
        List<Map<String, Object>> demand = new ArrayList<>(List.of(Reply.obj("id", 0, "title", "全部")));
        DemandApi.CATEGORIES.forEach((id, title) -> demand.add(Reply.obj("id", id, "title", title)));
        categories.put(2, demand);
        category(14, "设计", "摄影");
        // user/Info: pub_num = the user's posts not deleted.
        store.profileParts.add((u, m) -> m.put("pub_num",
                (int) posts.values().stream().filter(p -> p.uid.equals(u.uid) && p.state != 3).count()));
    }

    private void category(int typeid, String... titles) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(Reply.obj("id", 0, "title", "全部"));
        for (int i = 0; i < titles.length; i++) list.add(Reply.obj("id", typeid * 100 + i + 1, "title", titles[i]));
        categories.put(typeid, list);
    }

    void register(Router r) {
        r.any("info/Lists", this::list);
        r.any("info/Type", this::types);
        r.any("info/Banner", this::banners);
        r.any("info/barrage", this::barrage);
        r.any("info/Popup", this::popup);
        r.any("info/AdsClick", this::adsClick);
        r.any("info/Details", this::details);
        r.any("info/MList", this::more);
        r.any("info/PicClick", this::picClick);
        r.member("info/Comments", this::comment);
        r.member("info/Reply", this::reply);
        r.member("info/CommentsDel", this::deleteComment);
        r.member("info/Shield", this::shield);
        r.member("info/Collect", this::collect);
        r.member("user/Collect", this::collectList);
        r.member("user/CollectDel", this::deleteCollect);
        r.member("user/GetTel", this::telephone);
        r.member("info/Add", this::addInfo);
        r.member("info/Chat", this::chat);
        r.any("card/DynList", this::shopPosts);
        r.any("card/NewList", this::shopNewProducts);
        r.any("photo/Type", this::photoTypes);
        r.any("photo/Lists", this::photos);
    }

    /** uid, uid2 (the poster): 200 when the viewer follows the poster's card, is a friend, a member or the poster; no card → 201; else 202. */
    private Reply chat(Req req) {
        String uid2 = req.param("uid2");
        if (store.user(uid2) == null) return Reply.fail(201, "用户不存在");
        if (uid2.equals(req.me.uid) || store.isVip(req.me) || chat.areFriends(req.me.uid, uid2)
                || shops.follows(req.me.uid, uid2)) {
            return Reply.ok(Reply.obj());
        }
        if (shops.cardOf(uid2) == null) return Reply.fail(201, "对方还没有名片,无法私信");
        return Reply.fail(202, "请先关注对方,才可私信", Reply.obj("aid", VIP_AID));
    }

    // ---- in-process seeding (tests and other domains) ----

    /** Adds a visible post of the user; images are URLs. Returns the post for further settings. */
    public Post addPost(String uid, int typeid, int typeid2, String content, String... img) {
        synchronized (store) {
            Post p = new Post();
            p.id = String.valueOf(nextPost++);
            p.uid = uid;
            p.typeid = typeid;
            p.typeid2 = typeid2;
            p.content = content;
            p.img.addAll(List.of(img));
            p.pubSec = store.nowSec();
            posts.put(p.id, p);
            return p;
        }
    }

    /** Adds a banner to a slot ("" home, "3" goods detail, "8" works, ...); type/aid as ActivityUtils.openBanner reads them. */
    public Map<String, Object> addBanner(String slot, String pic, int type, String aid) {
        synchronized (store) {
            Map<String, Object> b = Reply.obj("id", String.valueOf(nextBanner++), "pic", pic, "type", type, "aid", aid,
                    "url", "", "appid", "", "way", "", "content", "", "pubdate", date(store.nowSec()));
            banners.computeIfAbsent(slot, k -> new ArrayList<>()).add(b);
            return b;
        }
    }

    /** Adds a home notice (type 1 goods, 2 person, 3 help, 4 article; aid the target). */
    public void addNotice(String title, String color, int type, String aid) {
        synchronized (store) {
            notices.add(Reply.obj("id", String.valueOf(nextBanner++), "title", title, "color", color, "type", type,
                    "aid", aid, "url", "", "way", "", "seconds", "3", "appid", ""));
        }
    }

    /** Adds a home popup ad; each user sees it once. */
    public void addPopup(String pic, int type, String aid) {
        synchronized (store) {
            popups.add(Reply.obj("id", String.valueOf(nextBanner++), "pic", pic, "type", type, "aid", aid,
                    "url", "", "appid", "", "way", ""));
        }
    }

    public int clicksOf(String bannerId) {
        synchronized (store) {
            return bannerClicks.getOrDefault(bannerId, 0);
        }
    }

    public int picClicksOf(String pic) {
        synchronized (store) {
            return picClicks.getOrDefault(pic, 0);
        }
    }

    public boolean collected(String uid, String postId) {
        synchronized (store) {
            return collects.getOrDefault(postId, new LinkedHashMap<>()).containsKey(uid);
        }
    }

    /**
     * uid, content, typeid, typeid2, mobile, typename, img (URLs joined by "|||"), latitude
     * ("lat,lng"), address, timing, type (0 pictures, 1 video: img is the video) → a new visible
     * post {id}. The publish gate of info/Issue applies again; a promotion costs its points.
     */
    private Reply addInfo(Req req) {
        String content = req.param("content").trim();
        int typeid = req.intParam("typeid", 0);
        if (content.isEmpty()) return Reply.fail(201, "请输入发布内容");
        if (!KINDS.containsKey(typeid)) return Reply.fail(201, "发布类型有误");
        Reply refusal = PublishApi.refusal(store, req.me, typeid, postsToday(req.me.uid));
        if (refusal != null) return refusal;
        if (typeid == 38) req.me.score -= PublishApi.PROMOTION_SCORE;
        List<String> img = new ArrayList<>();
        for (String url : req.param("img").split("\\|\\|\\|")) if (!url.trim().isEmpty()) img.add(url.trim());
        Post p = addPost(req.me.uid, typeid, req.intParam("typeid2", 0), content, img.toArray(new String[0]));
        p.types = req.intParam("type", 0) == 1 ? 1 : 0;
        p.address = req.param("address");
        double[] at = coord(req.param("latitude"));
        if (at != null) {
            p.lat = at[0];
            p.lng = at[1];
        }
        if (typeid == 2) {
            demand.postPublished(p.id, p.uid, p.typeid2, p.types == 0 && !img.isEmpty() ? img.get(0) : "", content,
                    String.valueOf(p.types));
        }
        return Reply.ok("发布成功", Reply.obj("id", p.id));
    }

    /** Supply and demand posts the user published today (server clock), deleted ones included. */
    int postsToday(String uid) {
        String today = date(store.nowSec()).substring(0, 10);
        int n = 0;
        for (Post p : posts.values()) {
            if (p.uid.equals(uid) && (p.typeid == 1 || p.typeid == 2) && date(p.pubSec).startsWith(today)) n++;
        }
        return n;
    }

    // ---- queries other domains use ----

    /** Whether the viewer may see the post in lists: visible, not deleted, poster not shielded. */
    boolean visibleTo(Post p, String viewer) {
        return p.state == 1 && !shields.getOrDefault(viewer, Set.of()).contains(p.uid);
    }

    static String date(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(sec * 1000));
    }

    /** A feed row (DynamicInfo.ListBean) of a post, as the viewer sees it. */
    Map<String, Object> row(Post p, String viewer) {
        Store.User u = store.user(p.uid);
        Map<String, Object> m = Reply.obj(
                "id", p.id, "type", "", "list", List.of(),
                "user", userBean(u, p.uid),
                "img", p.img, "img_num", String.valueOf(p.img.size()),
                "content", p.content, "content_len", p.content.length(), "money", p.money,
                "click", String.valueOf(p.click), "collect", String.valueOf(collectCount(p.id)),
                "is_collect", collects.getOrDefault(p.id, new LinkedHashMap<>()).containsKey(viewer) ? "1" : "0",
                "pubdate", date(p.pubSec), "company", "", "address", p.address,
                "latitude", p.lat == null ? List.of() : List.of(String.valueOf(p.lat), String.valueOf(p.lng)),
                "is_vip", store.isVip(u) ? 1 : 0, "is_real", u == null ? 0 : u.isReal,
                "cat", cat(p), "types", p.types, "is_top", p.isTop, "is_card", 0);
        return m;
    }

    Map<String, Object> userBean(Store.User u, String uid) {
        return Reply.obj("id", uid, "name", u == null ? "" : u.name, "avatar", u == null ? "" : u.avatar,
                "tel", u != null && u.mobile != null && !u.mobile.isEmpty() ? "1" : "0");
    }

    Map<String, Object> cat(Post p) {
        return Reply.obj("typeid", String.valueOf(p.typeid), "typeid_title", KINDS.getOrDefault(p.typeid, ""),
                "typeid2", String.valueOf(p.typeid2), "typeid2_title", subTitle(p));
    }

    private String subTitle(Post p) {
        for (Map<String, Object> c : categories.getOrDefault(p.typeid, List.of())) {
            if (c.get("id").equals(p.typeid2) && p.typeid2 != 0) return (String) c.get("title");
        }
        return "";
    }

    int collectCount(String postId) {
        return collects.getOrDefault(postId, new LinkedHashMap<>()).size();
    }

    /** The paged slice of a list: {total (pages), list}. */
    static Map<String, Object> page(List<?> all, int page, String... extra) {
        Map<String, Object> m = Reply.obj("total", pages(all.size()), "list", new ArrayList<>(slice(all, page)));
        for (int i = 0; i + 1 < extra.length; i += 2) m.put(extra[i], extra[i + 1]);
        return m;
    }

    /** The given page (from 1) of PAGE items; past the end an empty list. */
    static <T> List<T> slice(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    /** How many pages of PAGE items a count fills. */
    static int pages(int count) {
        return (count + PAGE - 1) / PAGE;
    }

    /** Distance in km between two positions. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** "lat,lng" → {lat, lng}, or null. */
    static double[] coord(String s) {
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- feeds ----

    /**
     * uid, typeid (100 all open kinds, 1000 posts of the users whose cards the viewer follows, else one kind),
     * typeid2 (0 all), order ("", "click", "collect"), coord ("lat,lng" sorts by distance), page.
     */
    private Reply list(Req req) {
        String viewer = req.uid();
        int typeid = req.intParam("typeid", 100);
        int typeid2 = req.intParam("typeid2", 0);
        String order = req.param("order");
        double[] here = coord(req.param("coord"));
        int page = Math.max(1, req.intParam("page", 1));
        Store.User me = req.me;
        if (membersOnly.contains(typeid) && !store.isVip(me)) {
            String msg = me == null ? "请先登录" : "开通会员，查看全部" + KINDS.get(typeid);
            return Reply.fail(202, msg, Reply.obj("aid", VIP_AID, "total", 0, "list", List.of()));
        }
        List<Post> found = new ArrayList<>();
        for (Post p : posts.values()) {
            if (!visibleTo(p, viewer)) continue;
            if (typeid == 1000) {
                if (me == null || !shops.follows(me.uid, p.uid)) continue;
            } else if (typeid == 100) {
                if (membersOnly.contains(p.typeid) && !store.isVip(me)) continue;
            } else if (p.typeid != typeid) {
                continue;
            }
            if (typeid2 != 0 && p.typeid2 != typeid2) continue;
            found.add(p);
        }
        Comparator<Post> newest = Comparator.<Post>comparingInt(p -> -p.isTop)
                .thenComparing(p -> -p.pubSec).thenComparing(p -> -Integer.parseInt(p.id));
        if (order.equals("click")) {
            found.sort(Comparator.<Post>comparingInt(p -> -p.click).thenComparing(newest));
        } else if (order.equals("collect")) {
            found.sort(Comparator.<Post>comparingInt(p -> -collectCount(p.id)).thenComparing(newest));
        } else if (here != null) {
            found.sort(Comparator.<Post>comparingDouble(p -> p.lat == null ? Double.MAX_VALUE : km(here[0], here[1], p.lat, p.lng))
                    .thenComparing(newest));
        } else {
            found.sort(newest);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Post p : found) rows.add(row(p, viewer));
        List<Object> popular = typeid == 100 ? shops.starStores(true, 10) : List.of();
        if (!popular.isEmpty()) {
            // The weekly boards' strips (type "1" popularity, else activity) among the first posts.
            rows.add(Math.min(3, rows.size()), Reply.obj("id", "", "type", "1", "list", popular));
            rows.add(Math.min(7, rows.size()), Reply.obj("id", "", "type", "2", "list", shops.starStores(false, 10)));
        }
        Map<String, Object> data = page(rows, page);
        data.put("collect", 0);
        data.put("aid", "");
        return Reply.ok(data);
    }

    /** uid, typeid, type → [{id, title}], "全部" (id 0) first. */
    private Reply types(Req req) {
        List<Map<String, Object>> list = categories.get(req.intParam("typeid", 0));
        return Reply.ok(list == null ? List.of(Reply.obj("id", 0, "title", "全部")) : list);
    }

    /** uid, type (slot) → {banner, notices (home slot only), privilege}. */
    private Reply banners(Req req) {
        String slot = req.param("type");
        return Reply.ok(Reply.obj(
                "banner", banners.getOrDefault(slot, List.of()),
                "notices", slot.isEmpty() ? notices : List.of(),
                "privilege", slot.equals("2") ? banners.getOrDefault("privilege", List.of()) : List.of()));
    }

    /** uid → {times, user[]}: the users who joined in the last 7 days, newest first, without the viewer. */
    private Reply barrage(Req req) {
        long since = store.nowSec() - ShopApi.WEEK_SEC;
        List<Map<String, Object>> users = new ArrayList<>();
        List<Store.User> all = new ArrayList<>(store.users.values());
        for (int i = all.size() - 1; i >= 0 && users.size() < 20; i--) {
            Store.User u = all.get(i);
            if (u.createdSec >= since && !u.uid.equals(req.uid())) {
                users.add(Reply.obj("uid", u.uid, "name", u.name, "avatar", u.avatar));
            }
        }
        return Reply.ok(Reply.obj("times", "近7天" + users.size() + "位新朋友加入", "user", users));
    }

    /** uid → [popup] for the first popup this user has not seen yet; 201 when none is left. */
    private Reply popup(Req req) {
        String uid = req.uid();
        for (Map<String, Object> p : popups) {
            Set<String> seen = popupShown.computeIfAbsent((String) p.get("id"), k -> new HashSet<>());
            if (seen.add(uid)) return Reply.ok(List.of(p));
        }
        return Reply.fail(201, "暂无广告", List.of());
    }

    /** uid, id, type (0 banner/popup, 1 notice) → counts the click. */
    private Reply adsClick(Req req) {
        bannerClicks.merge(req.param("id"), 1, Integer::sum);
        return Reply.ok(Reply.obj());
    }

    /** uid, id, pic → counts a picture view. */
    private Reply picClick(Req req) {
        picClicks.merge(req.param("pic"), 1, Integer::sum);
        return Reply.ok(Reply.obj());
    }

    // ---- detail and comments ----

    /** uid, id → GoodsDetailInfo; 202 (with the data) when the post is not visible. */
    private Reply details(Req req) {
        Post p = posts.get(req.param("id"));
        if (p == null) return Reply.fail(201, "信息不存在");
        String viewer = req.uid();
        p.click++;
        if (!req.guest()) {
            LinkedHashMap<String, Long> seen = views.computeIfAbsent(viewer, k -> new LinkedHashMap<>());
            seen.remove(p.id);
            seen.put(p.id, store.nowSec());
        }
        Store.User u = store.user(p.uid);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Comment> cs = new ArrayList<>();
        for (Comment c : comments.values()) if (c.postId.equals(p.id)) cs.add(c);
        for (int i = cs.size() - 1; i >= 0; i--) {
            Comment c = cs.get(i);
            Store.User from = store.user(c.fromUid);
            Map<String, Object> m = Reply.obj("id", c.id, "content", c.content, "pubdate", date(c.pubSec),
                    "from_uid", c.fromUid, "from_name", from == null ? "" : from.name, "is_hf", c.reply == null ? "0" : "1");
            if (c.reply != null) {
                m.put("hf", Reply.obj("from_uid", p.uid, "from_name", u == null ? "" : u.name,
                        "content", c.reply, "pubdate", date(c.replySec)));
            }
            list.add(m);
        }
        Map<String, Object> data = Reply.obj(
                "id", p.id, "tid", p.id, "click", String.valueOf(p.click), "collect", String.valueOf(collectCount(p.id)),
                "is_collect", collected(viewer, p.id) ? "1" : "0",
                "type", cat(p), "img", p.img, "img_num", String.valueOf(p.img.size()),
                "content", p.content, "content_len", p.content.length(), "pubdate", date(p.pubSec), "address", p.address,
                "latitude", p.lat == null ? List.of() : List.of(String.valueOf(p.lat), String.valueOf(p.lng)),
                "user", userBean(u, p.uid), "company", "", "is_vip", store.isVip(u) ? 1 : 0, "is_real", u == null ? 0 : u.isReal,
                "is_top", p.isTop, "types", p.types, "comments", list,
                "ads", p.typeid == 2 ? member.showAds(p.typeid2, 5) : List.of(), "ads_open", p.typeid == 2 ? 1 : 0);
        if (p.state != 1) return Reply.fail(202, "信息已下架", data);
        return Reply.ok(data);
    }

    /** uid, uid2, id → the poster's other visible posts of the same kind, newest first, at most 6. */
    private Reply more(Req req) {
        Post current = posts.get(req.param("id"));
        List<Map<String, Object>> list = new ArrayList<>();
        List<Post> all = new ArrayList<>(posts.values());
        for (int i = all.size() - 1; i >= 0 && list.size() < 6; i--) {
            Post p = all.get(i);
            if (p.uid.equals(req.param("uid2")) && p.state == 1 && !p.id.equals(req.param("id"))
                    && (current == null || p.typeid == current.typeid)) {
                list.add(Reply.obj("id", p.id, "types", String.valueOf(p.types), "img", p.img.isEmpty() ? "" : p.img.get(0),
                        "img_num", String.valueOf(p.img.size()), "content", p.content, "pubdate", date(p.pubSec)));
            }
        }
        return Reply.ok(Reply.obj("list", list));
    }

    /** uid, id (post), content. */
    private Reply comment(Req req) {
        Post p = posts.get(req.param("id"));
        String content = req.param("content").trim();
        if (p == null || p.state != 1) return Reply.fail(201, "信息不存在");
        if (content.isEmpty()) return Reply.fail(201, "请输入评论内容");
        if (content.length() > 200) return Reply.fail(201, "评论不能超过200字");
        Comment c = new Comment();
        c.id = String.valueOf(nextComment++);
        c.postId = p.id;
        c.fromUid = req.me.uid;
        c.content = content;
        c.pubSec = store.nowSec();
        comments.put(c.id, c);
        return Reply.ok("评论成功", Reply.obj("id", c.id));
    }

    /** uid, id (comment), content: the post's owner answers a comment, once. */
    private Reply reply(Req req) {
        Comment c = comments.get(req.param("id"));
        String content = req.param("content").trim();
        if (c == null) return Reply.fail(201, "评论不存在");
        if (!posts.get(c.postId).uid.equals(req.me.uid)) return Reply.fail(201, "只有发布者可以回复");
        if (c.reply != null) return Reply.fail(201, "已回复过该评论");
        if (content.isEmpty()) return Reply.fail(201, "请输入回复内容");
        c.reply = content;
        c.replySec = store.nowSec();
        return Reply.ok("回复成功", Reply.obj());
    }

    /** uid, id (comment): its author or the post's owner deletes it. */
    private Reply deleteComment(Req req) {
        Comment c = comments.get(req.param("id"));
        if (c == null) return Reply.fail(201, "评论不存在");
        if (!c.fromUid.equals(req.me.uid) && !posts.get(c.postId).uid.equals(req.me.uid)) return Reply.fail(201, "无权删除");
        comments.remove(c.id);
        return Reply.ok("删除成功", Reply.obj());
    }

    /** uid, uid2: the user hides uid2's posts. */
    private Reply shield(Req req) {
        String other = req.param("uid2");
        if (other.equals(req.me.uid)) return Reply.fail(201, "不能屏蔽自己");
        if (store.user(other) == null) return Reply.fail(201, "用户不存在");
        shields.computeIfAbsent(req.me.uid, k -> new LinkedHashSet<>()).add(other);
        return Reply.ok("屏蔽成功，将不再看到TA的动态", Reply.obj());
    }

    // ---- collects ----

    /** uid, id → toggles the collect; {is_collect, total}. */
    private Reply collect(Req req) {
        Post p = posts.get(req.param("id"));
        if (p == null || p.state == 3) return Reply.fail(201, "信息不存在");
        LinkedHashMap<String, Long> by = collects.computeIfAbsent(p.id, k -> new LinkedHashMap<>());
        boolean now = by.remove(req.me.uid) == null;
        if (now) by.put(req.me.uid, store.nowMs());
        return Reply.ok(now ? "收藏成功" : "已取消收藏",
                Reply.obj("is_collect", now ? "1" : "0", "total", String.valueOf(by.size())));
    }

    /** uid, typeid, page → the collected posts of that kind, newest collect first. */
    private Reply collectList(Req req) {
        int typeid = req.intParam("typeid", 0);
        List<Object[]> mine = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, Long>> e : collects.entrySet()) {
            Long at = e.getValue().get(req.me.uid);
            Post p = posts.get(e.getKey());
            if (at != null && p != null && p.state != 3 && (typeid <= 0 || p.typeid == typeid)) mine.add(new Object[]{at, p});
        }
        mine.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] o : mine) {
            Post p = (Post) o[1];
            Store.User u = store.user(p.uid);
            rows.add(Reply.obj(
                    "info", Reply.obj("id", p.id, "thumb", p.img.isEmpty() ? "" : p.img.get(0), "intro", p.content,
                            "pubdate", date(p.pubSec), "types", p.types, "state", p.state),
                    "type", cat(p),
                    "user", Reply.obj("id", p.uid, "name", u == null ? "" : u.name, "avatar", u == null ? "" : u.avatar),
                    "collect_total", collectCount(p.id)));
        }
        return Reply.ok(page(rows, Math.max(1, req.intParam("page", 1))));
    }

    /** uid, id (post) → removes the collect. */
    private Reply deleteCollect(Req req) {
        LinkedHashMap<String, Long> by = collects.get(req.param("id"));
        if (by == null || by.remove(req.me.uid) == null) return Reply.fail(201, "未收藏");
        return Reply.ok("已取消收藏", Reply.obj());
    }

    // ---- phone ----

    /**
     * uid, uid2, type (0 free reveal, 1 pay points) → {tel}. Members see numbers freely; others
     * get {@link #freeTelPerDay} a day, then 202 with the points price ({num, integral, aid}).
     */
    private Reply telephone(Req req) {
        Store.User other = store.user(req.param("uid2"));
        if (other == null) return Reply.fail(201, "用户不存在");
        Store.User me = req.me;
        long day = store.nowSec() / 86400;
        Map<Long, Integer> used = telReveals.computeIfAbsent(me.uid, k -> new HashMap<>());
        if (req.intParam("type", 0) == 1) {
            if (me.score < telScore) return Reply.fail(201, "积分不足");
            me.score -= telScore;
        } else if (!store.isVip(me) && !me.uid.equals(other.uid) && used.getOrDefault(day, 0) >= freeTelPerDay) {
            return Reply.fail(202, "今日免费查看次数已用完，开通会员无限查看",
                    Reply.obj("aid", VIP_AID, "num", String.valueOf(telScore), "integral", String.valueOf(me.score)));
        }
        used.merge(day, 1, Integer::sum);
        return Reply.ok(Reply.obj("tel", other.mobile));
    }

    // ---- a shop's posts and album ----

    /** The owner's posts the viewer may see, newest first, of one kind (0 all). */
    private List<Post> postsOf(String owner, String viewer, int typeid) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.uid.equals(owner) && visibleTo(p, viewer) && (typeid == 0 || p.typeid == typeid)) out.add(p);
        }
        out.sort(Comparator.<Post>comparingLong(p -> -p.pubSec).thenComparing(p -> -Integer.parseInt(p.id)));
        return out;
    }

    /** The pictures of the owner's picture posts (not videos), newest post first: {pic, index, id (post), title}. */
    private List<Map<String, Object>> photosOf(String owner, String viewer, int typeid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Post p : postsOf(owner, viewer, typeid)) {
            if (p.types != 0) continue;
            for (int i = 0; i < p.img.size(); i++) {
                out.add(Reply.obj("pic", p.img.get(i), "index", i, "id", p.id, "title", p.content));
            }
        }
        return out;
    }

    /** The owner's posts of the posts tab: all but new products (card/NewList) and works, which have their own lists. */
    private List<Post> dynamicsOf(String owner, String viewer) {
        List<Post> out = postsOf(owner, viewer, 0);
        out.removeIf(p -> p.typeid == 13 || p.typeid == 14);
        return out;
    }

    /** Counters of a shop page: [posts tab, photos] of the owner as the viewer sees them. */
    int[] shopCounts(String owner, String viewer) {
        return new int[]{dynamicsOf(owner, viewer).size(), photosOf(owner, viewer, 0).size()};
    }

    /** uid, uid2 (owner), page → the owner's posts as feed rows. */
    private Reply shopPosts(Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Post p : dynamicsOf(req.param("uid2"), req.uid())) rows.add(row(p, req.uid()));
        Map<String, Object> data = page(rows, Math.max(1, req.intParam("page", 1)));
        data.put("collect", 0);
        data.put("aid", "");
        return Reply.ok(data);
    }

    /** uid, uid2 (owner), page → the owner's new products (kind 13): {id, tel, content, pubdate, img}. */
    private Reply shopNewProducts(Req req) {
        Store.User owner = store.user(req.param("uid2"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Post p : postsOf(req.param("uid2"), req.uid(), 13)) {
            rows.add(Reply.obj("id", p.id, "tel", owner == null ? "" : owner.mobile, "content", p.content,
                    "pubdate", date(p.pubSec), "img", p.img));
        }
        return Reply.ok(page(rows, Math.max(1, req.intParam("page", 1))));
    }

    /** uid, uid2 (owner) → {state (1 when the owner is a member: the type filter is open), list: "全部" then the kinds with pictures}. */
    private Reply photoTypes(Req req) {
        String owner = req.param("uid2");
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(Reply.obj("id", 0, "title", "全部"));
        for (Map.Entry<Integer, String> k : KINDS.entrySet()) {
            if (!photosOf(owner, req.uid(), k.getKey()).isEmpty()) list.add(Reply.obj("id", k.getKey(), "title", k.getValue()));
        }
        return Reply.ok(Reply.obj("state", store.isVip(store.user(owner)) ? 1 : 0, "list", list));
    }

    /** uid, uid2 (owner), typeid (0 or absent: all), page → the owner's pictures. */
    private Reply photos(Req req) {
        List<Map<String, Object>> all = photosOf(req.param("uid2"), req.uid(), req.intParam("typeid", 0));
        return Reply.ok(page(all, Math.max(1, req.intParam("page", 1))));
    }
}
