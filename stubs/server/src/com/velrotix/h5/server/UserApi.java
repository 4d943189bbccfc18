// Stand-in for the app's backend, which can't be had: the profile, nickname, bound phone, agreement and verification.
package com.velrotix.h5.server;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Endpoints user/Info, User/Nick, user/Bind, user/Agreement, real/* (personal verification by ID
 * card and face, company verification by licence, the latter reviewed by a test's in-process call)
 * and info/DelFile (deleting one of these uploads). User/Avatar is PublishApi's, which serves files.
 */
public final class UserApi {
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dX]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    /** One personal verification in progress: card photos, then name and number, then the face. */
    private static final class Verify {
        String sessionId, front = "", back = "", name, cardSn;
        boolean named;
    }

    /** A company verification: 0 pending, 1 approved, 2 rejected. */
    private static final class Company {
        String company, licensePic, reason = "";
        int state;
    }

    private final Store store;
    private final Map<String, Verify> verifies = new HashMap<>();
    private final Map<String, Company> companies = new HashMap<>();
    /** Uploaded images by their URL path. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** Who uploaded each file: uid by URL path. */
    private final Map<String, String> owners = new HashMap<>();
    /** When each user last proved the current number with a code (user/Bind type 1), ms. */
    private final Map<String, Long> bindProved = new HashMap<>();
    /** The user agreement, HTML. */
    private String agreement = System.getProperty("h5.agreement",
            "<h3>用户协议</h3><p>使用本平台即表示您同意遵守平台规则，如实发布信息，保护他人隐私。</p>");

    UserApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        // The whole profile, raw number included: its owner only.
        r.member("user/Info", this::info);
        r.member("User/Nick", this::nick);
        r.member("user/Bind", this::bind);
        r.any("user/Agreement", req -> Reply.ok(Reply.obj("content", agreement)));
        r.member("real/Card", this::card);
        r.member("real/names", this::names);
        r.member("real/Face", this::face);
        r.member("real/License", this::license);
        r.member("real/Company", this::company);
        r.member("info/DelFile", this::delFile);
        store.profileParts.add(this::verificationPart);
    }

    // ---- test API (in-process), reached through StubServer.users() ----

    /** Ends the review of a submitted company verification: approved, or rejected with a reason. */
    public void reviewCompany(String uid, boolean approve, String reason) {
        synchronized (store) {
            Company c = companies.get(uid);
            if (c == null || c.state != 0) throw new IllegalStateException("nothing to review for " + uid);
            c.state = approve ? 1 : 2;
            c.reason = approve ? "" : reason;
            if (approve) store.user(uid).isReal = 1;
        }
    }

    // ---- endpoints ----

    /** uid → LoginInfo of the user the token belongs to. */
    private Reply info(Req req) {
        return Reply.ok(AuthApi.userInfo(store, req.me));
    }

    /** uid, nickname: 1 to 16 characters after trimming. */
    private Reply nick(Req req) {
        String name = req.param("nickname").trim();
        if (name.isEmpty()) return Reply.fail(201, "昵称不能为空");
        if (name.codePointCount(0, name.length()) > 16) return Reply.fail(201, "昵称不能超过16个字");
        req.me.name = name;
        return Reply.ok("修改成功", Reply.obj("name", name));
    }

    /**
     * type 1: the code sent to the current number (SMS type 2) proves the owner; type 2: the code
     * sent to the new number (SMS type 3) binds it, if the owner was proved in the last 10 minutes.
     */
    private Reply bind(Req req) {
        int type = req.intParam("type", 0);
        String mobile = req.param("mobile").trim();
        Store.SmsSession s = store.smsSessions.get(req.param("session_id"));
        if (type != 1 && type != 2) return Reply.fail(201, "参数错误");
        if (s == null || s.type != type + 1 || !s.mobile.equals(mobile) || !req.me.uid.equals(s.uid)) {
            return Reply.fail(201, "请先获取验证码");
        }
        if (s.used) return Reply.fail(201, "验证码已使用，请重新获取");
        if (s.expiresMs <= store.nowMs()) return Reply.fail(201, "验证码已过期，请重新获取");
        if (!s.code.equals(req.param("code").trim())) return Reply.fail(201, "验证码错误");
        if (type == 1) {
            if (!mobile.equals(req.me.mobile)) return Reply.fail(201, "请输入当前绑定的手机号");
            s.used = true;
            bindProved.put(req.me.uid, store.nowMs());
            return Reply.ok("验证成功", Reply.obj());
        }
        Long proved = bindProved.get(req.me.uid);
        if (proved == null || proved + 10 * 60_000 <= store.nowMs()) {
            return Reply.fail(201, "请先验证原手机号");
        }
        if (store.userByMobile(mobile) != null) return Reply.fail(201, "该手机号已被使用");
        s.used = true;
        bindProved.remove(req.me.uid);
        req.me.mobile = mobile;
        return Reply.ok("绑定成功", Reply.obj());
    }

    /** ?uid, session_id, type (1 front, 2 back) + image → {session_id, pic, name, cardSn}. */
    private Reply card(Req req) {
        int type = req.intParam("type", 0);
        if (type != 1 && type != 2) return Reply.fail(201, "参数错误");
        String pic = keep(req, "card");
        if (pic == null) return Reply.fail(201, "请选择图片");
        Verify v = verifies.get(req.me.uid);
        if (v == null || !v.sessionId.equals(req.param("session_id"))) {
            // A session the client no longer holds starts over.
            v = new Verify();
            v.sessionId = store.randomHex(16);
            verifies.put(req.me.uid, v);
        }
        if (type == 1) v.front = pic; else v.back = pic;
        v.named = false;
        // No text recognition here: the user types the name and number.
        return Reply.ok("上传成功", Reply.obj("session_id", v.sessionId, "pic", pic, "name", "", "cardSn", ""));
    }

    /** uid, name, cardSn → {session_id} for the face step, once both card photos are in. */
    private Reply names(Req req) {
        Verify v = verifies.get(req.me.uid);
        String name = req.param("name").trim();
        String cardSn = req.param("cardSn").trim().toUpperCase();
        if (req.me.isReal > 0) return Reply.fail(201, "您已完成认证");
        if (v == null || v.front.isEmpty() || v.back.isEmpty()) return Reply.fail(201, "请上传身份证正反面照片");
        if (name.length() < 2 || name.length() > 20) return Reply.fail(201, "请输入真实姓名");
        if (!validIdCard(cardSn)) return Reply.fail(201, "身份证号码有误");
        v.name = name;
        v.cardSn = cardSn;
        v.named = true;
        return Reply.ok(Reply.obj("session_id", v.sessionId));
    }

    /** ?uid, session_id + face image → personal verification done. */
    private Reply face(Req req) {
        Verify v = verifies.get(req.me.uid);
        if (v == null || !v.named || !v.sessionId.equals(req.param("session_id"))) {
            return Reply.fail(201, "请先完成身份证认证");
        }
        if (keep(req, "face") == null) return Reply.fail(201, "请拍摄人脸照片");
        verifies.remove(req.me.uid);
        if (req.me.isReal == 0) req.me.isReal = 2;
        return Reply.ok("认证成功", Reply.obj());
    }

    /** ?uid + licence image → {pic, company}; the name is left for the user to type. */
    private Reply license(Req req) {
        String pic = keep(req, "license");
        if (pic == null) return Reply.fail(201, "请选择图片");
        return Reply.ok("上传成功", Reply.obj("pic", pic, "company", ""));
    }

    /** uid, company, license_pic (one of this server's uploads) → pending review. */
    private Reply company(Req req) {
        String name = req.param("company").trim();
        String pic = req.param("license_pic");
        if (req.me.isReal == 1) return Reply.fail(201, "您已完成企业认证");
        if (pic.isEmpty() || !files.containsKey(pic)) return Reply.fail(201, "请上传营业执照");
        if (name.isEmpty()) return Reply.fail(201, "公司名称不能为空");
        Company old = companies.get(req.me.uid);
        if (old != null && old.state == 0) return Reply.fail(201, "认证审核中，请耐心等待");
        Company c = new Company();
        c.company = name;
        c.licensePic = pic;
        companies.put(req.me.uid, c);
        return Reply.ok("提交成功", Reply.obj());
    }

    /**
     * uid, file: deletes one of the user's uploads; a card photo leaves the verification in
     * progress (its name and number are entered again), a licence under review or approved stays.
     */
    private Reply delFile(Req req) {
        String file = req.param("file");
        if (!req.me.uid.equals(owners.get(file))) return Reply.fail(201, "文件不存在");
        Company c = companies.get(req.me.uid);
        if (c != null && c.state != 2 && file.equals(c.licensePic)) return Reply.fail(201, "营业执照已提交，不能删除");
        Verify v = verifies.get(req.me.uid);
        if (v != null && file.equals(v.front)) v.front = "";
        if (v != null && file.equals(v.back)) v.back = "";
        if (v != null && (v.front.isEmpty() || v.back.isEmpty())) v.named = false;
        files.remove(file);
        owners.remove(file);
        return Reply.ok("删除成功", Reply.obj());
    }

    /** The profile's review state: pending or rejected company verification shows in real_msg. */
    private void verificationPart(Store.User u, Map<String, Object> info) {
        Company c = companies.get(u.uid);
        if (c == null || u.isReal == 1) return;
        if (c.state == 0) info.put("real_msg", "认证审核中");
        if (c.state == 2) info.put("note_real", c.reason);
    }

    // ---- helpers ----

    /** GB 11643 (ISO 7064 MOD 11-2): 17 digits and a check character. */
    static boolean validIdCard(String sn) {
        if (!ID_CARD.matcher(sn).matches()) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (sn.charAt(i) - '0') * ID_WEIGHTS[i];
        return sn.charAt(17) == ID_CHECK.charAt(sum % 11);
    }

    /** Keeps the first file part of a multipart request; returns its URL path, or null. */
    private String keep(Req req, String kind) {
        Req.FilePart file = req.firstFile();
        byte[] data = file == null ? null : file.bytes;
        if (data == null || data.length == 0) return null;
        String path = "files/" + kind + "/" + store.randomHex(8) + ".jpg";
        files.put(path, data);
        owners.put(path, req.me.uid);
        return path;
    }
}
