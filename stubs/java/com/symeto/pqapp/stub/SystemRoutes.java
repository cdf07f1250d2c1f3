// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static com.symeto.pqapp.stub.Router.PUBLIC;
import static com.symeto.pqapp.stub.Router.USER;

/**
 * The endpoints of api2/SystemApi: tags, banners, upload tokens (for {@link UploadRoutes}), version check,
 * the message centre and feedback.
 */
public class SystemRoutes {
    private final Store store;
    private final String baseUrl;

    public SystemRoutes(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    public void register(Router r) {
        r.get("proq/tag/list", PUBLIC, this::tags);
        r.get("proq/banner/list", PUBLIC, this::banners);
        r.get("proq/qn/getToken", USER, req -> Reply.ok(uploadToken(null)));
        r.get("proq/qn/getTokenByType", USER, req -> {
            req.intOr("uploadType", 0);
            return Reply.ok(uploadToken(req.need("key")));
        });
        r.get("proq/sys/checkVersion", PUBLIC, this::checkVersion);
        r.get("proq/msgCenter/msgGeneralView", USER, this::msgCount);
        r.get("proq/msgCenter/commentMsg", USER, req -> messages(req, "comment"));
        r.get("proq/msgCenter/followMsg", USER, req -> messages(req, "follow"));
        r.get("proq/msgCenter/interactMsg", USER, req -> messages(req, "interact"));
        r.get("proq/msgCenter/notifyMsg", USER, req -> messages(req, "notify"));
        r.post("proq/feedback/create", USER, this::feedback);
    }

    /** TagModel list for tagType PQ / PJ / PW / GJC (an unknown type has no tags). */
    private Reply tags(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (Store.Tag t : store.tags(req.need("tagType").trim())) {
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id);
            o.addProperty("tagName", t.name);
            out.add(o);
        }
        return Reply.list(out);
    }

    /** BannerModel list for a page (the app sends "PQ_HOME_PAGE " with a trailing space). */
    private Reply banners(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (Store.Banner b : store.banners(req.need("bannerBase").trim())) {
            JsonObject o = new JsonObject();
            o.addProperty("bannerId", b.bannerId);
            o.addProperty("bannerBase", b.base);
            o.addProperty("bannerName", b.name);
            o.addProperty("picture", UploadRoutes.fileUrl(baseUrl, b.picture));
            o.addProperty("skipUrl", b.skipUrl);
            out.add(o);
        }
        return Reply.list(out);
    }

    /**
     * RequestTokenModel: a Qiniu-shaped upload token ("accessKey:sign:base64(putPolicy)", which the Qiniu SDK
     * parses) that {@link UploadRoutes} accepts; files come back at requestUrl + "/" + key.
     */
    private JsonObject uploadToken(String key) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", key == null ? "pq-stub" : "pq-stub:" + key);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        Base64.Encoder b64 = Base64.getUrlEncoder();
        String encodedPolicy = b64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        String token = "pqstub:" + b64.encodeToString(store.randomHex(20).getBytes(StandardCharsets.UTF_8)) + ":" + encodedPolicy;
        store.addUploadToken(token);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("requestUrl", baseUrl + "files");
        o.addProperty("key", key);
        return o;
    }

    /** AppUpdate: "no update" (updateType 0) unless a test set one through StubServer.setAppUpdate. */
    private Reply checkVersion(Req req) {
        JsonObject u = store.appUpdate();
        if (u == null) {
            u = new JsonObject();
            u.addProperty("updateType", 0);
            u.addProperty("updateCopywriting", "已是最新版本");
        }
        return Reply.ok(u);
    }

    /** UnreadCount */
    private Reply msgCount(Req req) {
        String uid = req.user.userId;
        JsonObject o = new JsonObject();
        o.addProperty("commentMsgUnreadCount", store.unread(uid, "comment"));
        o.addProperty("followMsgUnreadCount", store.unread(uid, "follow"));
        o.addProperty("interactMsgUnreadCount", store.unread(uid, "interact"));
        o.addProperty("hasNewNotifyMsg", store.unread(uid, "notify") > 0);
        List<Store.Message> notes = store.messages(uid, "notify");
        if (!notes.isEmpty()) {
            JsonElement title = notes.get(0).body.get("title");
            if (title != null) o.add("lastNotifyMsgTitle", title);
            o.addProperty("lastNotifyTime", notes.get(0).time);
        }
        return Reply.ok(o);
    }

    /**
     * One page of a message list (Comment / Fan / ClickRecord / NotifyMessage), newest first. The page handed out
     * is marked read. Each body gets its time field (commentTime, followTime, clickTime, notifyTime) from the store.
     */
    private Reply messages(Req req, String kind) {
        String timeField = kind.equals("comment") ? "commentTime" : kind.equals("follow") ? "followTime"
                : kind.equals("interact") ? "clickTime" : "notifyTime";
        List<Store.Message> all = store.messages(req.user.userId, kind);
        List<JsonObject> bodies = new ArrayList<>();
        for (Store.Message m : all) {
            JsonObject o = m.body.deepCopy();
            if (!o.has(timeField)) o.addProperty(timeField, m.time);
            bodies.add(o);
        }
        int from = Math.min((req.pageNum() - 1) * req.pageSize(), all.size());
        for (Store.Message m : all.subList(from, Math.min(from + req.pageSize(), all.size()))) m.read = true;
        return Reply.page(bodies, req.pageNum(), req.pageSize());
    }

    private Reply feedback(Req req) {
        String content = req.str("content");
        String picture = req.str("picture");
        if (content == null && picture == null) throw new ApiError(Reply.BAD_PARAM, "请填写反馈内容");
        String phone = req.str("phone");
        store.addFeedback(new Store.Feedback(req.user.userId, content, picture, phone != null ? phone : req.user.phone));
        return Reply.ok();
    }
}
