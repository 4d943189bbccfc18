// Stand-in for the app's backend, which can't be had: complaints about users, groups and reviews (user/Report).
package com.velrotix.h5.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Endpoint user/Report. ComplaintActivity sends the user or group complained about as uid2 with
 * a type 1–5; ReviewActivity sends its review id (-1) as the type. The reports are kept for the
 * staff (and tests) to read.
 */
public final class ReportApi {

    /** One complaint: who sent it, about whom (a user or group id), the type, text and pictures. */
    public static final class Report {
        public String fromUid, aboutId, content;
        public int type;
        public List<String> pics;
    }

    private final Store store;
    private final List<Report> reports = new ArrayList<>();

    ReportApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.member("user/Report", this::report);
    }

    /** The reports received so far, oldest first. */
    public List<Report> reports() {
        synchronized (store) {
            return new ArrayList<>(reports);
        }
    }

    private Reply report(Req req) {
        String content = req.param("content").trim();
        if (content.isEmpty()) return Reply.fail(201, "请填写投诉内容");
        if (req.param("uid2").isEmpty()) return Reply.fail(201, "投诉对象不存在");
        Report rp = new Report();
        rp.fromUid = req.me.uid;
        rp.aboutId = req.param("uid2");
        rp.type = req.intParam("type", 0);
        rp.content = content;
        String pic = req.param("pic");
        rp.pics = pic.isEmpty() ? List.of() : Arrays.asList(pic.split("\\|\\|\\|"));
        reports.add(rp);
        return Reply.ok("投诉已提交，我们会尽快处理", null);
    }
}
