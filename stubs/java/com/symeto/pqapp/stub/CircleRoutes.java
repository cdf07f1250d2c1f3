// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import static com.symeto.pqapp.stub.Router.PUBLIC;
import static com.symeto.pqapp.stub.Router.USER;

/**
 * 破圈 circles and topics: the circle endpoints of api2/CircleApi (proq/circle/...), publishing a post
 * (pq/dynamic/create), the post lists of a circle or a topic (pq/dynamic/listByTopicId), the topic square
 * (pq/topic/list, pq/topic/detail) and following topics (pq/concerned/..., api2/SocialApi).
 * <p>
 * Circles, topics and posts live in {@link PoquanData} (shared with the feeds and post pages). Kept here: each
 * membership's own id (myCircleId, by which it is pinned to the top of "my circles") with its join and pin order,
 * and the applications to be a circle's master, which wait until {@link #appointMaster} (a test hook standing for
 * the platform). Other areas and tests read circles through {@link #of(Store)}: {@link #circles()} /
 * {@link #circle(long)} give a snapshot {@link Circle} of each.
 */
public class CircleRoutes {
    private static final Map<Store, CircleRoutes> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** A snapshot of a circle as it is now: members (userId -> membership, in joining order) and masters. */
    public static class Circle {
        public final long circleId;
        public final String name, describe, introduce, picture;
        public final Map<String, Member> members = new LinkedHashMap<>();
        public final Set<String> masters = new LinkedHashSet<>();

        Circle(PoquanData.Circle c) {
            this.circleId = c.id;
            this.name = c.name;
            this.describe = c.describe;
            this.introduce = c.describe;
            this.picture = c.picture;
            if (c.masterId != null) masters.add(c.masterId);
        }
    }

    /** One user's membership of one circle. */
    public static class Member {
        public final long myCircleId, circleId;
        public final String userId;
        public final long joinedSeq;
        public long pinnedSeq;               // 0: not pinned

        Member(long myCircleId, long circleId, String userId, long joinedSeq) {
            this.myCircleId = myCircleId;
            this.circleId = circleId;
            this.userId = userId;
            this.joinedSeq = joinedSeq;
        }
    }

    public static class Enroll {
        public final long circleId;
        public final String userId, name, phone, wx, content;

        Enroll(long circleId, String userId, String name, String phone, String wx, String content) {
            this.circleId = circleId;
            this.userId = userId;
            this.name = name;
            this.phone = phone;
            this.wx = wx;
            this.content = content;
        }
    }

    private final Store store;
    private final String baseUrl;
    private final PoquanData data;
    /** "circleId:userId" -> membership */
    private final Map<String, Member> memberships = new HashMap<>();
    private final List<Enroll> enrolls = new ArrayList<>();
    /** orders joining and pinning */
    private long seq;

    public CircleRoutes(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
        this.data = PoquanData.of(store);
        INSTANCES.put(store, this);
    }

    /** The circle side of the server that owns store. */
    public static CircleRoutes of(Store store) {
        return INSTANCES.get(store);
    }

    public void register(Router r) {
        r.get("proq/circle/recommendList", PUBLIC, this::discover);
        r.get("proq/circle/myCircleList", USER, this::mine);
        r.get("proq/circle/newestTalk", USER, this::newestTalk);
        r.post("proq/circle/joinCircle", USER, this::joinOrExit);
        r.get("proq/circle/topCircle/{myCircleId}", USER, this::top);
        r.get("proq/circle/{circleId}", PUBLIC, this::detail);
        r.get("proq/circle/member/{circleId}", PUBLIC, this::members);
        r.post("proq/circle/addMasterEnroll", USER, this::enroll);
        r.post("pq/dynamic/create", USER, this::publish);
        r.get("pq/dynamic/listByTopicId", PUBLIC, this::postsOf);
        r.get("pq/topic/list", PUBLIC, this::topicList);
        r.get("pq/topic/detail", PUBLIC, req -> Reply.ok(data.topicJson(needTopic(req.needLong("topicId")), req.user, baseUrl)));
        r.post("pq/concerned/concerned", USER, req -> concern(req, true));
        r.post("pq/concerned/unConcerned", USER, req -> concern(req, false));
        r.post("pq/concerned/pqTopicConcernedList", USER, this::followedTopics);
    }

