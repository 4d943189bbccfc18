// Stand-in for the app's backend, which can't be had: business cards (shops), follows, visits, the shop map, weekly stars and the map geocoder.
package com.velrotix.h5.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints card/* (card/DynList and card/NewList are PostApi's), info/Star and the Tencent-shaped
 * geocoder ws/geocoder/v1/ and keyword suggestions ws/place/v1/suggestion/. A user has at
 * most one card; follows point at the card id, visits are recorded when someone else opens it.
 */
public final class ShopApi {
    /** card/Lists shows at most this many shops ("仅展示100条"). */
    static final int LIST_CAP = 100;
    /** card/MapList and the geocoder look this far around the given point. */
    static final double MAP_RADIUS_KM = 20;
    static final long WEEK_SEC = 7 * 24 * 3600;
    /** The product opened from a members-only answer (202). */
    static final String VIP_AID = "1";

    static final List<String> COMPANY_TYPES = List.of("生产厂家", "贸易公司", "批发商", "个体商户");
    static final List<String> PRODUCTS = List.of("拉链", "纽扣", "织带", "花边", "衬布", "线", "商标", "包装");

    /** One business card. */
    public static final class Card {
        public String id, uid, uuid;
        public String name = "", position = "", company = "", address = "", content = "";
        public String mobile = "", logo = "", types = "", products = "";
        /** Set once a location was picked; otherwise the card has no place. */
        public Double lat, lng;
        public long createdSec;
    }

    /** A follow of a card, or a visit to one: who, which card, when. */
    static final class Mark {
        final String uid, cardId;
        final long sec;

        Mark(String uid, String cardId, long sec) {
            this.uid = uid;
            this.cardId = cardId;
            this.sec = sec;
        }
    }

    private final Store store;
    private final ReviewApi reviews;
    private final PostApi posts;
    private final Map<String, Card> cardsByUid = new LinkedHashMap<>();
    private final Map<String, Card> cardsById = new HashMap<>();
    final List<Mark> follows = new ArrayList<>();
    private final List<Mark> visits = new ArrayList<>();
    private int nextCardId = 501;

    ShopApi(Store store, ReviewApi reviews, PostApi posts) {
        this.store = store;
        this.reviews = reviews;
        this.posts = posts;
        // user/Info: is_card = the user has a card; its visitors and fans.
        store.profileParts.add((u, m) -> {
            Card c = cardsByUid.get(u.uid);
            m.put("is_card", c != null ? 1 : 0);
            m.put("caller_num", c == null ? 0 : distinctVisitors(c.id));
            m.put("fans_num", c == null ? 0 : fans(c.id));
        });
    }

    void register(Router r) {
        r.any("card/Types", this::types);
        r.any("card/Lists", this::list);
        r.any("card/My", this::my);
        r.any("card/Info", this::info);
        r.member("card/Add", this::add);
        r.member("card/Collect", this::collect);
        r.any("card/MyCollect", this::myCollect);
        r.any("card/MapList", this::mapList);
        r.member("card/PicDel", this::picDel);
        r.any("info/Star", this::stars);
        r.open("ws/geocoder/v1", this::geocoder);
        r.open("ws/place/v1/suggestion", this::suggestion);
    }

    // ---- in-process access for tests and other domains ----

    /** Makes (or replaces the fields of) the card of uid, as card/Add would; returns the card id. */
    public String putCard(String uid, String name, String company, String types, String products,
                          String address, double lat, double lng) {
        synchronized (store) {
            Card c = cardOrNew(uid);
            c.name = name;
            c.company = company;
            c.types = types;
            c.products = products;
            c.address = address;
            c.lat = lat;
            c.lng = lng;
            return c.id;
        }
    }

    /** The user's card, or null. */
    public Card cardOf(String uid) {
        synchronized (store) {
            return cardsByUid.get(uid);
        }
    }

