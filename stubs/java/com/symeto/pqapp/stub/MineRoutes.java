// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static com.symeto.pqapp.stub.Router.PUBLIC;
import static com.symeto.pqapp.stub.Router.USER;

/**
 * 我 and others' homepages: the rest of api2/HomepageApi (someone's posts, circles, circles shared with the viewer,
 * goods on shelf; my posts and my post summary), fans and follows (pq/relation/fanList, followList, unfollow;
 * following is pq/relation/follow of {@link PoquanRoutes}), my collected posts and goods
 * (proq/collectible/dynamicCollectionList, goodsCollectionList; activities are {@link ActivityRoutes}').
 * <p>
 * It also writes the message centre's comment / like / follow messages ({@link Store#addMessage}, listed by
 * {@link SystemRoutes}): the routes where they happen call {@link #followed}, {@link #liked} and {@link #commented}.
 * Follow times are kept here (for the order of fan and follow lists).
 */
public class MineRoutes {
    private static final Map<Store, MineRoutes> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final Store store;
    private final String baseUrl;
    private final PoquanData data;
    /** "follower>followed" -> time (ms) */
    private final Map<String, Long> followTimes = new HashMap<>();

    public MineRoutes(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
        this.data = PoquanData.of(store);
        INSTANCES.put(store, this);
    }

    /** The instance of the server that owns store (for the hooks of other areas' routes). */
    public static MineRoutes of(Store store) {
        return INSTANCES.get(store);
    }

    public void register(Router r) {
        r.get("proq/homepage/otherDynamics", PUBLIC, req -> posts(req, req.need("userId")));
        r.get("proq/homepage/meDynamics", USER, req -> posts(req, req.need("userId")));
        r.get("proq/homepage/mySimpleDynamics", USER, this::simpleDynamics);
        r.get("proq/homepage/simpleCircle", PUBLIC, this::simpleCircle);
        r.get("proq/homepage/circle", PUBLIC, req -> circles(req, false));
        r.get("proq/homepage/sameCircle", USER, req -> circles(req, true));
        r.get("proq/homepage/publishGoods", PUBLIC, this::goodsOnShelf);
        r.get("pq/relation/fanList", PUBLIC, req -> people(req, true));
        r.get("pq/relation/followList", PUBLIC, req -> people(req, false));
        r.post("pq/relation/unfollow", USER, req -> {
            Store.User target = store.userById(req.need("userId"));
            if (target == null) throw new ApiError(Reply.NOT_REGISTERED, "用户不存在");
            store.unfollow(req.user.userId, target.userId);
            followTimes.remove(req.user.userId + ">" + target.userId);
            markFollowedBack(req.user.userId, target.userId, false);
            return Reply.ok();
        });
        r.get("proq/collectible/dynamicCollectionList", USER, this::collectedPosts);
        r.get("proq/collectible/goodsCollectionList", USER, this::collectedGoods);
    }

    // ---------------------------------------------------------------- hooks: messages

    /** from started following to: a follow message for to (and from's old messages from to now show "已关注"). */
    public void followed(Store.User from, Store.User to) {
        synchronized (store) {
            followTimes.put(from.userId + ">" + to.userId, System.currentTimeMillis());
            markFollowedBack(from.userId, to.userId, true);
            JsonObject o = new JsonObject();
            o.addProperty("fansUserId", from.userId);
            o.addProperty("fansNickName", from.nickName);
            o.addProperty("fansHeadIcon", UploadRoutes.fileUrl(baseUrl, from.headIcon));
            o.addProperty("desContent", "关注了你");
            o.addProperty("hasFollowed", store.isFollowing(to.userId, from.userId));
            store.addMessage(to.userId, "follow", o);
        }
    }

    /** from liked a post (contentType 1) or "种草" goods (contentType 0) of owner. */
    public void liked(Store.User from, String ownerId, int contentType, long contentId, String preview) {
        synchronized (store) {
            if (ownerId == null || ownerId.equals(from.userId)) return;
            JsonObject o = new JsonObject();
            o.addProperty("clickUserId", from.userId);
            o.addProperty("clickUserNickname", from.nickName);
            o.addProperty("clickUserHeadIcon", UploadRoutes.fileUrl(baseUrl, from.headIcon));
            o.addProperty("contentType", contentType);
            o.addProperty("contentId", contentId);
            o.addProperty("content", preview);
            o.addProperty("interactType", "1");
            o.addProperty("desContent", contentType == 0 ? "种草了你的宝贝" : "赞了你的动态");
            if (contentType == 1 && data.post(contentId) != null) o.addProperty("dynamicType", data.post(contentId).dynamicType);
            store.addMessage(ownerId, "interact", o);
        }
    }

