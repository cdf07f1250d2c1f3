// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP answer. Envelope answers follow http/model/ResponseModel:
 * {@code code, msg, data, list, total, pageNum, pageSize, hasPreviousPage, hasNextPage}.
 * The app treats {@link #OK} (ResultConverterFactory.SUCCESS_CODE) as success; every other code is an error
 * whose {@code msg} the app shows, and 40005 (MineFragment) means the login token is no longer valid.
 */
public class Reply {
    public static final int OK = 1;
    public static final int BAD_PARAM = 40001;      // missing or malformed field, unknown record
    public static final int BAD_CODE = 40002;       // SMS code wrong or expired
    public static final int BAD_PASSWORD = 40003;   // wrong password / no password set
    public static final int NOT_REGISTERED = 40004; // phone or user unknown
    public static final int TOKEN_INVALID = 40005;  // missing / unknown / revoked token
    public static final int UNAVAILABLE = 40006;    // feature not offered (one-key login)
    public static final int CONFLICT = 40007;       // account already bound elsewhere
    public static final int NOT_VERIFIED = 40008;   // face verification not passed

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public static Reply json(int status, JsonElement json) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject envelope(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** Success with {@code data} (a JsonElement, String, Number, Boolean or null). */
    public static Reply ok(Object data) {
        JsonObject o = envelope(OK, "success");
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return json(200, o);
    }

    public static Reply ok() {
        return ok(null);
    }

    /** Success with a whole (unpaged) list in {@code list}. */
    public static Reply list(List<? extends JsonElement> items) {
        return page(items, 1, Math.max(items.size(), 1));
    }

    /** Success with one page of {@code all} in {@code list}; pageNum starts at 1. */
    public static Reply page(List<? extends JsonElement> all, int pageNum, int pageSize) {
        if (pageNum < 1) pageNum = 1;
        if (pageSize < 1) pageSize = 20;
        int from = Math.min((pageNum - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        JsonObject o = envelope(OK, "success");
        JsonArray list = new JsonArray();
        for (JsonElement e : all.subList(from, to)) list.add(e);
        o.add("list", list);
        o.addProperty("total", all.size());
        o.addProperty("pageNum", pageNum);
        o.addProperty("pageSize", pageSize);
        o.addProperty("hasPreviousPage", pageNum > 1);
        o.addProperty("hasNextPage", to < all.size());
        return json(200, o);
    }

    /** A refused request: HTTP 200 carrying an error envelope, as the app reads it. */
    public static Reply fail(int code, String msg) {
        return json(200, envelope(code, msg));
    }

    /** An HTTP-level error (no envelope), e.g. 404 for an unknown path. */
    public static Reply status(int status, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("error", error);
        return json(status, o);
    }
}
