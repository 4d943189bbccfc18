// Stand-in for the app's backend, which can't be had: maps request paths to endpoint handlers.
package com.velrotix.h5.server;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Paths are matched case-insensitively, because the client mixes "User/Nick" with "user/Info"
 * and "Group/Join" with "group/Info". Each domain class registers its paths here.
 */
public final class Router {

    /** One endpoint: turns a parsed request into a reply. Runs while holding the store's lock. */
    public interface Handler {
        Reply handle(Req req);
    }

    /** OPEN: no token check. ANY: token checked if sent, else guest. MEMBER: guests get 201. */
    enum Access { OPEN, ANY, MEMBER }

    record Route(Access access, Handler handler) { }

    private final Map<String, Route> routes = new HashMap<>();

    /** Registers a path that skips the token check. */
    public void open(String path, Handler handler) {
        add(path, Access.OPEN, handler);
    }

    /** Registers a read-style path: token checked if sent, guests allowed. */
    public void any(String path, Handler handler) {
        add(path, Access.ANY, handler);
    }

    /** Registers a mutating path: token checked, guests refused. */
    public void member(String path, Handler handler) {
        add(path, Access.MEMBER, handler);
    }

    /** The route of the path, else the one registered as "<first segment>/*" (served files). */
    Route find(String path) {
        String key = normalize(path);
        Route route = routes.get(key);
        int slash = key.indexOf('/');
        return route != null || slash < 0 ? route : routes.get(key.substring(0, slash) + "/*");
    }

    private void add(String path, Access access, Handler handler) {
        if (routes.put(normalize(path), new Route(access, handler)) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
    }

    /** "/User/Nick/" and "user/nick" are the same route. */
    static String normalize(String path) {
        return path.replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);
    }
}