    /**
     * from commented on a subject (parentType, subType, subId as the comment endpoints take them); the subject's
     * owner gets a comment message. contentType as the app reads it: 0 goods, 1 post, 2 daily paper, 3 activity.
     */
    public void commented(Store.User from, int parentType, int subType, long subId, long commentId, String text) {
        synchronized (store) {
            String ownerId = data.ownerOf(parentType, subType, subId);
            if (ownerId == null || ownerId.equals(from.userId)) return;
            int contentType = parentType == 0 ? 0 : parentType == 3 ? 3 : subType == 2 ? 2 : 1;
            JsonObject o = new JsonObject();
            o.addProperty("commentId", commentId);
            o.addProperty("commentUserId", from.userId);
            o.addProperty("commentUserNickname", from.nickName);
            o.addProperty("commentUserHeadIcon", UploadRoutes.fileUrl(baseUrl, from.headIcon));
            o.addProperty("contentType", contentType);
            o.addProperty("contentId", subId);
            PoquanData.Post p = contentType == 1 ? data.post(subId) : null;
            if (p != null) o.addProperty("content", preview(p));
            o.addProperty("desContent", "评论了你：" + text);
            store.addMessage(ownerId, "comment", o);
        }
    }

    /** What a message shows of a post: its text, or its picture. */
    public String preview(PoquanData.Post p) {
        return p.content != null && !p.content.isEmpty() ? p.content : UploadRoutes.fileUrl(baseUrl, p.mainPicture);
    }

    /** The follow messages userId got from otherId show whether userId follows otherId back. */
    private void markFollowedBack(String userId, String otherId, boolean following) {
        for (Store.Message m : store.messages(userId, "follow")) {
            if (m.body.has("fansUserId") && otherId.equals(m.body.get("fansUserId").getAsString())) {
                m.body.addProperty("hasFollowed", following);
            }
        }
    }

    // ---------------------------------------------------------------- homepage

