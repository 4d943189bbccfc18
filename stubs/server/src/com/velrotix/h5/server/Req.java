// Stand-in for the app's backend, which can't be had: one parsed request (form fields, query, token).
package com.velrotix.h5.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Query parameters and url-encoded form fields are merged into one map (form fields win).
 * Multipart bodies are kept raw in {@link #body} for the upload endpoints to parse.
 */
public final class Req {
    public final String method;
    public final String path;
    public final String contentType;
    public final byte[] body;
    /** Value of the "token" header, or "" when none was sent. */
    public final String token;
    /** The Host header the client sent ("127.0.0.1:8080"), for absolute URLs of served files. */
    public String host = "";
    private final Map<String, String> params;
    /** The user the token belongs to, or null for guests. Set by the token check. */
    public Store.User me;

    Req(String method, String path, String contentType, byte[] body, String token, Map<String, String> params) {
        this.method = method;
        this.path = path;
        this.contentType = contentType;
        this.body = body;
        this.token = token;
        this.params = params;
    }

    static Req parse(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.isEmpty() || lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String token = ex.getRequestHeaders().getFirst("token");
        Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), type == null ? "" : type,
                body, token == null ? "" : token.trim(), params);
        String host = ex.getRequestHeaders().getFirst("Host");
        req.host = host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort();
        return req;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A parameter's value, or "" when it was not sent. */
    public String param(String name) {
        return params.getOrDefault(name, "");
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public boolean guest() {
        return me == null;
    }

    /**
     * The acting user id: the token's user when logged in, otherwise the uid the client sent
     * ("1" when it sent none), which read-only endpoints may use as guests.
     */
    public String uid() {
        if (me != null) return me.uid;
        String uid = param("uid");
        return uid.isEmpty() ? "1" : uid;
    }
}
