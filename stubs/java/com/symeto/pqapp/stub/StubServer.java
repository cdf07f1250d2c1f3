// Stand-in for the app's own server, which can't be had. It answers the app's api2 endpoints on 127.0.0.1
// in the app's ResponseModel envelope and does the work in memory (see Store). JDK HTTP server + Gson only:
// no Android classes, so it runs in a plain JVM and under Robolectric.
package com.symeto.pqapp.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server. {@link #start()} binds a free port on 127.0.0.1; point {@code AppConfig.API_BASE_URL} at
 * {@link #baseUrl()} (the api2 paths are appended to it directly). Areas: {@link UserRoutes},
 * {@link SystemRoutes}, {@link HomepageRoutes}, {@link UploadRoutes} (Qiniu form upload + /files/...).
 * Run standalone with {@code java com.symeto.pqapp.stub.StubServer [port]}.
 */
public class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final Router router = new Router();
    private final String baseUrl;
    private final Deque<String> requestLog = new ArrayDeque<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        new UserRoutes(store).register(router);
        new SystemRoutes(store, baseUrl).register(router);
        new HomepageRoutes(store).register(router);
        new UploadRoutes(store, baseUrl).register(router);
        new PoquanRoutes(store, baseUrl).register(router);
        new OrderRoutes(store).register(router);
        new AddressRoutes(store).register(router);
        new GoodsRoutes(store, baseUrl).register(router);
        new CircleRoutes(store, baseUrl).register(router);
        new ActivityRoutes(store, baseUrl).register(router);
        new MiscRoutes(store).register(router);
        new MineRoutes(store, baseUrl).register(router);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "pq-stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StubServer start() {
        return start(0);
    }

    /** Starts a server on the given port of 127.0.0.1 (0: any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not bind 127.0.0.1:" + port, e);
        }
    }

    /** e.g. {@code http://127.0.0.1:PORT/}, with the trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- test hooks

    /** Direct access to the data (its methods are thread-safe). */
    public Store store() {
        return store;
    }

    /** The last SMS code issued for phone, or null. */
    public String lastSmsCode(String phone) {
        return store.lastSms(phone);
    }

    /** Creates an account with a phone and (plain) password, as if registered and set up in the app; returns the userId. */
    public String addUser(String phone, String plainPassword, String nickName) {
        synchronized (store) {
            Store.User u = store.createUser(phone);
            if (plainPassword != null) u.password = md5(plainPassword);
            u.nickName = nickName;
            return u.userId;
        }
    }

    /** A fresh login token for the account of phone (null when there is none). */
    public String tokenFor(String phone) {
        synchronized (store) {
            Store.User u = store.userByPhone(phone);
            return u == null ? null : store.issueToken(u);
        }
    }

    /**
     * Whether the face check of the account (by phone or userId) passes. Until a test sets it, the real-name
     * result query answers "not verified" ({@link Reply#NOT_VERIFIED}).
     */
    public void setFaceVerified(String phoneOrUserId, boolean passed) {
        synchronized (store) {
            Store.User u = store.userByPhone(phoneOrUserId);
            if (u == null) u = store.userById(phoneOrUserId);
            if (u == null) throw new IllegalArgumentException("no such user: " + phoneOrUserId);
            u.facePassed = passed;
        }
    }

    /** Makes checkVersion offer an update (updateType 1 or 2 = optional, 3 = forced); null version = no update. */
    public void setAppUpdate(String version, int updateType, String url, String text) {
        if (version == null) {
            store.setAppUpdate(null);
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("lastVersion", version);
        o.addProperty("updateType", updateType);
        o.addProperty("updateAddress", url);
        o.addProperty("updateCopywriting", text);
        store.setAppUpdate(o);
    }

    /** Keeps bytes as a file served at GET /files/KEY (e.g. the APK an update offers); returns its URL. */
    public String putFile(String key, byte[] bytes, String contentType) {
        store.putFile(new Store.StoredFile(key, bytes, contentType, UploadRoutes.etag(bytes)));
        return UploadRoutes.fileUrl(baseUrl, key);
    }

    /** The last requests served, oldest first, as "METHOD /path -> status code". */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    /** md5 hex of s, as the app's EncryptUtils.md5 sends passwords. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- serving

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getRawPath();
            Req req = new Req(ex.getRequestMethod().toUpperCase(), path.startsWith("/") ? path.substring(1) : path,
                    ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
            Reply reply;
            try {
                reply = router.dispatch(req, store);
            } catch (RuntimeException e) {
                reply = Reply.status(500, "stub server error: " + e);
            }
            log(req, reply);
            for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            boolean noBody = reply.body.length == 0 || "HEAD".equals(req.method);
            ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
            if (!noBody) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private void log(Req req, Reply reply) {
        String code = "";
        if (reply.contentType.startsWith("application/json") && reply.body.length < 200_000) {
            String s = new String(reply.body, StandardCharsets.UTF_8);
            int i = s.indexOf("\"code\":");
            if (i >= 0) code = " " + s.substring(i + 7, Math.min(s.length(), i + 7 + 12)).split("[,}]")[0];
        }
        String line = req.method + " /" + req.path + " -> " + reply.status + code;
        synchronized (requestLog) {
            requestLog.addLast(line);
            while (requestLog.size() > 500) requestLog.removeFirst();
        }
        if (Boolean.getBoolean("pqstub.log")) System.out.println("[pq-stub] " + line);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("PQ stub server at " + s.baseUrl());
        Thread.currentThread().join();
    }
}
