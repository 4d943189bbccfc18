// Stand-in for the app's backend, which can't be had: the publish gate, uploads and the uploaded files themselves.
package com.velrotix.h5.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Endpoints info/Issue (may this user publish this kind of post?), upload/Pic, info/UpFile and
 * info/Upload (one file each, answered with its URL), info/WxCode (the code to scan for a card,
 * kept with the files), GET files/... (the uploaded files and the server's placeholder
 * pictures), and the user's own lists: user/Caller (who visited my card), user/Like (my product
 * preferences), user/Pub, user/PubDel and user/Refresh (my posts), user/History (posts I opened).
 */
public final class PublishApi {
    /** The membership product a 202 points at (MemberActivity's aid). */
    static final String VIP_AID = "1";
    /** Supply and demand posts a day without and with membership. */
    static final int FREE_PER_DAY = 3;
    static final int VIP_PER_DAY = 20;
    /** Points one promotion post costs. */
    static final int PROMOTION_SCORE = 10;
    /** Bumps of my posts a day without membership; members bump freely. */
    static final int FREE_REFRESH_PER_DAY = 1;
    /** Side of the card's QR code picture, in pixels. */
    static final int CODE_SIZE = 430;

    /** An uploaded file. */
    static final class StoredFile {
        final String uid, type;
        final byte[] bytes;

        StoredFile(String uid, String type, byte[] bytes) {
            this.uid = uid;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final Store store;
    private final ShopApi shops;
    private final PostApi posts;
    /** Path under files/ → the file. */
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** uid → day number → bumps used that day. */
    private final Map<String, Map<Long, Integer>> refreshes = new HashMap<>();

    PublishApi(Store store, ShopApi shops, PostApi posts) {
        this.store = store;
        this.shops = shops;
        this.posts = posts;
    }

    void register(Router r) {
        r.member("info/Issue", this::issue);
        r.member("upload/Pic", req -> upload(req, req.param("type")));
        r.member("info/UpFile", req -> upload(req, "info"));
        r.member("info/Upload", req -> upload(req, "info"));
        r.member("card/Upload", req -> upload(req, "card"));
        r.open("files/*", this::serveFile);
        r.any("info/WxCode", this::wxCode);
        r.member("user/Caller", this::visitors);
        r.member("user/Like", this::likes);
        r.member("user/Pub", this::myPosts);
        r.member("user/PubDel", this::deletePost);
        r.member("user/Refresh", this::refresh);
        r.member("user/History", this::history);
    }

    /**
     * uid, typeid (1 supply, 2 demand, 14 works, 38 promotion) → the rules and quotas. 200 lets the
     * editor open; 202 (with aid) when a non-member used up the day's posts; 203 when promotion is
     * asked for without verification; 201 when a member used up the day's posts or points are short.
     */
    private Reply issue(Req req) {
        Store.User u = req.me;
        int typeid = req.intParam("typeid", 0);
        boolean vip = store.isVip(u);
        boolean verified = u.isReal > 0;
        int used = posts.postsToday(u.uid);
        int limit = vip ? VIP_PER_DAY : FREE_PER_DAY;
        String info;
        switch (typeid) {
            case 1:
            case 2:
                info = "非会员每天可发布" + FREE_PER_DAY + "条，会员每天可发布" + VIP_PER_DAY + "条，今日已发布" + used + "条";
                break;
            case 14:
                info = "作品发布后需付费查看，收入计入交易记录";
                break;
            case 38:
                info = "推广需实名认证，每条消耗" + PROMOTION_SCORE + "积分";
                break;
            default:
                return Reply.fail(201, "发布类型有误");
        }
        Map<String, Object> data = Reply.obj("aid", VIP_AID, "info", info, "is_vip", vip ? 1 : 0,
                "is_auto", verified ? 1 : 0, "is_mobile", 1, "mobile", u.mobile, "integral", u.score,
                "score", String.valueOf(u.score), "p_score", PROMOTION_SCORE, "u_num", used,
                "p_vip_num", VIP_PER_DAY, "p_vip_rem_num", Math.max(0, VIP_PER_DAY - used),
                "num", String.valueOf(Math.max(0, limit - used)), "is_timing", 0, "times", List.of(), "ptimes", List.of());
        Reply refusal = refusal(store, u, typeid, used);
        return refusal == null ? Reply.ok(data) : Reply.fail(refusal.code, refusal.msg, data);
    }

    /**
     * Why the user may not publish this kind now, or null: promotion needs verification (203) and
     * its points (201); supply and demand have a daily number, beyond which non-members are
     * offered membership (202 with aid) and members refused (201).
     */
    static Reply refusal(Store store, Store.User u, int typeid, int usedToday) {
        boolean vip = store.isVip(u);
        if (typeid == 38 && u.isReal <= 0) return Reply.fail(203, "实名认证才可使用自动发帖", Reply.obj("aid", VIP_AID));
        if (typeid == 38 && u.score < PROMOTION_SCORE) return Reply.fail(201, "积分不足，推广每条需" + PROMOTION_SCORE + "积分");
        if ((typeid == 1 || typeid == 2) && usedToday >= (vip ? VIP_PER_DAY : FREE_PER_DAY)) {
            return vip ? Reply.fail(201, "今日发布次数已用完")
                    : Reply.fail(202, "非会员每天可发布" + FREE_PER_DAY + "条，开通会员可发布更多", Reply.obj("aid", VIP_AID));
        }
        return null;
    }

    // ---- my lists ----

    /**
     * uid, type, page → the visitors of my card by day, newest day first; one row per visitor a
     * day with the day's visit count and last time. Members only (202 with aid for others).
     */
    private Reply visitors(Req req) {
        Store.User u = req.me;
        if (!store.isVip(u)) {
            return Reply.fail(202, "开通会员后可查看谁看过你的名片", Reply.obj("aid", VIP_AID, "total", 0, "list", List.of()));
        }
        // day → visitor → [visits, last second]
        Map<String, Map<String, long[]>> days = new LinkedHashMap<>();
        List<ShopApi.Mark> visits = shops.visitsTo(u.uid);
        for (int i = visits.size() - 1; i >= 0; i--) {
            ShopApi.Mark m = visits.get(i);
            long[] row = days.computeIfAbsent(format("yyyy-MM-dd", m.sec), d -> new LinkedHashMap<>())
                    .computeIfAbsent(m.uid, v -> new long[]{0, m.sec});
            row[0]++;
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map.Entry<String, Map<String, long[]>> day : days.entrySet()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, long[]> v : day.getValue().entrySet()) {
                Store.User who = store.user(v.getKey());
                rows.add(Reply.obj("uid", v.getKey(), "name", who == null ? "" : who.name,
                        "avatar", who == null ? "" : who.avatar, "time", format("HH:mm", v.getValue()[1]),
                        "pubdate", format("yyyy-MM-dd HH:mm", v.getValue()[1]), "num", (int) v.getValue()[0],
                        "is_card", shops.cardOf(v.getKey()) != null ? 1 : 0,
                        "is_vip", store.isVip(who) ? 1 : 0,
                        "is_real", who == null ? 0 : who.isReal));
            }
            groups.add(Reply.obj("date", day.getKey(), "list", rows));
        }
        int page = Math.max(1, req.intParam("page", 1));
        return Reply.ok(Reply.obj("aid", VIP_AID, "total", PostApi.pages(groups.size()),
                "list", PostApi.slice(groups, page)));
    }

