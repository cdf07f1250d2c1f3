// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request, read in full before the handler runs. Field look-ups ({@link #str}) search the JSON body
 * first (the app's ParamBuilder sends every value as a string), then the query string, then path variables.
 */
public class Req {
    public final String method;
    public final String path;                 // without the leading '/'
    public final Map<String, String> query;
    public final Map<String, List<String>> headers;
    public final byte[] body;
    public final String contentType;
    public final Map<String, String> pathVars = new HashMap<>();
    private JsonObject json;
    /** Set by the router for handlers that need a user, or by {@link Store#userOf} look-ups. */
    public Store.User user;

    public Req(String method, String path, String rawQuery, Map<String, List<String>> headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.query = parseQuery(rawQuery);
        this.headers = headers;
        this.body = body;
        this.contentType = header("Content-Type");
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
        }
        return null;
    }

    /** The login token the app sends as {@code Authorization: <token>} (a "Bearer " prefix is tolerated). */
    public String token() {
        String t = header("Authorization");
        if (t == null) return null;
        t = t.trim();
        if (t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7).trim();
        return t.isEmpty() ? null : t;
    }

    /** The JSON body as an object; empty when there is none or it is not JSON. */
    public JsonObject json() {
        if (json == null) {
            json = new JsonObject();
            if (body.length > 0 && (contentType == null || !contentType.startsWith("multipart/"))) {
                try {
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) json = e.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON: leave empty, required fields will be reported missing
                }
            }
        }
        return json;
    }

    /** A field as text, or null when absent or blank. */
    public String str(String name) {
        JsonElement e = json().get(name);
        String v = null;
        if (e != null && !e.isJsonNull()) v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        if (v == null) v = query.get(name);
        if (v == null) v = pathVars.get(name);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    /** The first present field among several spellings. */
    public String first(String... names) {
        for (String n : names) {
            String v = str(n);
            if (v != null) return v;
        }
        return null;
    }

    /** A required field; a missing one refuses the request with {@link Reply#BAD_PARAM}. */
    public String need(String name) {
        String v = str(name);
        if (v == null) throw new ApiError(Reply.BAD_PARAM, "缺少参数: " + name);
        return v;
    }

    public int intOr(String name, int def) {
        String v = str(name);
        if (v == null) return def;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: " + name);
        }
    }

    public long longOr(String name, long def) {
        String v = str(name);
        if (v == null) return def;
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: " + name);
        }
    }

    public long needLong(String name) {
        need(name);
        return longOr(name, 0);
    }

    /** pageNum (from 1) and pageSize (default 20) of a paged list. */
    public int pageNum() {
        return Math.max(1, intOr("pageNum", 1));
    }

    public int pageSize() {
        int s = intOr("pageSize", 20);
        return s < 1 ? 20 : s;
    }

    private static Map<String, String> parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) return Collections.emptyMap();
        Map<String, String> m = new HashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : decode(pair.substring(i + 1));
            m.putIfAbsent(k, v);
        }
        return m;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