    // ---------------------------------------------------------------- hooks for other areas and tests

    /** Snapshots of all circles, in the order they were made. */
    public List<Circle> circles() {
        synchronized (store) {
            List<Circle> out = new ArrayList<>();
            for (PoquanData.Circle c : data.circles()) out.add(snapshot(c));
            return out;
        }
    }

    /** A snapshot of the circle, or null. */
    public Circle circle(long circleId) {
        synchronized (store) {
            PoquanData.Circle c = data.circle(circleId);
            return c == null ? null : snapshot(c);
        }
    }

    /** The master applications received, oldest first. */
    public List<Enroll> enrolls() {
        synchronized (store) {
            return new ArrayList<>(enrolls);
        }
    }

    /** The platform makes userId the master of the circle (joining them to it). */
    public void appointMaster(long circleId, String userId) {
        synchronized (store) {
            PoquanData.Circle c = needCircle(circleId);
            c.members.add(userId);
            c.masterId = userId;
        }
    }

    /** userId's circles: pinned ones first (latest pinned first), then the latest joined first. */
    public List<Member> membershipsOf(String userId) {
        synchronized (store) {
            List<Member> out = new ArrayList<>();
            for (PoquanData.Circle c : data.circles()) {
                if (c.members.contains(userId)) out.add(membership(c, userId));
            }
            out.sort(Comparator.comparingLong((Member m) -> m.pinnedSeq).thenComparingLong(m -> m.joinedSeq).reversed());
            return out;
        }
    }

    // ---------------------------------------------------------------- circles