    /** Every card as keyword search (search/Lists) lists it: its card/Lists row, with its place. */
    List<Map<String, Object>> searchCards() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Card c : cardsByUid.values()) {
            Map<String, Object> row = shopInfo(c);
            row.put("lat", c.lat);
            row.put("lng", c.lng);
            out.add(row);
        }
        return out;
    }

    /** Visits others paid to the card of owner, oldest first (empty without a card). */
    List<Mark> visitsTo(String ownerUid) {
        Card c = cardsByUid.get(ownerUid);
        List<Mark> out = new ArrayList<>();
        for (Mark m : visits) if (c != null && m.cardId.equals(c.id)) out.add(m);
        return out;
    }

    /** Whether uid follows the card of owner. */
    public boolean follows(String uid, String ownerUid) {
        synchronized (store) {
            Card c = cardsByUid.get(ownerUid);
            return c != null && indexOf(follows, uid, c.id) >= 0;
        }
    }

    // ---- endpoints ----

    private Reply types(Req req) {
        return Reply.ok(Reply.obj("types", COMPANY_TYPES, "products", PRODUCTS));
    }

    /**
     * types, products ("" = all), page, uid, coord "lat,lng", type 0 all / 1 verified / 2 VIP;
     * vip: up to 10 VIP shops, in the list's order.
     */
    private Reply list(Req req) {
        String types = req.param("types");
        String products = req.param("products");
        int type = req.intParam("type", 0);
        double[] at = latLng(req.param("coord"));
        String me = req.uid();
        List<Card> found = new ArrayList<>();
        for (Card c : cardsByUid.values()) {
            Store.User owner = store.user(c.uid);
            if (!types.isEmpty() && !types.equals(c.types)) continue;
            if (!products.isEmpty() && !c.products.contains(products)) continue;
            if (type == 1 && (owner == null || owner.isReal == 0)) continue;
            if (type == 2 && !store.isVip(owner)) continue;
            found.add(c);
        }
        Comparator<Card> order = at != null
                ? Comparator.comparingDouble(c -> c.lat == null ? Double.MAX_VALUE : km(at[0], at[1], c.lat, c.lng))
                : Comparator.comparingLong((Card c) -> c.createdSec).reversed();
        found.sort(order);
        if (found.size() > LIST_CAP) found = found.subList(0, LIST_CAP);
        List<Object> list = new ArrayList<>();
        for (Card c : PostApi.slice(found, req.intParam("page", 1))) {
            Map<String, Object> row = shopInfo(c);
            row.put("is_collect", indexOf(follows, me, c.id) >= 0 ? "1" : "0");
            row.put("near", at == null || c.lat == null ? "" : near(km(at[0], at[1], c.lat, c.lng)));
            list.add(row);
        }
        List<Object> vip = new ArrayList<>();
        List<Card> all = new ArrayList<>(cardsByUid.values());
        all.sort(order);
        for (Card c : all) {
            if (vip.size() < 10 && store.isVip(store.user(c.uid))) vip.add(starStore(c));
        }
        return Reply.ok(Reply.obj("total", PostApi.pages(found.size()), "vip", vip, "list", list));
    }

    /** uid → [the user's card]; 201 when the user has none (never an empty list). */
    private Reply my(Req req) {
        Card c = cardsByUid.get(req.uid());
        if (c == null) return Reply.fail(201, "您还没有创建名片", List.of());
        return Reply.ok(List.of(shopInfo(c)));
    }

    /** uid (viewer), uid2 (owner) → the card; 201 without one. Counters come with either code. */
    private Reply info(Req req) {
        String viewer = req.uid();
        String ownerUid = req.param("uid2");
        Card c = cardsByUid.get(ownerUid);
        Store.User owner = store.user(ownerUid);
        Map<String, Object> d = new LinkedHashMap<>();
        if (c != null) {
            if (!req.guest() && !viewer.equals(ownerUid)) visits.add(new Mark(viewer, c.id, store.nowSec()));
            d.put("id", c.id);
            d.put("uid", c.uid);
            d.put("uuid", c.uuid);
            d.put("name", c.name);
            d.put("position", c.position);
            d.put("company", c.company);
            d.put("address", c.address);
            d.put("content", c.content);
            d.put("types", c.types);
            d.put("products", c.products);
            d.put("logo", c.logo);
            d.put("is_logo", c.logo.isEmpty() ? 0 : 1);
            d.put("latitude", c.lat == null ? List.of() : List.of(String.valueOf(c.lat), String.valueOf(c.lng)));
            d.put("share_pic", c.logo);
            d.put("is_set", "1");
            d.put("is_collect", indexOf(follows, viewer, c.id) >= 0 ? "1" : "0");
        }
        d.put("is_real", String.valueOf(owner == null ? 0 : owner.isReal));
        d.put("is_vip", store.isVip(owner) ? "1" : "");
        d.put("review_num", String.valueOf(reviewCount(ownerUid)));
        d.put("caller_num", String.valueOf(c == null ? 0 : distinctVisitors(c.id)));
        d.put("fans_num", String.valueOf(c == null ? 0 : fans(c.id)));
        int[] counts = posts.shopCounts(ownerUid, viewer);
        d.put("photo_num", String.valueOf(counts[1]));
        d.put("new_num", String.valueOf(counts[0]));
        if (c == null) return Reply.fail(201, "暂无名片", d);
        return Reply.ok(d);
    }

    private int reviewCount(String uid) {
        return reviews.countFor(uid);
    }

    /** Creates or updates the user's one card. latitude is "lat,lng" from the map picker. */
    private Reply add(Req req) {
        String name = req.param("name").trim();
        String company = req.param("company").trim();
        String mobile = req.param("mobile").trim();
        if (name.isEmpty()) return Reply.fail(201, "请输入您的姓名");
        if (company.isEmpty()) return Reply.fail(201, "请输入您的公司名称");
        if (mobile.isEmpty()) mobile = req.me.mobile;
        boolean created = !cardsByUid.containsKey(req.me.uid);
        Card c = cardOrNew(req.me.uid);
        c.name = name;
        c.company = company;
        c.mobile = mobile;
        c.position = req.param("position").trim();
        c.address = req.param("address").trim();
        c.content = req.param("content");
        c.logo = req.param("logo");
        double[] at = latLng(req.param("latitude"));
        if (at != null) {
            c.lat = at[0];
            c.lng = at[1];
        }
        return Reply.ok(created ? "名片创建成功" : "名片已保存", Reply.obj("is_real", req.me.isReal));
    }

    /** uid, id (card id) → toggles following that card. */
    private Reply collect(Req req) {
        Card c = cardsById.get(req.param("id"));
        if (c == null) return Reply.fail(201, "名片不存在");
        if (c.uid.equals(req.me.uid)) return Reply.fail(201, "不能关注自己");
        int i = indexOf(follows, req.me.uid, c.id);
        boolean now = i < 0;
        if (now) follows.add(new Mark(req.me.uid, c.id, store.nowSec()));
        else follows.remove(i);
        return Reply.ok(now ? "关注成功" : "已取消关注",
                Reply.obj("is_collect", now ? "1" : "0", "total", String.valueOf(fans(c.id))));
    }

    /** page, uid, type 0 = cards I follow, 1 = users following my card (members only). */
    private Reply myCollect(Req req) {
        String me = req.uid();
        int type = req.intParam("type", 0);
        List<Card> found = new ArrayList<>();
        if (type == 1) {
            if (!store.isVip(store.user(me))) {
                return Reply.fail(202, "开通会员后可查看关注我的商家",
                        Reply.obj("aid", VIP_AID, "total", 0, "list", List.of(), "vip", List.of()));
            }
            Card mine = cardsByUid.get(me);
            for (int i = follows.size() - 1; i >= 0 && mine != null; i--) {
                Mark m = follows.get(i);
                Card theirs = cardsByUid.get(m.uid);
                if (m.cardId.equals(mine.id) && theirs != null) found.add(theirs);
            }
        } else {
            for (int i = follows.size() - 1; i >= 0; i--) {
                Mark m = follows.get(i);
                if (m.uid.equals(me)) found.add(cardsById.get(m.cardId));
            }
        }
        List<Object> list = new ArrayList<>();
        for (Card c : PostApi.slice(found, req.intParam("page", 1))) {
            Map<String, Object> row = shopInfo(c);
            row.put("is_collect", indexOf(follows, me, c.id) >= 0 ? "1" : "0");
            list.add(row);
        }
        return Reply.ok(Reply.obj("aid", "", "total", PostApi.pages(found.size()), "vip", List.of(), "list", list));
    }

    /** uid, lon, lat → the cards with a place within MAP_RADIUS_KM, nearest first. */
    private Reply mapList(Req req) {
        double lat, lng;
        try {
            lat = Double.parseDouble(req.param("lat"));
            lng = Double.parseDouble(req.param("lon"));
        } catch (NumberFormatException e) {
            return Reply.fail(201, "请先定位", Reply.obj("info", "", "list", List.of()));
        }
        List<Card> near = nearby(lat, lng);
        List<Object> list = new ArrayList<>();
        for (Card c : near) {
            Store.User owner = store.user(c.uid);
            int real = owner == null ? 0 : owner.isReal;
            int icon = store.isVip(owner) ? 3 : real == 1 ? 1 : real == 2 ? 2 : 0;
            list.add(Reply.obj("uid", c.uid, "name", c.name, "company", c.company, "address", c.address,
                    "products", c.products, "types", c.types, "logo", c.logo,
                    "latitude", c.lat, "longitud", c.lng, "icon", icon,
                    "is_vip", store.isVip(owner) ? 1 : 0, "is_real", real));
        }
        return Reply.ok(Reply.obj("info", "附近" + near.size() + "家商家", "list", list));
    }

    /** uid, pic → clears the picture from the card's logo. */
    private Reply picDel(Req req) {
        Card c = cardsByUid.get(req.me.uid);
        if (c != null && c.logo.equals(req.param("pic"))) c.logo = "";
        return Reply.ok("删除成功", Reply.obj());
    }

    /**
     * uid, type "1" = this week's popularity (visits and new followers of the card), else this
     * week's activity (cards visited and followed by the user). Top 50 card owners, plus the
     * viewer's own score and rank.
     */
    private Reply stars(Req req) {
        boolean popularity = "1".equals(req.param("type"));
        Map<String, Integer> score = new HashMap<>();
        List<String> ranked = ranking(popularity, score);
        List<Object> list = starStores(ranked, 50);
        String me = req.uid();
        int rank = ranked.indexOf(me) + 1;
        String label = popularity ? "人气值" : "活跃值";
        String info = rank == 0 ? "创建名片后即可参与本周排名"
                : "本周" + label + score.get(me) + "，排名第" + rank;
        return Reply.ok(Reply.obj("info", info, "score", String.valueOf(score.getOrDefault(me, 0)),
                "rand", rank == 0 ? ranked.size() + 1 : rank, "list", list));
    }

    /** This week's card owners on the popularity or the activity board, best first; fills in their scores. */
    private List<String> ranking(boolean popularity, Map<String, Integer> score) {
        long since = store.nowSec() - WEEK_SEC;
        for (Card c : cardsByUid.values()) score.put(c.uid, 0);
        for (List<Mark> marks : List.of(visits, follows)) {
            for (Mark m : marks) {
                if (m.sec < since) continue;
                Card c = cardsById.get(m.cardId);
                String who = popularity ? c.uid : m.uid;
                if (score.containsKey(who)) score.merge(who, 1, Integer::sum);
            }
        }
        List<String> ranked = new ArrayList<>(score.keySet());
        ranked.sort(Comparator.comparingInt((String uid) -> -score.get(uid))
                .thenComparingLong(uid -> cardsByUid.get(uid).createdSec));
        return ranked;
    }

    /** The board's first max shops as StarStore rows (info/Star's list, the recommended feed's strip). */
    List<Object> starStores(boolean popularity, int max) {
        return starStores(ranking(popularity, new HashMap<>()), max);
    }

    private List<Object> starStores(List<String> ranked, int max) {
        List<Object> list = new ArrayList<>();
        for (String uid : ranked) {
            if (list.size() < max) list.add(starStore(cardsByUid.get(uid)));
        }
        return list;
    }

    /**
     * Tencent reverse geocoding in Tencent's shape: location "lat,lng", poi_options
     * "page_size=N;page_index=M". The places are the stored cards with a place near the point.
     */
    private Reply geocoder(Req req) {
        double[] at = latLng(req.param("location"));
        if (at == null) return Reply.raw(310, "请求参数信息有误", Reply.obj("status", 310, "message", "请求参数信息有误"));
        int size = 10, index = 1;
        for (String opt : req.param("poi_options").split(";")) {
            String[] kv = opt.split("=");
            if (kv.length == 2 && kv[0].trim().equals("page_size")) size = parse(kv[1], size);
            if (kv.length == 2 && kv[0].trim().equals("page_index")) index = parse(kv[1], index);
        }
        List<Card> near = nearby(at[0], at[1]);
        List<Object> pois = new ArrayList<>();
        for (int i = (index - 1) * size; i >= 0 && i < near.size() && i < index * size; i++) {
            Card c = near.get(i);
            pois.add(Reply.obj("id", c.id, "title", c.company, "address", c.address, "category", c.types,
                    "location", Reply.obj("lat", c.lat, "lng", c.lng),
                    "_distance", Math.round(km(at[0], at[1], c.lat, c.lng) * 1000)));
        }
        String address = near.isEmpty() ? "" : near.get(0).address;
        return Reply.raw(0, "query ok", Reply.obj("status", 0, "message", "query ok",
                "result", Reply.obj("address", address, "pois", pois)));
    }

    /**
     * Tencent-shaped keyword suggestions: keyword, region (places in it come first), page_size,
     * page_index → the shops with a place whose company or address holds the keyword.
     */
    private Reply suggestion(Req req) {
        String keyword = req.param("keyword").trim();
        if (keyword.isEmpty()) return Reply.raw(310, "请求参数信息有误", Reply.obj("status", 310, "message", "请求参数信息有误"));
        String region = req.param("region");
        List<Card> found = new ArrayList<>();
        for (Card c : cardsByUid.values()) {
            if (c.lat != null && (c.company.contains(keyword) || c.address.contains(keyword))) found.add(c);
        }
        found.sort(Comparator.comparingInt(c -> !region.isEmpty() && c.address.contains(region) ? 0 : 1));
        int size = parse(req.param("page_size"), 10), index = parse(req.param("page_index"), 1);
        List<Object> data = new ArrayList<>();
        for (int i = (index - 1) * size; i >= 0 && i < found.size() && i < index * size; i++) {
            Card c = found.get(i);
            java.util.regex.Matcher m = AREA.matcher(c.address);
            m.find();
            data.add(Reply.obj("id", c.id, "title", c.company, "address", c.address,
                    "province", m.group(1) == null ? "" : m.group(1), "city", m.group(2) == null ? "" : m.group(2),
                    "district", m.group(3) == null ? "" : m.group(3), "adcode", "",
                    "location", Reply.obj("lat", c.lat, "lng", c.lng)));
        }
        return Reply.raw(0, "query ok", Reply.obj("status", 0, "message", "query ok", "count", found.size(), "data", data));
    }

    /** Province, city and district at the start of an address, each optional. */
    static final java.util.regex.Pattern AREA = java.util.regex.Pattern.compile("^(.+?省|.+?自治区)?(.+?市)?(.+?[区县])?");

    // ---- helpers ----

    private Card cardOrNew(String uid) {
        Card c = cardsByUid.get(uid);
        if (c == null) {
            c = new Card();
            c.id = String.valueOf(nextCardId++);
            c.uid = uid;
            c.uuid = store.randomHex(8);
            c.createdSec = store.nowSec();
            Store.User u = store.user(uid);
            c.mobile = u == null ? "" : u.mobile;
            cardsByUid.put(uid, c);
            cardsById.put(c.id, c);
        }
        return c;
    }

    /** Cards with a place within MAP_RADIUS_KM of the point, nearest first. */
    private List<Card> nearby(double lat, double lng) {
        List<Card> near = new ArrayList<>();
        for (Card c : cardsByUid.values()) {
            if (c.lat != null && km(lat, lng, c.lat, c.lng) <= MAP_RADIUS_KM) near.add(c);
        }
        near.sort(Comparator.comparingDouble(c -> km(lat, lng, c.lat, c.lng)));
        return near;
    }

    private Map<String, Object> shopInfo(Card c) {
        Store.User owner = store.user(c.uid);
        return Reply.obj("id", c.id, "uid", c.uid, "name", c.name, "company", c.company,
                "types", c.types, "products", c.products, "logo", c.logo,
                "avatar", owner == null ? "" : owner.avatar, "is_vip", store.isVip(owner) ? 1 : 0,
                "is_real", owner == null ? 0 : owner.isReal, "is_collect", "0", "near", "",
                "address", c.address);
    }

    private Map<String, Object> starStore(Card c) {
        Store.User owner = store.user(c.uid);
        return Reply.obj("uid", c.uid, "cid", c.id, "title", c.company, "name", c.name,
                "company", c.company, "avatar", owner == null ? "" : owner.avatar,
                "is_vip", store.isVip(owner) ? 1 : 0, "is_real", owner == null ? 0 : owner.isReal);
    }

    private int fans(String cardId) {
        int n = 0;
        for (Mark m : follows) if (m.cardId.equals(cardId)) n++;
        return n;
    }

    private int distinctVisitors(String cardId) {
        java.util.Set<String> who = new java.util.HashSet<>();
        for (Mark m : visits) if (m.cardId.equals(cardId)) who.add(m.uid);
        return who.size();
    }

    private static int indexOf(List<Mark> marks, String uid, String cardId) {
        for (int i = 0; i < marks.size(); i++) {
            if (marks.get(i).uid.equals(uid) && marks.get(i).cardId.equals(cardId)) return i;
        }
        return -1;
    }

    /** "lat,lng" → {lat, lng}; null when missing, unparsable or the 0,0 of "no location yet". */
    static double[] latLng(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            return lat == 0 && lng == 0 ? null : new double[] {lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** "850m" under a kilometre, else "1.2km". */
    static String near(double km) {
        return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