    /** Dynamic pages of someone's posts, newest first. */
    private Reply posts(Req req, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (PoquanData.Post p : data.posts()) {
            if (p.userId.equals(userId)) out.add(data.dynamicJson(p, req.user, baseUrl));
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** MineDynamicModel: how many posts I have and my latest few (pictures as a JSON array text). */
    private Reply simpleDynamics(Req req) {
        JsonArray latest = new JsonArray();
        int count = 0;
        for (PoquanData.Post p : data.posts()) {
            if (!p.userId.equals(req.user.userId)) continue;
            if (count++ >= 10) continue;
            JsonObject o = new JsonObject();
            o.addProperty("dynamicId", p.id);
            o.addProperty("dynamicType", p.dynamicType);
            o.addProperty("content", p.content);
            o.addProperty("mainPicture", UploadRoutes.fileUrl(baseUrl, p.mainPicture));
            JsonArray pics = new JsonArray();
            for (String pic : p.pictures) pics.add(UploadRoutes.fileUrl(baseUrl, pic));
            o.addProperty("pictures", pics.toString());
            o.addProperty("videos", UploadRoutes.fileUrl(baseUrl, p.videos));
            latest.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("dynamicCount", count);
        o.add("simpleDynamic", latest);
        return Reply.ok(o);
    }

    /** CirclePictures: how many circles userId joined, with the pictures of the first pageSize of them. */
    private Reply simpleCircle(Req req) {
        List<CircleRoutes.Member> joined = CircleRoutes.of(store).membershipsOf(req.need("userId"));
        JsonArray pics = new JsonArray();
        for (CircleRoutes.Member m : joined) {
            if (pics.size() < req.pageSize()) pics.add(UploadRoutes.fileUrl(baseUrl, data.circle(m.circleId).picture));
        }
        JsonObject o = new JsonObject();
        o.addProperty("circleCount", joined.size());
        o.add("pictureList", pics);
        return Reply.ok(o);
    }

    /** CircleBrief pages of the circles userId joined (shared: only those the caller joined too). */
    private Reply circles(Req req, boolean shared) {
        List<JsonObject> out = new ArrayList<>();
        for (CircleRoutes.Member m : CircleRoutes.of(store).membershipsOf(req.need("userId"))) {
            PoquanData.Circle c = data.circle(m.circleId);
            if (shared && !c.members.contains(req.user.userId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("circleId", c.id);
            o.addProperty("circleName", c.name);
            o.addProperty("introduce", c.describe);
            o.addProperty("picture", UploadRoutes.fileUrl(baseUrl, c.picture));
            o.addProperty("members", c.members.size());
            out.add(o);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** GoodsSummaryModel pages of userId's goods on shelf, newest first. */
    private Reply goodsOnShelf(Req req) {
        String userId = req.need("userId");
        List<JsonObject> out = new ArrayList<>();
        for (GoodsRoutes.Goods g : GoodsRoutes.of(store).goodsOf(userId)) {
            if (g.goodsStatus != GoodsRoutes.ON_SHELF) continue;
            JsonObject o = GoodsRoutes.of(store).brief(g);
            o.addProperty("goodsNo", g.goodsNo);
            o.addProperty("postage", g.postage);
            o.addProperty("want", g.wantBy.size());
            o.addProperty("growGrass", g.grassBy.size());
            o.addProperty("clickedGrowGrass", req.user != null && g.grassBy.contains(req.user.userId));
            o.addProperty("isSelf", req.user != null && req.user.userId.equals(userId));
            out.add(o);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    // ---------------------------------------------------------------- fans and follows

    /**
     * UserBriefModel pages of userId's fans (or of the people userId follows), latest first; hasFollowed: the
     * caller follows them, isFans: they follow the caller, queryMyself: it is the caller.
     */
    private Reply people(Req req, boolean fans) {
        String userId = req.need("userId");
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.users()) {
            if (fans ? store.isFollowing(u.userId, userId) : store.isFollowing(userId, u.userId)) list.add(u);
        }
        list.sort((a, b) -> Long.compare(followTime(fans ? b.userId : userId, fans ? userId : b.userId),
                followTime(fans ? a.userId : userId, fans ? userId : a.userId)));
        List<JsonObject> out = new ArrayList<>();
        for (Store.User u : list) {
            JsonObject o = HomepageRoutes.person(u);
            o.addProperty("headIcon", UploadRoutes.fileUrl(baseUrl, u.headIcon));
            String viewer = req.user == null ? null : req.user.userId;
            o.addProperty("hasFollowed", viewer != null && store.isFollowing(viewer, u.userId));
            o.addProperty("isFans", viewer != null && store.isFollowing(u.userId, viewer));
            o.addProperty("queryMyself", u.userId.equals(viewer));
            out.add(o);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    private long followTime(String from, String to) {
        return followTimes.getOrDefault(from + ">" + to, 0L);
    }

    // ---------------------------------------------------------------- collections

    /** Dynamic pages of the posts the caller collected, latest collected first, with collectionTime. */
    private Reply collectedPosts(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : data.collected(req.user.userId, 1, 1).entrySet()) {
            PoquanData.Post p = data.post(e.getKey());
            if (p == null || p.status == PoquanData.STATUS_DELETED) continue;
            JsonObject o = data.dynamicJson(p, req.user, baseUrl);
            o.addProperty("collectionTime", e.getValue());
            out.add(o);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** GoodsModel pages of the goods the caller collected (parentType 0, subType 0), latest collected first. */
    private Reply collectedGoods(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : data.collected(req.user.userId, 0, 0).entrySet()) {
            GoodsRoutes.Goods g = GoodsRoutes.of(store).goods(e.getKey());
            if (g == null || g.goodsStatus == GoodsRoutes.DELETED) continue;
            Store.User publisher = store.userById(g.publisherId);
            JsonObject o = GoodsRoutes.of(store).brief(g);
            o.addProperty("goodsPrice", g.price);
            o.addProperty("postage", g.postage);
            o.addProperty("goodsDesc", g.goodsDesc);
            o.addProperty("goodsStatus", g.goodsStatus);
            o.addProperty("pictures", g.pictures);
            o.addProperty("videos", g.videos);
            o.addProperty("collectionTime", e.getValue());
            o.addProperty("nickName", publisher == null ? null : publisher.nickName);
            o.addProperty("headIcon", publisher == null ? null : UploadRoutes.fileUrl(baseUrl, publisher.headIcon));
            out.add(o);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }
}