    /** CircleGroup pages: the circles the caller has not joined, most members first, each with its 2 latest posts. */
    private Reply discover(Req req) {
        List<PoquanData.Circle> list = data.circles();
        list.sort(Comparator.comparingInt((PoquanData.Circle c) -> c.members.size()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (PoquanData.Circle c : list) {
            if (req.user != null && c.members.contains(req.user.userId)) continue;
            JsonObject o = circleBase(c);
            o.addProperty("circleDescribe", c.describe);
            JsonArray latest = new JsonArray();
            for (PoquanData.Post p : data.posts()) {
                if (p.circleId != c.id || latest.size() == 2) continue;
                Store.User author = store.userById(p.userId);
                JsonObject s = new JsonObject();
                s.addProperty("comments", data.commentCount(1, 1, p.id));
                s.addProperty("content", p.content);
                s.addProperty("headIcon", author == null ? null : UploadRoutes.fileUrl(baseUrl, author.headIcon));
                latest.add(s);
            }
            o.add("pqDynamicCircleVOList", latest);
            out.add(o);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** CircleBrief pages of the caller's circles (see {@link #membershipsOf}). */
    private Reply mine(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (Member m : membershipsOf(req.user.userId)) {
            PoquanData.Circle c = data.circle(m.circleId);
            JsonObject o = circleBase(c);
            o.addProperty("introduce", c.describe);
            o.addProperty("myCircleId", m.myCircleId);
            out.add(o);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** DynamicNotice pages: the newest posts in the caller's circles. */
    private Reply newestTalk(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (PoquanData.Post p : data.posts()) {
            PoquanData.Circle c = data.circle(p.circleId);
            if (c == null || !c.members.contains(req.user.userId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("dynamicId", p.id);
            o.addProperty("dynamicType", p.dynamicType);
            o.addProperty("content", p.content);
            o.addProperty("mainPictures", UploadRoutes.fileUrl(baseUrl, p.mainPicture));
            o.addProperty("commentCount", data.commentCount(1, 1, p.id));
            o.addProperty("circleId", c.id);
            o.addProperty("circleName", c.name);
            o.addProperty("picture", UploadRoutes.fileUrl(baseUrl, c.picture));
            out.add(o);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** type 0 joins, 1 leaves (a leaving master stops being one). */
    private Reply joinOrExit(Req req) {
        PoquanData.Circle c = needCircle(req.needLong("circleId"));
        int type = req.intOr("type", -1);
        String userId = req.user.userId;
        if (type == 0) {
            if (!c.members.add(userId)) throw new ApiError(Reply.BAD_PARAM, "已加入该圈子");
            memberships.remove(c.id + ":" + userId);
            membership(c, userId);
        } else if (type == 1) {
            if (!c.members.remove(userId)) throw new ApiError(Reply.BAD_PARAM, "未加入该圈子");
            memberships.remove(c.id + ":" + userId);
            if (userId.equals(c.masterId)) c.masterId = null;
        } else {
            throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: type");
        }
        return Reply.ok();
    }

    /** Pins one of the caller's memberships to the top of their circles. */
    private Reply top(Req req) {
        long id = req.needLong("myCircleId");
        for (Member m : membershipsOf(req.user.userId)) {
            if (m.myCircleId == id) {
                m.pinnedSeq = ++seq;
                return Reply.ok();
            }
        }
        throw new ApiError(Reply.BAD_PARAM, "未加入该圈子");
    }

    /** CircleInfo as seen by the caller; headIconList: the first 5 members' avatars. */
    private Reply detail(Req req) {
        PoquanData.Circle c = needCircle(req.needLong("circleId"));
        JsonObject o = circleBase(c);
        o.addProperty("circleDescribe", c.describe);
        o.addProperty("introduce", c.describe);
        o.addProperty("isJoin", req.user != null && c.members.contains(req.user.userId));
        JsonArray heads = new JsonArray();
        for (String userId : c.members) {
            Store.User u = store.userById(userId);
            if (u != null && heads.size() < 5) heads.add(u.headIcon == null ? "" : UploadRoutes.fileUrl(baseUrl, u.headIcon));
        }
        o.add("headIconList", heads);
        return Reply.ok(o);
    }

    /** CircleMember pages: the master first, then members in joining order. */
    private Reply members(Req req) {
        PoquanData.Circle c = needCircle(req.needLong("circleId"));
        List<String> ids = new ArrayList<>(c.members);
        if (c.masterId != null && ids.remove(c.masterId)) ids.add(0, c.masterId);
        List<JsonObject> out = new ArrayList<>();
        for (String userId : ids) {
            Store.User u = store.userById(userId);
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("memberId", membership(c, userId).myCircleId);
            o.addProperty("circleId", c.id);
            o.addProperty("userId", u.userId);
            o.addProperty("nickname", u.nickName);
            o.addProperty("headIcon", UploadRoutes.fileUrl(baseUrl, u.headIcon));
            o.addProperty("autograph", u.autograph);
            o.addProperty("isMaster", userId.equals(c.masterId) ? 1 : 0);
            o.addProperty("isFollow", req.user != null && store.isFollowing(req.user.userId, u.userId));
            out.add(o);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** An application to be the circle's master: name, 11-digit phone, WeChat and reason; once per circle. */
    private Reply enroll(Req req) {
        PoquanData.Circle c = needCircle(req.needLong("circleId"));
        String name = req.need("name"), phone = req.need("phone"), wx = req.need("wx"), content = req.need("content");
        if (!phone.matches("1\\d{10}")) throw new ApiError(Reply.BAD_PARAM, "请输入正确的手机号");
        for (Enroll e : enrolls) {
            if (e.circleId == c.id && e.userId.equals(req.user.userId)) throw new ApiError(Reply.BAD_PARAM, "已报名，请等待审核");
        }
        enrolls.add(new Enroll(c.id, req.user.userId, name, phone, wx, content));
        return Reply.ok();
    }

    // ---------------------------------------------------------------- posts

    /**
     * A new post (CircleDynamicModel back). dynamicType 0 needs content, 1 a pictures list (JSON array of URLs),
     * 2 a video URL; a post into a circle needs its author to have joined it.
     */
    private Reply publish(Req req) {
        int type = req.intOr("dynamicType", 0);
        String content = req.str("content"), videos = req.str("videos");
        List<String> pictures = new ArrayList<>();
        if (req.str("pictures") != null) {
            try {
                for (JsonElement e : JsonParser.parseString(req.str("pictures")).getAsJsonArray()) pictures.add(e.getAsString());
            } catch (RuntimeException e) {
                throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: pictures");
            }
        }
        if (type < 0 || type > 2) throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: dynamicType");
        if (type == 0 && content == null) throw new ApiError(Reply.BAD_PARAM, "请输入内容");
        if (type == 1 && pictures.isEmpty()) throw new ApiError(Reply.BAD_PARAM, "缺少参数: pictures");
        if (type == 2 && videos == null) throw new ApiError(Reply.BAD_PARAM, "缺少参数: videos");
        if (content != null && content.length() > 2000) throw new ApiError(Reply.BAD_PARAM, "内容不能超过2000字");
        long circleId = 0, topicId = 0;
        if (req.str("circleId") != null) {
            PoquanData.Circle c = needCircle(req.needLong("circleId"));
            if (!c.members.contains(req.user.userId)) throw new ApiError(Reply.BAD_PARAM, "请先加入圈子");
            circleId = c.id;
        }
        if (req.str("relatedTopicsId") != null) topicId = needTopic(req.needLong("relatedTopicsId")).id;
        PoquanData.Post p = data.addPost(req.user.userId, type, content, req.str("mainPicture"),
                type == 1 ? pictures : null, type == 2 ? videos : null, circleId, topicId);
        return Reply.ok(data.detailJson(p, req.user, baseUrl));
    }

    /** Dynamic pages of a circle (type 0) or a topic (type 1), newest first. */
    private Reply postsOf(Req req) {
        long subId = req.needLong("subId");
        boolean circle = req.intOr("type", 0) == 0;
        if (circle) needCircle(subId);
        else needTopic(subId);
        List<JsonObject> out = new ArrayList<>();
        for (PoquanData.Post p : data.posts()) {
            if ((circle ? p.circleId : p.topicId) == subId) out.add(data.dynamicJson(p, req.user, baseUrl));
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    // ---------------------------------------------------------------- topics

    /** TopicModel pages of a category (a PQ tag id), or with name (the search) of all topics whose name contains it; most posts first. */
    private Reply topicList(Req req) {
        String name = req.str("name");
        long categoryId = name == null ? req.needLong("categoryId") : 0;
        List<JsonObject> out = new ArrayList<>();
        for (PoquanData.Topic t : data.topics()) {
            if (name == null ? t.categoryId == categoryId : t.name.contains(name)) out.add(data.topicJson(t, req.user, baseUrl));
        }
        out.sort(Comparator.comparingInt((JsonObject o) -> o.get("dynamicNumber").getAsInt()).reversed());
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** Follows (or stops following) a topic: subId with parentType 1, subType 0. */
    private Reply concern(Req req, boolean follow) {
        PoquanData.Topic t = needTopic(req.needLong("subId"));
        if (req.intOr("parentType", -1) != 1 || req.intOr("subType", -1) != 0) {
            throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: parentType/subType");
        }
        if (follow) t.followers.add(req.user.userId);
        else t.followers.remove(req.user.userId);
        return Reply.ok();
    }

    /** TopicModel pages of the topics the caller follows. */
    private Reply followedTopics(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (PoquanData.Topic t : data.topics()) {
            if (t.followers.contains(req.user.userId)) out.add(data.topicJson(t, req.user, baseUrl));
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    // ---------------------------------------------------------------- helpers

    /** The membership record of a member (made on first sight for members joined elsewhere, e.g. the seed). */
    private Member membership(PoquanData.Circle c, String userId) {
        return memberships.computeIfAbsent(c.id + ":" + userId, k -> new Member(store.nextId(), c.id, userId, ++seq));
    }

    private Circle snapshot(PoquanData.Circle c) {
        Circle out = new Circle(c);
        for (String userId : c.members) out.members.put(userId, membership(c, userId));
        return out;
    }

    private PoquanData.Circle needCircle(long circleId) {
        PoquanData.Circle c = data.circle(circleId);
        if (c == null) throw new ApiError(Reply.BAD_PARAM, "圈子不存在");
        return c;
    }

    private PoquanData.Topic needTopic(long topicId) {
        PoquanData.Topic t = data.topic(topicId);
        if (t == null) throw new ApiError(Reply.BAD_PARAM, "话题不存在");
        return t;
    }

    private JsonObject circleBase(PoquanData.Circle c) {
        JsonObject o = new JsonObject();
        o.addProperty("circleId", c.id);
        o.addProperty("circleName", c.name);
        o.addProperty("picture", UploadRoutes.fileUrl(baseUrl, c.picture));
        o.addProperty("members", c.members.size());
        return o;
    }
}