    /**
     * uid → my product preferences: the listed products ("tie", is 1 where my card names them)
     * and the other products my card names ("diy").
     */
    private Reply likes(Req req) {
        ShopApi.Card card = shops.cardOf(req.me.uid);
        List<String> mine = new ArrayList<>();
        if (card != null) {
            for (String p : card.products.split("[,，、\\s]+")) if (!p.isEmpty()) mine.add(p);
        }
        List<Map<String, Object>> tie = new ArrayList<>();
        for (String p : ShopApi.PRODUCTS) tie.add(Reply.obj("is", mine.contains(p) ? 1 : 0, "title", p));
        List<String> diy = new ArrayList<>(mine);
        diy.removeAll(ShopApi.PRODUCTS);
        return Reply.ok(Reply.obj("tie", tie, "diy", diy));
    }

    /** uid, typeid (1, 2, 38; -1 my ad placements: none here), page → my posts of that kind, newest first. */
    private Reply myPosts(Req req) {
        int typeid = req.intParam("typeid", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        List<PostApi.Post> mine = new ArrayList<>(posts.posts.values());
        for (int i = mine.size() - 1; i >= 0; i--) {
            PostApi.Post p = mine.get(i);
            if (!p.uid.equals(req.me.uid) || p.typeid != typeid || p.state == 3) continue;
            rows.add(Reply.obj(
                    "info", Reply.obj("id", p.id, "thumb", p.img.isEmpty() ? "" : p.img.get(0), "intro", p.content,
                            "pubdate", PostApi.date(p.pubSec), "types", p.types, "state", p.state),
                    "type", posts.cat(p),
                    "user", Reply.obj("id", p.uid, "name", req.me.name, "avatar", req.me.avatar)));
        }
        return Reply.ok(PostApi.page(rows, Math.max(1, req.intParam("page", 1))));
    }

    /** uid, id → my post deleted (state 3); others' posts are refused. */
    private Reply deletePost(Req req) {
        PostApi.Post p = posts.posts.get(req.param("id"));
        if (p == null || !p.uid.equals(req.me.uid) || p.state == 3) return Reply.fail(201, "信息不存在");
        p.state = 3;
        return Reply.ok("删除成功", Reply.obj());
    }

    /**
     * uid, id, type → my visible post bumped to now, so it heads the newest-first feeds again.
     * Non-members have {@link #FREE_REFRESH_PER_DAY} a day, then 202 with aid.
     */
    private Reply refresh(Req req) {
        PostApi.Post p = posts.posts.get(req.param("id"));
        if (p == null || !p.uid.equals(req.me.uid) || p.state != 1) return Reply.fail(201, "信息不存在");
        Map<Long, Integer> used = refreshes.computeIfAbsent(req.me.uid, k -> new HashMap<>());
        long day = store.nowSec() / 86400;
        if (!store.isVip(req.me) && used.getOrDefault(day, 0) >= FREE_REFRESH_PER_DAY) {
            return Reply.fail(202, "非会员每天可刷新" + FREE_REFRESH_PER_DAY + "次，开通会员不限次数", Reply.obj("aid", VIP_AID));
        }
        used.merge(day, 1, Integer::sum);
        p.pubSec = store.nowSec();
        return Reply.ok("刷新成功", Reply.obj());
    }

    /** uid, page → the posts I opened, last opened first, each once. */
    private Reply history(Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> seen = new ArrayList<>(posts.views.getOrDefault(req.me.uid, new LinkedHashMap<>()).keySet());
        for (int i = seen.size() - 1; i >= 0; i--) {
            PostApi.Post p = posts.posts.get(seen.get(i));
            if (p == null || p.state == 3) continue;
            Store.User u = store.user(p.uid);
            rows.add(Reply.obj(
                    "user", Reply.obj("id", p.uid, "name", u == null ? "" : u.name, "avatar", u == null ? "" : u.avatar),
                    "type", Reply.obj("typeid", p.typeid, "typeid_title", PostApi.KINDS.getOrDefault(p.typeid, "")),
                    "invitation", Reply.obj("id", p.id, "content", p.content, "pubdate", PostApi.date(p.pubSec),
                            "is_vip", store.isVip(u) ? 1 : 0,
                            "is_real", u == null ? 0 : u.isReal, "types", p.types, "img", p.img)));
        }
        return Reply.ok(PostApi.page(rows, Math.max(1, req.intParam("page", 1))));
    }

    private String format(String pattern, long sec) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(sec * 1000));
    }

