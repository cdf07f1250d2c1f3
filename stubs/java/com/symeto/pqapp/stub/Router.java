// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import java.util.ArrayList;
import java.util.List;

/**
 * Method + path -> handler. Paths are written without the leading '/', as in the api2 interfaces.
 * A segment "{name}" matches one path segment (read back with {@code req.str("name")} / {@code req.pathVars});
 * a final segment "**" matches the rest of the path (stored as path variable "rest").
 * Routes marked {@link #USER} need a valid login token; without one the answer is {@link Reply#TOKEN_INVALID}.
 * On {@link #PUBLIC} routes a valid token still sets {@code req.user}.
 */
public class Router {
    public static final boolean PUBLIC = false;
    public static final boolean USER = true;

    public interface Handler {
        Reply handle(Req req);
    }

    private static class Route {
        final String method;
        final String[] segs;
        final boolean needsUser;
        final Handler handler;

        Route(String method, String path, boolean needsUser, Handler handler) {
            this.method = method;
            this.segs = split(path);
            this.needsUser = needsUser;
            this.handler = handler;
        }

        boolean matches(String[] p, Req req) {
            for (int i = 0; i < segs.length; i++) {
                if (segs[i].equals("**") && i == segs.length - 1) {
                    if (req != null) req.pathVars.put("rest", String.join("/", java.util.Arrays.copyOfRange(p, i, p.length)));
                    return p.length > i;
                }
                if (i >= p.length) return false;
                if (segs[i].startsWith("{") && segs[i].endsWith("}")) {
                    if (req != null) req.pathVars.put(segs[i].substring(1, segs[i].length() - 1), Req.decode(p[i]));
                } else if (!segs[i].equals(p[i])) {
                    return false;
                }
            }
            return p.length == segs.length;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public Router route(String method, String path, boolean needsUser, Handler handler) {
        routes.add(new Route(method, path, needsUser, handler));
        return this;
    }

    public Router get(String path, boolean needsUser, Handler h) {
        return route("GET", path, needsUser, h);
    }

    public Router post(String path, boolean needsUser, Handler h) {
        return route("POST", path, needsUser, h);
    }

    public Router put(String path, boolean needsUser, Handler h) {
        return route("PUT", path, needsUser, h);
    }

    public Router delete(String path, boolean needsUser, Handler h) {
        return route("DELETE", path, needsUser, h);
    }

    /**
     * Answers one request. Handlers run one at a time under the store's lock, so each one sees and leaves
     * a consistent store.
     */
    public Reply dispatch(Req req, Store store) {
        String[] p = split(req.path);
        boolean pathKnown = false;
        // exact segments win over "{var}" ones: try literal routes first
        for (int pass = 0; pass < 2; pass++) {
            for (Route r : routes) {
                boolean literal = !String.join("/", r.segs).contains("{") && !String.join("/", r.segs).contains("**");
                if (literal != (pass == 0) || !r.matches(p, null)) continue;
                pathKnown = true;
                if (!r.method.equals(req.method)) continue;
                r.matches(p, req);
                synchronized (store) {
                    try {
                        req.user = store.userByToken(req.token());
                        if (r.needsUser && req.user == null) {
                            return Reply.fail(Reply.TOKEN_INVALID, "登录状态已失效，请重新登录");
                        }
                        return r.handler.handle(req);
                    } catch (ApiError e) {
                        return Reply.fail(e.code, e.getMessage());
                    }
                }
            }
        }
        return pathKnown ? Reply.status(405, "method not allowed") : Reply.status(404, "not found: /" + req.path);
    }

    static String[] split(String path) {
        String s = path;
        while (s.startsWith("/")) s = s.substring(1);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s.isEmpty() ? new String[0] : s.split("/");
    }
}
