// Stand-in for the app's backend, which can't be had: keyword search, search history, search by picture and by mobile number.
package com.velrotix.h5.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/** Endpoints search/Lists, search/History, search/Del, search/Pic and search/Mobile. */
public final class SearchApi {
    /** Pictures less similar than this (0..1) are left out of picture-search results. */
    static final double MIN_SIMILARITY = 0.75;

    private final Store store;
    private final PostApi posts;
    /** The shops (business cards) the "vip" and "card" tabs search. */
    private final ShopApi shops;
    /** The uploaded pictures search by picture compares. */
    private final PublishApi publish;
    /** uid → keywords, newest first, distinct. */
    private final Map<String, List<String>> history = new HashMap<>();
    /** Every search: {keyword, seconds}, for the hot list. */
    private final List<Object[]> searches = new ArrayList<>();
    /** picture URL → its features, computed once. */
    private final Map<String, double[]> features = new HashMap<>();

    SearchApi(Store store, PostApi posts, ShopApi shops, PublishApi publish) {
        this.store = store;
        this.posts = posts;
        this.shops = shops;
        this.publish = publish;
    }

    void register(Router r) {
        r.any("search/Lists", this::list);
        r.any("search/History", this::history);
        r.member("search/Del", this::clear);
        r.any("search/Pic", this::byPicture);
    }

    // ---- keywords ----

