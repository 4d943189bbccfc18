// Stand-in for the app's backend, which can't be had: the app version check and the crash log.
package com.velrotix.h5.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Endpoints init/Update and upload/ErrorLog. */
public final class UpdateApi {

    private final Store store;
    /** The newest release per app_id: version_name, version_min, apk_url, content. */
    private final Map<Integer, Map<String, Object>> releases = new HashMap<>();
    /** Error reports as received: uid, code, msg, time. */
    private final List<Map<String, Object>> errorLog = new ArrayList<>();

    UpdateApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.any("init/Update", this::update);
        // Crashes happen to guests too, so their reports are taken as well.
        r.any("upload/ErrorLog", this::errorLog);
    }

    // ---- test API (in-process), reached through StubServer.updates() ----

    /** Publishes a release of the app; clients older than versionMin must update. */
    public void publishRelease(int appId, String versionName, String versionMin, String apkUrl, String content) {
        synchronized (store) {
            releases.put(appId, Reply.obj("version_name", versionName, "version_min", versionMin,
                    "apk_url", apkUrl, "content", content));
        }
    }

    // ---- endpoints ----

    /** app_id, uid → the newest release (is_update 1), or is_update 0 when none is published. */
    private Reply update(Req req) {
        Map<String, Object> release = releases.get(req.intParam("app_id", 0));
        if (release == null) {
            return Reply.ok(Reply.obj("is_update", 0, "version_name", "", "version_min", "", "apk_url", "", "content", ""));
        }
        Map<String, Object> data = new HashMap<>(release);
        data.put("is_update", 1);
        return Reply.ok(data);
    }

    /** uid, code, msg → kept in the log. */
    private Reply errorLog(Req req) {
        if (req.param("msg").isEmpty()) return Reply.fail(201, "内容不能为空");
        errorLog.add(Reply.obj("uid", req.uid(), "code", req.param("code"), "msg", req.param("msg"),
                "time", store.nowSec()));
        return Reply.ok("已上报", Reply.obj());
    }
}
