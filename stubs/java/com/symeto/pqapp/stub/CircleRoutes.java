// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * (pq/dynamic/create, into the shared {@link Posts}), the post lists of a circle or topic
 * (pq/dynamic/listByTopicId), the topic square (pq/topic/...) and following topics (pq/concerned/..., api2/SocialApi).
 * <p>
 * Circles and topics are the platform's: a few are seeded (topics under the PQ tags, their categories). Users
 * join and leave circles; each membership has its own id (myCircleId) by which it is pinned to the top of
 * "my circles". Applications to be a circle's master are kept until {@link #appointMaster} (a test hook standing
 * for the platform) makes one.
 * Other areas reach this with {@link #of(Store)}.
 */
public class CircleRoutes {
    private static final Map<Store, CircleRoutes> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    public static class Circle {
        public final long circleId;
        public final String name, describe, introduce, picture;
        public final long categoryId;
        public final String category;
        /** userId -> membership, in joining order */
        public final Map<String, Member> members = new LinkedHashMap<>();
        public final Set<String> masters = new LinkedHashSet<>();

        Circle(long circleId, String name, String describe, String introduce, String picture, Store.Tag tag) {
            this.circleId = circleId;
            this.name = name;
            this.describe = describe;
            this.introduce = introduce;
            this.picture = picture;
            this.categoryId = tag == null ? 0 : tag.id;
            this.category = tag == null ? null : tag.name;
        }
    }

    public static class Member {
        public final long myCircleId;
        public final String userId;
        public final long circleId;
        public final long joined;
        public long toppedAt;            // 0: not pinned

        Member(long myCircleId, String userId, long circleId, long joined) {
            this.myCircleId = myCircleId;
            this.userId = userId;
            this.circleId = circleId;
            this.joined = joined;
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

    public static class Topic {
        public final long topicId;
        public final String name, content, picture;
        public final long categoryId;
        public final String category;
        public final long created = System.currentTimeMillis();
        public final Set<String> followers = new LinkedHashSet<>();

        Topic(long topicId, String name, String content, String picture, Store.Tag tag) {
            this.topicId = topicId;
            this.name = name;
            this.content = content;
            this.picture = picture;
            this.categoryId = tag.id;
            this.category = tag.name;
        }
    }

    private final Store store;
    private final String baseUrl;
    private final Posts posts;
    private final Map<Long, Circle> circles = new LinkedHashMap<>();
    private final Map<Long, Topic> topics = new LinkedHashMap<>();
    private final List<Enroll> enrolls = new ArrayList<>();
    /** orders joining and pinning */
    private long seq;

    public CircleRoutes(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
        this.posts = Posts.of(store);
        INSTANCES.put(store, this);
        seed();
    }

    /** The circles and topics of the server that owns store. */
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
        r.get("pq/topic/carousel", PUBLIC, this::carousel);
        r.get("pq/topic/detail", PUBLIC, req -> Reply.ok(topicJson(needTopic(req.needLong("topicId")), req.user)));
        r.post("pq/concerned/concerned", USER, req -> concern(req, true));
        r.post("pq/concerned/unConcerned", USER, req -> concern(req, false));
        r.post("pq/concerned/pqTopicConcernedList", USER, this::followedTopics);
    }

    // ---------------------------------------------------------------- hooks for tests and other areas

    public List<Circle> circles() {
        synchronized (store) {
            return new ArrayList<>(circles.values());
        }
    }

    public Circle circle(long circleId) {
        synchronized (store) {
            return circles.get(circleId);
        }
    }

    public List<Topic> topics() {
        synchronized (store) {
            return new ArrayList<>(topics.values());
        }
    }

    public Topic topic(long topicId) {
        synchronized (store) {
            return topics.get(topicId);
        }
    }

    /** The master applications received, oldest first. */
    public List<Enroll> enrolls() {
        synchronized (store) {
            return new ArrayList<>(enrolls);
        }
    }

    /** The platform makes userId a master of the circle (joining them to it). */
    public void appointMaster(long circleId, String userId) {
        synchronized (store) {
            Circle c = circles.get(circleId);
            join(c, userId);
            c.masters.add(userId);
        }
    }

    /** userId's circles: pinned ones first (latest pinned first), then the latest joined first. */
    public List<Member> membershipsOf(String userId) {
        synchronized (store) {
            List<Member> out = new ArrayList<>();
            for (Circle c : circles.values()) {
                Member m = c.members.get(userId);
                if (m != null) out.add(m);
            }
            out.sort(Comparator.comparingLong((Member m) -> m.toppedAt).thenComparingLong(m -> m.joined).reversed());
            return out;
        }
    }

    // ---------------------------------------------------------------- circles

    /** CircleGroup pages: the circles the caller has not joined, most members first, each with its 2 latest posts. */
    private Reply discover(Req req) {
        List<JsonObject> out = new ArrayList<>();
        List<Circle> list = new ArrayList<>(circles.values());
        list.sort(Comparator.comparingInt((Circle c) -> c.members.size()).reversed());
        for (Circle c : list) {
            if (req.user != null && c.members.containsKey(req.user.userId)) continue;
            JsonObject o = circleBase(c);
            o.addProperty("circleDescribe", c.describe);
            JsonArray latest = new JsonArray();
            for (Posts.Post p : posts.inCircle(c.circleId)) {
                if (latest.size() == 2) break;
                Store.User author = store.userById(p.userId);
                JsonObject s = new JsonObject();
                s.addProperty("comments", p.commentCount);
                s.addProperty("content", p.content);
                s.addProperty("headIcon", author == null ? null : author.headIcon);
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
            Circle c = circles.get(m.circleId);
            JsonObject o = circleBase(c);
            o.addProperty("introduce", c.introduce);
            o.addProperty("myCircleId", m.myCircleId);
            out.add(o);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** DynamicNotice pages: the newest posts in the caller's circles. */
    private Reply newestTalk(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (Posts.Post p : posts.all()) {
            Circle c = circles.get(p.circleId);
            if (c == null || !c.members.containsKey(req.user.userId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("dynamicId", p.dynamicId);
            o.addProperty("dynamicType", p.dynamicType);
            o.addProperty("content", p.content);
            o.addProperty("mainPictures", p.mainPicture);
            o.addProperty("commentCount", p.commentCount);
            o.addProperty("circleId", c.circleId);
            o.addProperty("circleName", c.name);
            o.addProperty("picture", UploadRoutes.fileUrl(baseUrl, c.picture));
            out.add(o);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** type 0 joins, 1 leaves (a leaving master stops being one). */
    private Reply joinOrExit(Req req) {
        Circle c = needCircle(req.needLong("circleId"));
        int type = req.intOr("type", -1);
        String userId = req.user.userId;
        if (type == 0) {
            if (c.members.containsKey(userId)) throw new ApiError(Reply.BAD_PARAM, "已加入该圈子");
            join(c, userId);
        } else if (type == 1) {
            if (c.members.remove(userId) == null) throw new ApiError(Reply.BAD_PARAM, "未加入该圈子");
            c.masters.remove(userId);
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
                m.toppedAt = ++seq;
                return Reply.ok();
            }
        }
        throw new ApiError(Reply.BAD_PARAM, "未加入该圈子");
    }

    /** CircleInfo as seen by the caller; headIconList: the first 5 members' avatars. */
    private Reply detail(Req req) {
        Circle c = needCircle(req.needLong("circleId"));
        JsonObject o = circleBase(c);
        o.addProperty("circleDescribe", c.describe);
        o.addProperty("introduce", c.introduce);
        o.addProperty("categoryId", c.categoryId);
        o.addProperty("category", c.category);
        o.addProperty("isJoin", req.user != null && c.members.containsKey(req.user.userId));
        JsonArray heads = new JsonArray();
        for (String userId : c.members.keySet()) {
            Store.User u = store.userById(userId);
            if (u != null && heads.size() < 5) heads.add(u.headIcon == null ? "" : u.headIcon);
        }
        o.add("headIconList", heads);
        return Reply.ok(o);
    }

    /** CircleMember pages: masters first, then members in joining order. */
    private Reply members(Req req) {
        Circle c = needCircle(req.needLong("circleId"));
        List<Member> list = new ArrayList<>(c.members.values());
        list.sort(Comparator.comparing((Member m) -> !c.masters.contains(m.userId)));
        List<JsonObject> out = new ArrayList<>();
        for (Member m : list) {
            Store.User u = store.userById(m.userId);
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("memberId", m.myCircleId);
            o.addProperty("circleId", c.circleId);
            o.addProperty("userId", u.userId);
            o.addProperty("nickname", u.nickName);
            o.addProperty("headIcon", u.headIcon);
            o.addProperty("autograph", u.autograph);
            o.addProperty("isMaster", c.masters.contains(u.userId) ? 1 : 0);
            o.addProperty("isFollow", req.user != null && store.isFollowing(req.user.userId, u.userId));
            out.add(o);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** An application to be the circle's master: name, 11-digit phone, WeChat and reason; once per circle. */
    private Reply enroll(Req req) {
        Circle c = needCircle(req.needLong("circleId"));
        String name = req.need("name"), phone = req.need("phone"), wx = req.need("wx"), content = req.need("content");
        if (!phone.matches("1\\d{10}")) throw new ApiError(Reply.BAD_PARAM, "请输入正确的手机号");
        for (Enroll e : enrolls) {
            if (e.circleId == c.circleId && e.userId.equals(req.user.userId)) {
                throw new ApiError(Reply.BAD_PARAM, "已报名，请等待审核");
            }
        }
        enrolls.add(new Enroll(c.circleId, req.user.userId, name, phone, wx, content));
        return Reply.ok();
    }

    // ---------------------------------------------------------------- posts

    /**
     * A new post (CircleDynamicModel back). dynamicType 0 needs content, 1 a pictures list, 2 a video URL; a post
     * into a circle needs its author to have joined it.
     */
    private Reply publish(Req req) {
        int type = req.intOr("dynamicType", Posts.TEXT);
        String content = req.str("content");
        String pictures = req.str("pictures"), videos = req.str("videos");
        if (type < Posts.TEXT || type > Posts.VIDEO) throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: dynamicType");
        if (type == Posts.TEXT && content == null) throw new ApiError(Reply.BAD_PARAM, "请输入内容");
        if (type == Posts.PICTURES && pictureCount(pictures) == 0) throw new ApiError(Reply.BAD_PARAM, "缺少参数: pictures");
        if (type == Posts.VIDEO && videos == null) throw new ApiError(Reply.BAD_PARAM, "缺少参数: videos");
        if (content != null && content.length() > 2000) throw new ApiError(Reply.BAD_PARAM, "内容不能超过2000字");

        Circle c = null;
        if (req.str("circleId") != null) {
            c = needCircle(req.needLong("circleId"));
            if (!c.members.containsKey(req.user.userId)) throw new ApiError(Reply.BAD_PARAM, "请先加入圈子");
        }
        Topic t = req.str("relatedTopicsId") == null ? null : needTopic(req.needLong("relatedTopicsId"));

        Posts.Post p = posts.add(req.user.userId);
        p.dynamicType = type;
        p.subjectType = c != null && t != null ? 2 : c != null ? 0 : t != null ? 1 : 3;
        p.content = content;
        p.mainPicture = req.str("mainPicture");
        p.pictures = type == Posts.PICTURES ? pictures : null;
        p.videos = type == Posts.VIDEO ? videos : null;
        if (c != null) {
            p.circleId = c.circleId;
            p.circleName = c.name;
            p.circlePicture = UploadRoutes.fileUrl(baseUrl, c.picture);
        }
        if (t != null) {
            p.topicId = t.topicId;
            p.topicName = t.name;
        }
        return Reply.ok(posts.json(p, req.user));
    }

    /** Dynamic pages of a circle (type 0) or a topic (type 1), newest first. */
    private Reply postsOf(Req req) {
        long subId = req.needLong("subId");
        List<Posts.Post> list = req.intOr("type", 0) == 0
                ? posts.inCircle(needCircle(subId).circleId) : posts.inTopic(needTopic(subId).topicId);
        return Reply.page(posts.json(list, req.user), req.pageNum(), req.pageSize());
    }

    // ---------------------------------------------------------------- topics

    /** TopicModel pages of a category (a PQ tag id), most posts first. */
    private Reply topicList(Req req) {
        long categoryId = req.needLong("categoryId");
        List<Topic> list = new ArrayList<>();
        for (Topic t : byPosts()) if (t.categoryId == categoryId) list.add(t);
        return Reply.page(topicsJson(list, req.user), req.pageNum(), req.pageSize());
    }

    /** The 5 topics with the most posts, for the carousel of the recommend page. */
    private Reply carousel(Req req) {
        List<Topic> list = byPosts();
        return Reply.list(topicsJson(list.subList(0, Math.min(5, list.size())), req.user));
    }

    /** Follows (or stops following) a topic: subId with parentType 1, subType 0. */
    private Reply concern(Req req, boolean follow) {
        Topic t = needTopic(req.needLong("subId"));
        if (req.intOr("parentType", -1) != 1 || req.intOr("subType", -1) != 0) {
            throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: parentType/subType");
        }
        if (follow) t.followers.add(req.user.userId);
        else t.followers.remove(req.user.userId);
        return Reply.ok();
    }

    /** TopicModel pages of the topics the caller follows. */
    private Reply followedTopics(Req req) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : topics.values()) if (t.followers.contains(req.user.userId)) list.add(t);
        return Reply.page(topicsJson(list, req.user), req.pageNum(), req.pageSize());
    }

    // ---------------------------------------------------------------- helpers

    private void join(Circle c, String userId) {
        if (!c.members.containsKey(userId)) c.members.put(userId, new Member(store.nextId(), userId, c.circleId, ++seq));
    }

    private static int pictureCount(String pictures) {
        if (pictures == null) return 0;
        try {
            JsonElement e = JsonParser.parseString(pictures);
            return e.isJsonArray() ? e.getAsJsonArray().size() : 0;
        } catch (RuntimeException e) {
            throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: pictures");
        }
    }

    private Circle needCircle(long circleId) {
        Circle c = circles.get(circleId);
        if (c == null) throw new ApiError(Reply.BAD_PARAM, "圈子不存在");
        return c;
    }

    private Topic needTopic(long topicId) {
        Topic t = topics.get(topicId);
        if (t == null) throw new ApiError(Reply.BAD_PARAM, "话题不存在");
        return t;
    }

    private JsonObject circleBase(Circle c) {
        JsonObject o = new JsonObject();
        o.addProperty("circleId", c.circleId);
        o.addProperty("circleName", c.name);
        o.addProperty("picture", UploadRoutes.fileUrl(baseUrl, c.picture));
        o.addProperty("members", c.members.size());
        return o;
    }

    private List<Topic> byPosts() {
        List<Topic> list = new ArrayList<>(topics.values());
        list.sort(Comparator.comparingInt((Topic t) -> posts.inTopic(t.topicId).size()).reversed());
        return list;
    }

    private JsonObject topicJson(Topic t, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("topicId", t.topicId);
        o.addProperty("name", t.name);
        o.addProperty("categoryId", t.categoryId);
        o.addProperty("category", t.category);
        o.addProperty("content", t.content);
        o.addProperty("picture", UploadRoutes.fileUrl(baseUrl, t.picture));
        o.addProperty("enable", true);
        o.addProperty("created", t.created);
        o.addProperty("updated", t.created);
        o.addProperty("dynamicNumber", posts.inTopic(t.topicId).size());
        o.addProperty("clickedFollow", viewer != null && t.followers.contains(viewer.userId));
        return o;
    }

    private List<JsonObject> topicsJson(List<Topic> list, Store.User viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (Topic t : list) out.add(topicJson(t, viewer));
        return out;
    }

    /** A few circles and, under each PQ tag, two topics. */
    private void seed() {
        List<Store.Tag> tags = store.tags("PQ");
        String[][] seedCircles = {
                {"二次元研究所", "聊番剧、聊新番", "番剧讨论、安利与吐槽，欢迎每一位二次元同好。"},
                {"汉服同袍会", "同袍一起穿汉服", "汉服形制、穿搭与线下游园活动分享。"},
                {"手办收藏馆", "晒出你的手办柜", "手办开箱、涂装改造与收藏心得。"},
                {"Coser集结地", "Cosplay 作品与妆造", "Cos 正片、妆造教程与道具制作。"},
                {"JK制服社", "JK 制服穿搭", "JK 制服品牌、款式与穿搭交流。"},
                {"Lolita茶会", "小裙子与茶会", "Lolita 裙子、搭配与茶会活动。"},
        };
        for (int i = 0; i < seedCircles.length; i++) {
            String key = "seed/circle-" + (i + 1) + ".png";
            store.putFile(new Store.StoredFile(key, Seed.PIXEL_PNG, "image/png", UploadRoutes.etag(Seed.PIXEL_PNG)));
            Store.Tag tag = tags.isEmpty() ? null : tags.get(i % tags.size());
            Circle c = new Circle(store.nextId(), seedCircles[i][0], seedCircles[i][1], seedCircles[i][2], key, tag);
            circles.put(c.circleId, c);
        }
        String[] topicWords = {"我的日常", "安利时间"};
        for (Store.Tag tag : tags) {
            for (int i = 0; i < topicWords.length; i++) {
                String key = "seed/topic-" + tag.id + "-" + i + ".png";
                store.putFile(new Store.StoredFile(key, Seed.PIXEL_PNG, "image/png", UploadRoutes.etag(Seed.PIXEL_PNG)));
                Topic t = new Topic(store.nextId(), tag.name + topicWords[i], "分享" + tag.name + "的" + topicWords[i], key, tag);
                topics.put(t.topicId, t);
            }
        }
    }
}
