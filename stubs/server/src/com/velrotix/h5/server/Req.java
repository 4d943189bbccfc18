// Stand-in for the app's backend, which can't be had: one parsed request (form fields, query, token).
package com.velrotix.h5.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Query parameters and url-encoded form fields are merged into one map (form fields win).
 * Multipart bodies are kept raw in {@link #body}; {@link #firstFile()} takes their file out.
 */
public final class Req {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** One file part of a multipart body: the file name the client gave ("" when unquoted) and the content. */
    public static final class FilePart {
        public final String name;
        public final byte[] bytes;

        FilePart(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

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

    /** The first part of a multipart body that carries a filename, or null. */
    public FilePart firstFile() {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) return null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + m.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).toLowerCase(Locale.ROOT).contains("filename=")) continue;
            Matcher name = FILENAME.matcher(part.substring(0, end));
            String content = part.substring(end + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return new FilePart(name.find() ? name.group(1) : "", content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return null;
    }
}
