// Stand-in for the app's backend, which can't be had: the HTTP server, its token check and test API.
package com.velrotix.h5.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the app's API paths at the root ("http://host:port/user/Sms"), so the client's
 * BASE_URL is "http://host:port/". Every reply is HTTP 200 with a JSON {code, msg, data}.
 *
 * Tests can run it in-process: {@code StubServer s = StubServer.start(0);} then use
 * {@link #port()}, {@link #lastCode}, {@link #setTokenSeconds}, {@link #store()} and {@link #stop()}.
 */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final boolean QUIET = Boolean.getBoolean("h5.quiet");

    private final Store store = new Store();
    private final Router router = new Router();
    private final UserApi userApi = new UserApi(store);
    private final UpdateApi updateApi = new UpdateApi(store);
    /** Domains whose in-process methods tests use to seed state. */
    public final ReviewApi reviews;
    public final ShopApi shops;
    public final WorksApi works;
    private final PublishApi publish;
    /** Chat and group state, for tests to seed (system messages, groups) and check. */
    public final ChatApi chat = new ChatApi(store);
    public final GroupApi groups = new GroupApi(store);
    /** Memberships, points, coupons, ads and their WeChat-pay orders (tests pay through it). */
    public final MemberApi member = new MemberApi(store);
    /** Chat, escrow and shop orders and their WeChat-pay orders (tests pay through it). */
    public final OrderApi orders;
    /** Demand subscriptions (a new demand post reaches subscribers through it). */
    public final DemandApi demand = new DemandApi(store);
    private final PostApi posts = new PostApi(store);
    /** Complaints (user/Report), for tests to read. */
    public final ReportApi reports = new ReportApi(store);
    /** Senior-membership applications (tests review them). */
    public final FactoryApi factories = new FactoryApi(store);
    private final HttpServer http;
    private final ExecutorService executor;

    private StubServer(int port) throws IOException {
        new AuthApi(store).register(router);
        userApi.register(router);
        updateApi.register(router);
        (reviews = new ReviewApi(store)).register(router);
        (shops = new ShopApi(store, reviews, posts)).register(router);
        (works = new WorksApi(store, posts)).register(router);
        (publish = new PublishApi(store, shops, posts)).register(router);
        userApi.publish = publish;
        chat.register(router);
        groups.register(router);
        (orders = new OrderApi(store, reviews, member)).register(router);
        member.groups = groups;
        member.factories = factories;
        member.register(router);
        demand.register(router);
        new ArticleApi(store, member).register(router);
        posts.shops = shops;
        posts.chat = chat;
        posts.member = member;
        posts.demand = demand;
        posts.register(router);
        new SearchApi(store, posts, shops, publish).register(router);
        reports.register(router);
        new MessageApi(store, posts, shops).register(router);
        factories.register(router);
        new ServeApi(store, shops).register(router);

        http = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    /** Starts listening on all interfaces; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL for the client, e.g. "http://127.0.0.1:8080/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- test API (in-process) ----

    public Store store() {
        return store;
    }

    /** The profile and verification domain, for its test calls (company review). */
    public UserApi users() {
        return userApi;
    }

    /** The app version check and crash log, for its test calls (publishing a release). */
    public UpdateApi updates() {
        return updateApi;
    }

    /** The publish gate and the uploaded files. */
    public PublishApi publish() {
        return publish;
    }

    /** The posts, banners, notices and popups; add them with its add* methods. */
    public PostApi posts() {
        return posts;
    }

    /**
     * The banners a server started by hand (and StartApp's) begins with, in the Me tab's slot:
     * the ways to the demand subscription (订阅需求通知, type 10) and to its messages (消息列表,
     * type 9), each a plain picture this server serves. Tests start without them.
     */
    public void addStartBanners() {
        posts.addBanner("2", publish.keepPlain(url(), "banner/subscribe.png", 720, 300, 0xCF4F42), 10, "");
        posts.addBanner("2", publish.keepPlain(url(), "banner/messages.png", 720, 300, 0x5C85B4), 9, "");
    }

    /** The newest SMS code sent to a mobile, or null. */
    public String lastCode(String mobile) {
        synchronized (store) {
            Store.SmsSession s = store.lastSms.get(mobile);
            return s == null ? null : s.code;
        }
    }

    /** The session_id of the newest SMS code sent to a mobile, or null. */
    public String lastSessionId(String mobile) {
        synchronized (store) {
            Store.SmsSession s = store.lastSms.get(mobile);
            return s == null ? null : s.id;
        }
    }

    /** Lifetime of tokens issued from now on. */
    public void setTokenSeconds(long seconds) {
        synchronized (store) { store.tokenSeconds = seconds; }
    }

    /** Moves the server clock forward (token, SMS and membership expiry all follow it). */
    public void advanceClock(long seconds) {
        synchronized (store) { store.clockOffsetMs += seconds * 1000; }
    }

    // ---- request handling ----

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getPath();
        try {
            Req req = Req.parse(ex);
            Router.Route route = router.find(req.path);
            if (route == null) {
                reply = Reply.fail(404, "unknown path");
            } else {
                synchronized (store) {
                    reply = checkAccess(route.access(), req);
                    if (reply == null) reply = route.handler().handle(req);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.fail(500, "server error: " + e);
        }
        if (!QUIET) System.out.println(ex.getRequestMethod() + " " + path + " -> " + reply.code + " " + reply.msg);
        byte[] out = reply.raw != null ? reply.raw : GSON.toJson(reply.envelope()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.raw != null ? reply.rawType : "application/json; charset=utf-8");
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The token check. A sent token that was replaced by a newer login, or that belongs to
     * another uid than the one sent, gets 210; an unknown or expired one gets 211 (the client
     * then refreshes through user/Token). No token means guest. Returns null to go ahead.
     */
    private Reply checkAccess(Router.Access access, Req req) {
        if (access == Router.Access.OPEN) return null;
        if (!req.token.isEmpty()) {
            Store.Token t = store.tokens.get(req.token);
            if (t != null && t.revoked) return Reply.fail(210, "你已在其它设备登录，请重新登录");
            if (t == null || t.expiresMs <= store.nowMs()) return Reply.fail(211, "登录已过期");
            String uid = req.param("uid");
            if (!uid.isEmpty() && !uid.equals(t.uid)) return Reply.fail(210, "登录信息不一致，请重新登录");
            req.me = store.user(t.uid);
        }
        if (access == Router.Access.MEMBER && req.me == null) return Reply.loginFirst();
        return null;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.getInteger("h5.port", 8080);
        StubServer s = start(port);
        s.addStartBanners();
        System.out.println("Stub server listening on http://0.0.0.0:" + s.port()
                + "/ (client BASE_URL: http://<this host>:" + s.port() + "/)");
        Thread.currentThread().join();
    }
}