    // ---- files ----

    /** Keeps the first file part of a multipart request under files/<folder>/ and answers its URL. */
    Reply upload(Req req, String folder) {
        String type = req.contentType.toLowerCase(Locale.ROOT);
        Req.FilePart file = type.startsWith("multipart/") ? req.firstFile() : null;
        if (file == null || file.bytes.length == 0) return Reply.fail(201, "请选择文件");
        return Reply.ok("上传成功", Reply.obj("pic", keep(req, folder, file)));
    }

    /** Keeps the file under files/<folder>/ as the requester's upload and answers its served URL. */
    String keep(Req req, String folder, Req.FilePart file) {
        String dir = folder.replaceAll("[^A-Za-z0-9]", "");
        String path = (dir.isEmpty() ? "" : dir + "/") + store.randomHex(8) + extension(file.name);
        files.put(path, new StoredFile(req.uid(), contentType(path), file.bytes));
        return "http://" + req.host + "/files/" + path;
    }

    /** Forgets an uploaded file by its URL. */
    void delete(String url) {
        files.remove(url.replaceFirst("^.*?/files/", ""));
    }

    /**
     * uid → {url} of a PNG QR code for the user's card (201 without a card). WeChat's mini-program
     * code can't be had, so the code holds {@link #cardLink}, drawn here and kept under files/wxcode/.
     */
    private Reply wxCode(Req req) {
        String uid = req.uid();
        if (shops.cardOf(uid) == null) return Reply.fail(201, "暂无名片");
        String path = "wxcode/" + uid + ".png";
        files.put(path, new StoredFile(uid, contentType(path), qrPng(cardLink(req.host, uid))));
        return Reply.ok(Reply.obj("url", "http://" + req.host + "/files/" + path));
    }

    /** What a card's code holds: this server's card/Info URL for the owner's card. */
    public static String cardLink(String host, String uid) {
        return "http://" + host + "/card/Info?uid2=" + uid;
    }

    private static byte[] qrPng(String content) {
        try {
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, CODE_SIZE, CODE_SIZE);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
            return png(img);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps a plain PNG of one colour (a placeholder picture) as the server's own file under
     * files/<path>; answers its URL on the server at base ("http://host:port/").
     */
    String keepPlain(String base, String path, int width, int height, int rgb) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        img.setRGB(0, 0, width, height, pixels, 0, width);
        files.put(path, new StoredFile("", contentType(path), png(img)));
        return base + "files/" + path;
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET files/<path>: the uploaded bytes with their content type. */
    private Reply serveFile(Req req) {
        StoredFile f = files.get(req.path.replaceFirst("^/*files/", ""));
        return f == null ? Reply.fail(404, "文件不存在") : Reply.file(f.bytes, f.type);
    }

    /** The content of an uploaded file by its URL, or null (search by picture reads them; tests too). */
    public byte[] file(String url) {
        synchronized (store) {
            StoredFile f = files.get(url.replaceFirst("^.*?/files/", ""));
            return f == null ? null : f.bytes;
        }
    }

    /** The URL paths (under files/) of the files a user uploaded, oldest first (for tests). */
    public List<String> uploadsOf(String uid) {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, StoredFile> e : files.entrySet()) if (e.getValue().uid.equals(uid)) out.add(e.getKey());
            return out;
        }
    }

    private static String extension(String filename) {
        int dot = filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot).toLowerCase(Locale.ROOT);
        return ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg";
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".gif")) return "image/gif";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }
}
