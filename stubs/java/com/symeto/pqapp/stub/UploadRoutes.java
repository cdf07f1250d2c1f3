// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static com.symeto.pqapp.stub.Router.PUBLIC;

/**
 * Stand-in for Qiniu's upload host and CDN. POST / takes a multipart form upload (fields token, key, file, as the
 * Qiniu SDK's form upload sends) with a token from proq/qn/getToken*, keeps the bytes and answers Qiniu's
 * {@code {"key": ..., "hash": ...}} with HTTP 200 and an X-Reqid header. GET /files/KEY serves the bytes back.
 * Errors are Qiniu's: 401 bad token, 400 missing file, 614 "file exists" (same key, other content).
 */
public class UploadRoutes {
    private static final int BLOCK = 4 * 1024 * 1024;
    private final Store store;
    private final String baseUrl;

    public UploadRoutes(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    public void register(Router r) {
        r.post("", PUBLIC, this::upload);
        r.get("files/**", PUBLIC, this::download);
    }

    /** The URL a stored file (or an already absolute URL) is served at. */
    static String fileUrl(String baseUrl, String keyOrUrl) {
        if (keyOrUrl == null || keyOrUrl.startsWith("http://") || keyOrUrl.startsWith("https://")) return keyOrUrl;
        return baseUrl + "files/" + keyOrUrl;
    }

    private Reply upload(Req req) {
        Map<String, Part> form = parseMultipart(req.body, req.contentType);
        if (form == null) return qiniuError(400, "invalid multipart format");
        String token = form.containsKey("token") ? form.get("token").text() : null;
        if (!store.isUploadToken(token)) return qiniuError(401, "bad token");
        Part file = form.get("file");
        if (file == null) return qiniuError(400, "file not specified");
        String hash = etag(file.data);
        String key = form.containsKey("key") ? form.get("key").text() : hash;
        String scope = scope(token);
        int colon = scope == null ? -1 : scope.indexOf(':');
        if (colon >= 0 && !scope.substring(colon + 1).equals(key)) return qiniuError(403, "key doesn't match with scope");
        Store.StoredFile old = store.file(key);
        if (old != null && !old.hash.equals(hash)) return qiniuError(614, "file exists");
        String type = file.contentType != null && !file.contentType.equals("application/octet-stream") ? file.contentType : guessType(key);
        store.putFile(new Store.StoredFile(key, file.data, type, hash));
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", hash);
        return Reply.json(200, o).header("X-Reqid", "pqstub" + store.nextId()).header("X-Log", "pq-stub");
    }

    private Reply download(Req req) {
        Store.StoredFile f = store.file(Req.decode(req.pathVars.get("rest")));
        if (f == null) return Reply.status(404, "Document not found");
        return new Reply(200, f.contentType, f.bytes).header("ETag", "\"" + f.hash + "\"");
    }

    private static Reply qiniuError(int status, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        // Every error reply here carries the same fixed X-Reqid, whereas Qiniu gives each request
        // its own id; only successful uploads get a distinct one, from store.nextId().
        return Reply.json(status, o).header("X-Reqid", "pqstub-err");
    }

    /** The scope of a token made by SystemRoutes ("bucket" or "bucket:key"), or null. */
    private static String scope(String token) {
        try {
            String policy = new String(Base64.getUrlDecoder().decode(token.substring(token.lastIndexOf(':') + 1)), StandardCharsets.UTF_8);
            return JsonParser.parseString(policy).getAsJsonObject().get("scope").getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Qiniu's etag: urlsafe-base64 of 0x16 + sha1(data) up to 4 MB, else 0x96 + sha1(sha1 of each 4 MB block). */
    static String etag(byte[] data) {
        try {
            byte[] out;
            if (data.length <= BLOCK) {
                out = prefix((byte) 0x16, MessageDigest.getInstance("SHA-1").digest(data));
            } else {
                ByteArrayOutputStream sums = new ByteArrayOutputStream();
                for (int i = 0; i < data.length; i += BLOCK) {
                    sums.write(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + BLOCK))));
                }
                out = prefix((byte) 0x96, MessageDigest.getInstance("SHA-1").digest(sums.toByteArray()));
            }
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] prefix(byte b, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = b;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    private static String guessType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        if (k.endsWith(".gif")) return "image/gif";
        if (k.endsWith(".webp")) return "image/webp";
        if (k.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- multipart/form-data

    static class Part {
        String name, filename, contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Parts by field name, or null when the body is not multipart/form-data. */
    static Map<String, Part> parseMultipart(byte[] body, String contentType) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) return null;
        String boundary = headerParam(contentType, "boundary");
        if (boundary == null) return null;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(body, delim, 0);
        if (pos < 0) return null;
        pos += delim.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            if (body[pos] == '\r' && body[pos + 1] == '\n') pos += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headEnd < 0) return null;
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) return null;
            Part p = new Part();
            for (String line : new String(body, pos, headEnd - pos, StandardCharsets.UTF_8).split("\r\n")) {
                int c = line.indexOf(':');
                if (c < 0) continue;
                String name = line.substring(0, c).trim(), value = line.substring(c + 1).trim();
                if (name.equalsIgnoreCase("Content-Disposition")) {
                    p.name = headerParam(value, "name");
                    p.filename = headerParam(value, "filename");
                } else if (name.equalsIgnoreCase("Content-Type")) {
                    p.contentType = value;
                }
            }
            p.data = Arrays.copyOfRange(body, headEnd + 4, end);
            if (p.name != null) parts.put(p.name, p);
            pos = end + next.length;
        }
        return parts;
    }

    /** A "; name=value" parameter of a header value (quotes removed). */
    private static String headerParam(String header, String param) {
        for (String piece : header.split(";")) {
            String s = piece.trim();
            int eq = s.indexOf('=');
            if (eq > 0 && s.substring(0, eq).trim().equalsIgnoreCase(param)) {
                String v = s.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