    /**
     * uid, keywords, type (info, vip, card, user), typeid (post kind for info), coord, page →
     * {num[4] counts of the four tabs, total pages, list}.
     */
    private Reply list(Req req) {
        String viewer = req.uid();
        String key = req.param("keywords").trim();
        String type = req.param("type");
        if (key.isEmpty()) return Reply.fail(201, "请输入关键字");
        String needle = key.toLowerCase(Locale.ROOT);
        double[] here = PostApi.coord(req.param("coord"));
        int typeid = req.intParam("typeid", 0);

        List<Map<String, Object>> info = new ArrayList<>();
        List<PostApi.Post> all = new ArrayList<>(posts.posts.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            PostApi.Post p = all.get(i);
            if (!posts.visibleTo(p, viewer) || (typeid > 0 && p.typeid != typeid)) continue;
            if (p.content.toLowerCase(Locale.ROOT).contains(needle)) {
                Map<String, Object> row = posts.row(p, viewer);
                row.put("types", String.valueOf(p.types));
                row.put("type", posts.cat(p));
                info.add(row);
            }
        }
        List<Map<String, Object>> vip = new ArrayList<>(), card = new ArrayList<>();
        for (Map<String, Object> c : shops.searchCards()) {
            String text = (c.getOrDefault("company", "") + " " + c.getOrDefault("name", "") + " "
                    + c.getOrDefault("products", "")).toLowerCase(Locale.ROOT);
            if (!text.contains(needle)) continue;
            Map<String, Object> row = new LinkedHashMap<>(c);
            Object lat = c.get("lat"), lng = c.get("lng");
            row.put("near", here != null && lat instanceof Double && lng instanceof Double
                    ? String.format(Locale.ROOT, "%.1fkm", PostApi.km(here[0], here[1], (Double) lat, (Double) lng)) : "");
            card.add(row);
            if (Integer.valueOf(1).equals(c.get("is_vip"))) vip.add(row);
        }
        List<Map<String, Object>> users = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.name != null && u.name.toLowerCase(Locale.ROOT).contains(needle)) {
                users.add(Reply.obj("id", u.uid, "uid", u.uid, "name", u.name, "avatar", u.avatar));
            }
        }
        remember(viewer, key);
        List<Map<String, Object>> shown = type.equals("vip") ? vip : type.equals("card") ? card
                : type.equals("user") ? users : info;
        Map<String, Object> data = PostApi.page(shown, Math.max(1, req.intParam("page", 1)));
        data.put("num", List.of(String.valueOf(info.size()), String.valueOf(vip.size()),
                String.valueOf(card.size()), String.valueOf(users.size())));
        return Reply.ok(data);
    }

    private void remember(String uid, String key) {
        List<String> mine = history.computeIfAbsent(uid, k -> new ArrayList<>());
        mine.remove(key);
        mine.add(0, key);
        searches.add(new Object[]{key, store.nowSec()});
    }

    /** uid → {history: the user's last 10 keywords, hot: the 10 most searched of the last 30 days}. */
    private Reply history(Req req) {
        List<String> mine = history.getOrDefault(req.uid(), List.of());
        Map<String, Integer> counts = new LinkedHashMap<>();
        long since = store.nowSec() - 30L * 24 * 3600;
        for (int i = searches.size() - 1; i >= 0; i--) {
            if ((Long) searches.get(i)[1] >= since) counts.merge((String) searches.get(i)[0], 1, Integer::sum);
        }
        List<String> hot = new ArrayList<>(counts.keySet());
        hot.sort((a, b) -> counts.get(b) - counts.get(a));
        return Reply.ok(Reply.obj("history", new ArrayList<>(mine.subList(0, Math.min(10, mine.size()))),
                "hot", new ArrayList<>(hot.subList(0, Math.min(10, hot.size())))));
    }

    /** uid → forgets the user's keywords. */
    private Reply clear(Req req) {
        history.remove(req.me.uid);
        return Reply.ok("已清空搜索记录", Reply.obj());
    }

    // ---- pictures ----

    /**
     * ?uid, ?uid2 + one image part → the stored post pictures (only uid2's when given) that look
     * like the upload, most similar first: {total, list[{pic, avatar, uid, score}]}. 201 when
     * the upload is not a picture.
     */
    private Reply byPicture(Req req) {
        Req.FilePart file = req.firstFile();
        byte[] upload = file == null ? null : file.bytes;
        double[] query = upload == null ? null : features(upload);
        if (query == null) return Reply.fail(201, "搜索失败", Reply.obj("total", 0, "list", List.of()));
        String owner = req.param("uid2");
        String viewer = req.uid();
        List<Object[]> hits = new ArrayList<>();
        Map<String, Boolean> seen = new HashMap<>();
        for (PostApi.Post p : posts.posts.values()) {
            if (!posts.visibleTo(p, viewer) || p.types == 1 || (!owner.isEmpty() && !p.uid.equals(owner))) continue;
            for (String pic : p.img) {
                if (seen.put(pic, true) != null) continue;
                double[] f = features.computeIfAbsent(pic, k -> {
                    byte[] bytes = publish.file(k);
                    return bytes == null ? null : features(bytes);
                });
                if (f == null) continue;
                double score = similarity(query, f);
                if (score >= MIN_SIMILARITY) hits.add(new Object[]{score, pic, p.uid});
            }
        }
        hits.sort((a, b) -> Double.compare((Double) b[0], (Double) a[0]));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] h : hits) {
            Store.User u = store.user((String) h[2]);
            list.add(Reply.obj("pic", h[1], "avatar", u == null ? "" : u.avatar, "uid", h[2],
                    "score", String.format(Locale.ROOT, "%.2f", (Double) h[0])));
        }
        return Reply.ok(PostApi.page(list, 1));
    }

    /**
     * A picture's features: 64 bits of difference hash over a 9x8 grey thumbnail (1.0/0.0),
     * then a 4x4x4 colour histogram normalised to sum 1. Null when the bytes are no picture.
     */
    static double[] features(byte[] bytes) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
        if (img == null || img.getWidth() == 0 || img.getHeight() == 0) return null;
        double[] f = new double[64 + 64];
        double[][] grey = new double[8][9];
        int w = img.getWidth(), h = img.getHeight();
        int[][] counts = new int[8][9];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
                int gy = y * 8 / h, gx = x * 9 / w;
                grey[gy][gx] += 0.299 * r + 0.587 * g + 0.114 * b;
                counts[gy][gx]++;
                f[64 + (r >> 6) * 16 + (g >> 6) * 4 + (b >> 6)] += 1.0 / (w * h);
            }
        }
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                double left = grey[y][x] / Math.max(1, counts[y][x]);
                double right = grey[y][x + 1] / Math.max(1, counts[y][x + 1]);
                f[y * 8 + x] = left > right ? 1 : 0;
            }
        }
        return f;
    }

    /** 0..1: half the share of equal hash bits, half the histogram intersection. */
    static double similarity(double[] a, double[] b) {
        int same = 0;
        for (int i = 0; i < 64; i++) if (a[i] == b[i]) same++;
        double overlap = 0;
        for (int i = 64; i < a.length; i++) overlap += Math.min(a[i], b[i]);
        return 0.5 * same / 64 + 0.5 * overlap;
    }
}
