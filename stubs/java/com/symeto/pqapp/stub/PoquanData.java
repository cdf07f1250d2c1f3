// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.LongFunction;

/**
 * The 破圈 data of one server: circles, topics, posts (dynamics), daily papers (每日派), and the comments, replies,
 * likes and collections on them. One instance per {@link Store}: route classes reach it with {@link #of(Store)}
 * (publishing adds a post with {@link #addPost}, circle pages list {@link #posts()}), and answer in the app's
 * model shapes with {@link #dynamicJson} / {@link #detailJson} / {@link #topicJson}.
 *
 * <p>Comments, comment likes and collections are kept by (parentType, subType, subId), the keys the app sends, so
 * goods and activity pages use the same store; {@link #owners} tells whose subject an id is (for the author mark
 * and who may delete a comment). Every method locks the store, as the router does around a handler.
 * Seeded (on first use): three people, circles and topics (under the PQ tags), five posts, a discussion and daily
 * papers for yesterday, today and tomorrow.
 */
public class PoquanData {
    public static final int STATUS_NORMAL = 1, STATUS_DELETED = 3;

    public static class Circle {
        public final long id;
        public String name, picture, describe, masterId;
        public final Set<String> members = new LinkedHashSet<>();

        Circle(long id, String name, String picture, String describe) {
            this.id = id;
            this.name = name;
            this.picture = picture;
            this.describe = describe;
        }
    }

    public static class Topic {
        public final long id;
        public String name, picture, content, category;
        public long categoryId;
        public final long created = System.currentTimeMillis();
        public final Set<String> followers = new LinkedHashSet<>();

        Topic(long id, String name, String picture, String content) {
            this.id = id;
            this.name = name;
            this.picture = picture;
            this.content = content;
        }
    }

    /** A post; dynamicType 0 text, 1 pictures, 2 video; subjectType 0 circle, 1 topic, 2 both, 3 neither. */
    public static class Post {
        public final long id;
        public final String userId;
        public int dynamicType, subjectType, status = STATUS_NORMAL;
        public String content, mainPicture, videos;
        public List<String> pictures = new ArrayList<>();
        public long circleId, topicId;
        public long created = System.currentTimeMillis(), updated = created;
        /** who liked it, oldest first */
        public final LinkedHashSet<String> likers = new LinkedHashSet<>();

        Post(long id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    /** A daily paper (每日派); paperContentType 0 text, 1 pictures, 2 video. */
    public static class Daily {
        public final long id;
        public String title, content, publisherId, mainPicture, videos;
        public List<String> pictures = new ArrayList<>();
        public int paperContentType;
        public long topicId;
        public LocalDateTime happened;
        public final LinkedHashSet<String> likers = new LinkedHashSet<>();

        Daily(long id) {
            this.id = id;
        }
    }

    public static class Comment {
        public final long id;
        public final int parentType, subType;
        public final long subId;
        public final String userId;
        public String content;
        public boolean live = true;
        public final long created = System.currentTimeMillis();
        public final LinkedHashSet<String> likers = new LinkedHashSet<>();
        /** newest first */
        public final List<Replay> replies = new ArrayList<>();

        Comment(long id, int parentType, int subType, long subId, String userId, String content) {
            this.id = id;
            this.parentType = parentType;
            this.subType = subType;
            this.subId = subId;
            this.userId = userId;
            this.content = content;
        }
    }

    /** A reply under a comment. */
    public static class Replay {
        public final long id, commentId;
        public final String userId, toUserId, content;
        public final int replayType;   // 1: to the comment, 0: to another reply
        public final boolean author;   // the replier wrote the commented subject
        public final long created = System.currentTimeMillis();

        Replay(long id, long commentId, String userId, String toUserId, String content, int replayType, boolean author) {
            this.id = id;
            this.commentId = commentId;
            this.userId = userId;
            this.toUserId = toUserId;
            this.content = content;
            this.replayType = replayType;
            this.author = author;
        }
    }

    private static final Map<Store, PoquanData> INSTANCES = new WeakHashMap<>();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final Store store;
    private final Map<Long, Circle> circles = new LinkedHashMap<>();
    private final Map<Long, Topic> topics = new LinkedHashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final Map<Long, Daily> dailies = new LinkedHashMap<>();
    private final Map<Long, Comment> comments = new LinkedHashMap<>();
    private final Map<String, LinkedHashMap<String, Long>> collections = new HashMap<>();   // userId -> key -> time
    /** "parentType:subType" -> owner of a subject id (posts and daily papers are known here) */
    public final Map<String, LongFunction<String>> owners = new HashMap<>();

    private PoquanData(Store store) {
        this.store = store;
        owners.put("1:1", id -> posts.containsKey(id) ? posts.get(id).userId : dailies.containsKey(id) ? dailies.get(id).publisherId : null);
        owners.put("1:2", id -> dailies.containsKey(id) ? dailies.get(id).publisherId : null);
        synchronized (store) {
            seed();
        }
    }

    /** The 破圈 data of this store (made, with its seed, on first use). */
    public static PoquanData of(Store store) {
        synchronized (INSTANCES) {
            return INSTANCES.computeIfAbsent(store, PoquanData::new);
        }
    }

    // ---------------------------------------------------------------- look-ups

    public Circle circle(long id) {
        synchronized (store) {
            return circles.get(id);
        }
    }

    public List<Circle> circles() {
        synchronized (store) {
            return new ArrayList<>(circles.values());
        }
    }

    public Topic topic(long id) {
        synchronized (store) {
            return topics.get(id);
        }
    }

    public List<Topic> topics() {
        synchronized (store) {
            return new ArrayList<>(topics.values());
        }
    }

    /** A post, also a deleted one (status 3). */
    public Post post(long id) {
        synchronized (store) {
            return posts.get(id);
        }
    }

    /** Posts not deleted, newest first. */
    public List<Post> posts() {
        synchronized (store) {
            List<Post> out = new ArrayList<>();
            for (Post p : posts.values()) if (p.status != STATUS_DELETED) out.add(p);
            out.sort((a, b) -> Long.compare(b.created, a.created));
            return out;
        }
    }

    public Daily daily(long id) {
        synchronized (store) {
            return dailies.get(id);
        }
    }

    /** Daily papers of one day, in time order. */
    public List<Daily> dailies(LocalDate day) {
        synchronized (store) {
            List<Daily> out = new ArrayList<>();
            for (Daily d : dailies.values()) if (d.happened.toLocalDate().equals(day)) out.add(d);
            out.sort((a, b) -> a.happened.compareTo(b.happened));
            return out;
        }
    }

    public Comment comment(long id) {
        synchronized (store) {
            return comments.get(id);
        }
    }

    /** Comments on one subject, newest first (a deleted one stays, marked, while it has replies). */
    public List<Comment> comments(int parentType, int subType, long subId) {
        synchronized (store) {
            List<Comment> out = new ArrayList<>();
            for (Comment c : comments.values()) {
                if (c.parentType == parentType && c.subType == subType && c.subId == subId && (c.live || !c.replies.isEmpty())) out.add(c);
            }
            Collections.reverse(out);
            return out;
        }
    }

    /** Live comments and replies on a subject. */
    public int commentCount(int parentType, int subType, long subId) {
        synchronized (store) {
            int n = 0;
            for (Comment c : comments(parentType, subType, subId)) n += (c.live ? 1 : 0) + c.replies.size();
            return n;
        }
    }

    public String ownerOf(int parentType, int subType, long subId) {
        synchronized (store) {
            LongFunction<String> f = owners.get(parentType + ":" + subType);
            return f == null ? null : f.apply(subId);
        }
    }

    // ---------------------------------------------------------------- changes

    public Circle addCircle(String name, String picture, String describe) {
        synchronized (store) {
            Circle c = new Circle(store.nextId(), name, picture, describe);
            circles.put(c.id, c);
            return c;
        }
    }

    public Topic addTopic(String name, String picture, String content, Store.Tag category) {
        synchronized (store) {
            Topic t = new Topic(store.nextId(), name, picture, content);
            if (category != null) {
                t.categoryId = category.id;
                t.category = category.name;
            }
            topics.put(t.id, t);
            return t;
        }
    }

    /** A new post (what publishing stores); circleId / topicId 0 when none; pictures are keys or URLs. */
    public Post addPost(String userId, int dynamicType, String content, String mainPicture, List<String> pictures,
                        String videos, long circleId, long topicId) {
        synchronized (store) {
            Post p = new Post(store.nextId(), userId);
            p.dynamicType = dynamicType;
            p.content = content;
            p.mainPicture = mainPicture;
            if (pictures != null) p.pictures = new ArrayList<>(pictures);
            p.videos = videos;
            p.circleId = circles.containsKey(circleId) ? circleId : 0;
            p.topicId = topics.containsKey(topicId) ? topicId : 0;
            p.subjectType = p.circleId != 0 && p.topicId != 0 ? 2 : p.circleId != 0 ? 0 : p.topicId != 0 ? 1 : 3;
            posts.put(p.id, p);
            return p;
        }
    }

    /** Removes the post (status 3); only its author may. */
    public void deletePost(String userId, long postId) {
        synchronized (store) {
            Post p = posts.get(postId);
            if (p == null || p.status == STATUS_DELETED) throw new ApiError(Reply.BAD_PARAM, "动态不存在");
            if (!p.userId.equals(userId)) throw new ApiError(Reply.BAD_PARAM, "只能删除自己的动态");
            p.status = STATUS_DELETED;
            p.updated = System.currentTimeMillis();
        }
    }

    /** Likes (true) or takes back the like (false) of a post or daily paper; the author's like count follows. */
    public void likePost(String userId, long id, boolean like) {
        synchronized (store) {
            Post p = posts.get(id);
            Daily d = dailies.get(id);
            if ((p == null || p.status == STATUS_DELETED) && d == null) throw new ApiError(Reply.BAD_PARAM, "内容不存在");
            LinkedHashSet<String> likers = p != null ? p.likers : d.likers;
            boolean changed = like ? likers.add(userId) : likers.remove(userId);
            String owner = p != null ? p.userId : d.publisherId;
            if (changed && owner != null) store.addLikeReceived(owner, like ? 1 : -1);
        }
    }

    public Comment addComment(String userId, int parentType, int subType, long subId, String content) {
        synchronized (store) {
            if (content == null) throw new ApiError(Reply.BAD_PARAM, "请输入评论内容");
            if (parentType == 1 && ownerOf(parentType, subType, subId) == null) throw new ApiError(Reply.BAD_PARAM, "内容不存在");
            Comment c = new Comment(store.nextId(), parentType, subType, subId, userId, content);
            comments.put(c.id, c);
            return c;
        }
    }

    /** A reply under comment commentId; replayType 1 answers the comment itself, 0 answers reply targetId. */
    public Replay addReply(String userId, long commentId, long targetId, int replayType, String content) {
        synchronized (store) {
            Comment c = comments.get(commentId);
            if (c == null || (!c.live && c.replies.isEmpty())) throw new ApiError(Reply.BAD_PARAM, "评论不存在");
            if (content == null) throw new ApiError(Reply.BAD_PARAM, "请输入回复内容");
            String toUserId = c.userId;
            if (replayType != 1) {
                Replay target = null;
                for (Replay r : c.replies) if (r.id == targetId) target = r;
                if (target == null) throw new ApiError(Reply.BAD_PARAM, "回复不存在");
                toUserId = target.userId;
            }
            boolean author = userId.equals(ownerOf(c.parentType, c.subType, c.subId));
            Replay r = new Replay(store.nextId(), c.id, userId, toUserId, content, replayType, author);
            c.replies.add(0, r);
            return r;
        }
    }

    /** The comment's writer or the subject's owner may delete a comment. */
    public void deleteComment(String userId, long commentId) {
        synchronized (store) {
            Comment c = comments.get(commentId);
            if (c == null || !c.live) throw new ApiError(Reply.BAD_PARAM, "评论不存在");
            if (!userId.equals(c.userId) && !userId.equals(ownerOf(c.parentType, c.subType, c.subId))) {
                throw new ApiError(Reply.BAD_PARAM, "无权删除该评论");
            }
            c.live = false;
        }
    }

    /** The reply's writer, the comment's writer or the subject's owner may delete a reply. */
    public void deleteReply(String userId, long replyId) {
        synchronized (store) {
            for (Comment c : comments.values()) {
                for (Replay r : c.replies) {
                    if (r.id != replyId) continue;
                    if (!userId.equals(r.userId) && !userId.equals(c.userId) && !userId.equals(ownerOf(c.parentType, c.subType, c.subId))) {
                        throw new ApiError(Reply.BAD_PARAM, "无权删除该回复");
                    }
                    c.replies.remove(r);
                    return;
                }
            }
            throw new ApiError(Reply.BAD_PARAM, "回复不存在");
        }
    }

    public void likeComment(String userId, long commentId, boolean like) {
        synchronized (store) {
            Comment c = comments.get(commentId);
            if (c == null || !c.live) throw new ApiError(Reply.BAD_PARAM, "评论不存在");
            if (like) c.likers.add(userId);
            else c.likers.remove(userId);
        }
    }

    public void collect(String userId, int parentType, int subType, long subId, boolean collect) {
        synchronized (store) {
            if (parentType == 1 && subType == 1) {
                Post p = posts.get(subId);
                if (p == null || p.status == STATUS_DELETED) throw new ApiError(Reply.BAD_PARAM, "动态不存在");
                if (p.userId.equals(userId)) throw new ApiError(Reply.BAD_PARAM, "不能收藏自己的动态");
            }
            LinkedHashMap<String, Long> mine = collections.computeIfAbsent(userId, k -> new LinkedHashMap<>());
            String key = parentType + ":" + subType + ":" + subId;
            mine.remove(key);
            if (collect) mine.put(key, System.currentTimeMillis());
        }
    }

    public boolean isCollected(String userId, int parentType, int subType, long subId) {
        synchronized (store) {
            LinkedHashMap<String, Long> mine = collections.get(userId);
            return mine != null && mine.containsKey(parentType + ":" + subType + ":" + subId);
        }
    }

    /** subId -> collection time (ms) of what the user collected of one kind, newest first. */
    public LinkedHashMap<Long, Long> collected(String userId, int parentType, int subType) {
        synchronized (store) {
            LinkedHashMap<Long, Long> out = new LinkedHashMap<>();
            LinkedHashMap<String, Long> mine = collections.get(userId);
            if (mine == null) return out;
            List<Map.Entry<String, Long>> entries = new ArrayList<>(mine.entrySet());
            Collections.reverse(entries);
            String prefix = parentType + ":" + subType + ":";
            for (Map.Entry<String, Long> e : entries) {
                if (e.getKey().startsWith(prefix)) out.put(Long.parseLong(e.getKey().substring(prefix.length())), e.getValue());
            }
            return out;
        }
    }

    // ---------------------------------------------------------------- answers in the app's model shapes

    private static String nick(Store.User u) {
        return u == null ? "" : u.nickName;
    }

    private static String icon(Store.User u, String baseUrl) {
        return u == null ? null : UploadRoutes.fileUrl(baseUrl, u.headIcon);
    }

    private static JsonArray urls(String baseUrl, List<String> keys) {
        JsonArray a = new JsonArray();
        for (String k : keys) a.add(UploadRoutes.fileUrl(baseUrl, k));
        return a;
    }

    /** http.model.Dynamic of a post, as viewer (may be null) sees it. */
    public JsonObject dynamicJson(Post p, Store.User viewer, String baseUrl) {
        synchronized (store) {
            Store.User u = store.userById(p.userId);
            Circle c = circles.get(p.circleId);
            Topic t = topics.get(p.topicId);
            JsonObject o = new JsonObject();
            o.addProperty("userId", p.userId);
            o.addProperty("headIcon", icon(u, baseUrl));
            o.addProperty("nickName", nick(u));
            o.addProperty("userNickname", nick(u));
            o.addProperty("dynamicId", p.id);
            o.addProperty("dynamicType", p.dynamicType);
            if (t != null) {
                o.addProperty("relatedTopicsId", t.id);
                o.addProperty("relatedTopicsName", t.name);
            }
            if (c != null) {
                o.addProperty("circleId", c.id);
                o.addProperty("circleName", c.name);
                o.addProperty("circlePicture", UploadRoutes.fileUrl(baseUrl, c.picture));
            }
            o.addProperty("mainPicture", UploadRoutes.fileUrl(baseUrl, p.mainPicture));
            o.addProperty("content", p.content);
            o.addProperty("pictures", urls(baseUrl, p.pictures).toString());
            o.addProperty("videos", UploadRoutes.fileUrl(baseUrl, p.videos));
            o.addProperty("created", p.created);
            o.addProperty("likesCount", p.likers.size());
            o.addProperty("commentCount", commentCount(1, 1, p.id));
            o.addProperty("clickedLikes", viewer != null && p.likers.contains(viewer.userId));
            o.addProperty("hasFollowed", viewer != null && store.isFollowing(viewer.userId, p.userId));
            return o;
        }
    }

    /** http.model.CircleDynamicModel: the post with its circle, as viewer sees it (dynamicStatus 3: deleted). */
    public JsonObject detailJson(Post p, Store.User viewer, String baseUrl) {
        synchronized (store) {
            JsonObject o = dynamicJson(p, viewer, baseUrl);
            Circle c = circles.get(p.circleId);
            Store.User u = store.userById(p.userId);
            o.remove("circlePicture");
            o.remove("nickName");
            if (c != null) {
                o.addProperty("picture", UploadRoutes.fileUrl(baseUrl, c.picture));
                o.addProperty("circleDescribe", c.describe);
                o.addProperty("members", c.members.size());
                o.addProperty("isJoin", viewer != null && c.members.contains(viewer.userId));
                o.addProperty("isMaster", viewer != null && viewer.userId.equals(c.masterId));
            }
            o.addProperty("subjectType", p.subjectType);
            o.addProperty("dynamicStatus", p.status);
            o.addProperty("archived", p.status != STATUS_DELETED);
            o.addProperty("updated", p.updated);
            o.addProperty("userPhone", u == null ? null : u.phone);
            o.addProperty("clickedCollect", viewer != null && isCollected(viewer.userId, 1, 1, p.id));
            return o;
        }
    }

    /** http.model.TopicModel */
    public JsonObject topicJson(Topic t, Store.User viewer, String baseUrl) {
        synchronized (store) {
            JsonObject o = new JsonObject();
            o.addProperty("topicId", t.id);
            o.addProperty("name", t.name);
            o.addProperty("categoryId", t.categoryId);
            o.addProperty("category", t.category);
            o.addProperty("enable", true);
            o.addProperty("created", t.created);
            o.addProperty("updated", t.created);
            o.addProperty("content", t.content);
            o.addProperty("picture", UploadRoutes.fileUrl(baseUrl, t.picture));
            int n = 0;
            for (Post p : posts()) if (p.topicId == t.id) n++;
            o.addProperty("dynamicNumber", n);
            o.addProperty("clickedFollow", viewer != null && t.followers.contains(viewer.userId));
            return o;
        }
    }

    /** http.model.circle.PaperDetail (list item) */
    public JsonObject paperJson(Daily d, Store.User viewer, String baseUrl) {
        synchronized (store) {
            Store.User u = store.userById(d.publisherId);
            Topic t = topics.get(d.topicId);
            JsonObject o = new JsonObject();
            o.addProperty("dailyPaperId", d.id);
            o.addProperty("paperTitle", d.title);
            o.addProperty("content", d.content);
            o.addProperty("paperContentType", d.paperContentType);
            o.addProperty("mainPicture", UploadRoutes.fileUrl(baseUrl, d.mainPicture));
            o.addProperty("picture", urls(baseUrl, d.pictures).toString());
            o.addProperty("videos", UploadRoutes.fileUrl(baseUrl, d.videos));
            o.addProperty("happenedTime", d.happened.format(TIME));
            if (t != null) {
                o.addProperty("topicId", t.id);
                o.addProperty("topicName", t.name);
            }
            o.addProperty("publishUserId", d.publisherId);
            o.addProperty("userNickname", nick(u));
            o.addProperty("headIcon", icon(u, baseUrl));
            o.addProperty("likesCount", d.likers.size());
            o.addProperty("commentCount", commentCount(1, 2, d.id));
            o.addProperty("clickedLikes", viewer != null && d.likers.contains(viewer.userId));
            return o;
        }
    }

    /** http.model.circle.DailyPaper (detail) */
    public JsonObject dailyJson(Daily d, Store.User viewer, String baseUrl) {
        synchronized (store) {
            JsonObject o = paperJson(d, viewer, baseUrl);
            o.addProperty("likes", d.likers.size());
            o.addProperty("comments", commentCount(1, 2, d.id));
            o.addProperty("hasFollowed", viewer != null && store.isFollowing(viewer.userId, d.publisherId));
            return o;
        }
    }

    /** http.model.CommentModel with its replies (replayVOList) */
    public JsonObject commentJson(Comment c, Store.User viewer, String baseUrl) {
        synchronized (store) {
            Store.User u = store.userById(c.userId);
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("archived", c.live);   // the app shows the text of a comment whose archived is true
            o.addProperty("content", c.live ? c.content : "");
            o.addProperty("created", c.created);
            o.addProperty("updated", c.created);
            o.addProperty("headIcon", icon(u, baseUrl));
            o.addProperty("userId", c.userId);
            o.addProperty("userNickname", nick(u));
            o.addProperty("likes", c.likers.size());
            o.addProperty("clickedLikes", viewer != null && c.likers.contains(viewer.userId));
            o.addProperty("parentType", c.parentType);
            o.addProperty("subType", c.subType);
            o.addProperty("subId", c.subId);
            JsonArray replies = new JsonArray();
            for (Replay r : c.replies) replies.add(replyJson(c, r, baseUrl));
            o.add("replayVOList", replies);
            return o;
        }
    }

    /** http.model.ReplayModel; replayId is the reply's own id, the one the app deletes it by. */
    public JsonObject replyJson(Comment c, Replay r, String baseUrl) {
        synchronized (store) {
            Store.User u = store.userById(r.userId);
            Store.User to = store.userById(r.toUserId);
            JsonObject o = new JsonObject();
            o.addProperty("id", r.id);
            o.addProperty("replayId", r.id);
            o.addProperty("commentId", r.commentId);
            o.addProperty("archived", true);
            o.addProperty("author", r.author);
            o.addProperty("created", r.created);
            o.addProperty("updated", r.created);
            o.addProperty("rcontent", r.content);
            o.addProperty("replayType", r.replayType);
            o.addProperty("parentType", c.parentType);
            o.addProperty("subType", c.subType);
            o.addProperty("subId", c.subId);
            o.addProperty("userId", r.userId);
            o.addProperty("userNickname", nick(u));
            o.addProperty("headIcon", icon(u, baseUrl));
            o.addProperty("touUserId", r.toUserId);
            o.addProperty("touUserNickname", nick(to));
            o.addProperty("touHeadIcon", icon(to, baseUrl));
            return o;
        }
    }

    /** http.model.LikeModel list: who liked, newest first. */
    public List<JsonObject> likersJson(Iterable<String> likers, int parentType, int subType, long likedId, String baseUrl) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            for (String id : likers) {
                Store.User u = store.userById(id);
                if (u == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("userId", u.userId);
                o.addProperty("nickName", u.nickName);
                o.addProperty("headIcon", icon(u, baseUrl));
                o.addProperty("parentType", parentType);
                o.addProperty("subType", subType);
                o.addProperty("likedId", likedId);
                o.addProperty("likedStatus", 1);
                out.add(0, o);
            }
            return out;
        }
    }

    // ---------------------------------------------------------------- seed

    /**
     * Three people (phones 19900000001..3), six circles, two topics under each PQ tag, five posts (text, pictures,
     * a video) in circles and topics, likes, a comment with a reply, and daily papers for yesterday, today and
     * tomorrow. Pictures are blank PNGs kept as stored files (keys; answers turn them into URLs).
     */
    private void seed() {
        Store.User tao = seedUser("19900000001", "汉服小桃", "1", "杭州市", "岁月静好，衣袂飘飘");
        Store.User jun = seedUser("19900000002", "手办君", "0", "上海市", "收藏是一种态度");
        Store.User mo = seedUser("19900000003", "Cos小墨", "1", "北京市", "漫展见！");

        String[][] seedCircles = {
                {"二次元研究所", "番剧讨论、安利与吐槽，欢迎每一位二次元同好"},
                {"汉服同袍会", "汉服形制、穿搭与线下游园活动分享"},
                {"手办收藏馆", "手办开箱、涂装改造与收藏心得"},
                {"Coser集结地", "Cos 正片、妆造教程与道具制作"},
                {"JK制服社", "JK 制服品牌、款式与穿搭交流"},
                {"Lolita茶会", "Lolita 裙子、搭配与茶会活动"},
        };
        List<Circle> cs = new ArrayList<>();
        for (int i = 0; i < seedCircles.length; i++) {
            cs.add(addCircle(seedCircles[i][0], seedFile("seed/circle-" + (i + 1) + ".png"), seedCircles[i][1]));
        }
        Circle hanfu = cs.get(1), figure = cs.get(2), cos = cs.get(3);
        hanfu.members.add(tao.userId);
        hanfu.masterId = tao.userId;
        figure.members.add(jun.userId);
        figure.masterId = jun.userId;
        cos.members.add(mo.userId);
        cos.members.add(tao.userId);

        Topic outfit = null, unbox = null;
        int n = 0;
        for (Store.Tag tag : store.tags("PQ")) {
            n++;
            Topic daily = addTopic(tag.name + "我的日常", seedFile("seed/topic-" + n + "a.png"), "分享" + tag.name + "的日常", tag);
            Topic recommend = addTopic(tag.name + "安利时间", seedFile("seed/topic-" + n + "b.png"), "安利你心中的" + tag.name, tag);
            if (outfit == null) outfit = daily;
            else if (unbox == null) unbox = recommend;
        }
        long outfitId = outfit == null ? 0 : outfit.id, unboxId = unbox == null ? 0 : unbox.id;
        if (outfit != null) outfit.followers.add(tao.userId);

        long now = System.currentTimeMillis();
        Post p1 = addPost(tao.userId, 1, "周末去西湖边拍了一组汉服照", null,
                List.of(seedFile("seed/post-1a.png") + "?w=600&h=800", seedFile("seed/post-1b.png"), seedFile("seed/post-1c.png")),
                null, hanfu.id, outfitId);
        p1.mainPicture = p1.pictures.get(0);
        p1.created = now - 5 * 3600_000L;
        Post p2 = addPost(jun.userId, 0, "终于等到这款手办补货了，有没有一起拼单的？", null, null, null, figure.id, 0);
        p2.created = now - 4 * 3600_000L;
        Post p3 = addPost(mo.userId, 2, "漫展现场小视频", seedFile("seed/video-1.png"), null,
                seedFile("seed/video-1.mp4") + "?w=720&h=1280", cos.id, 0);
        p3.created = now - 3 * 3600_000L;
        Post p4 = addPost(jun.userId, 1, "今日份开箱", null, List.of(seedFile("seed/post-4a.png") + "?w=800&h=600"), null, 0, unboxId);
        p4.mainPicture = p4.pictures.get(0);
        p4.created = now - 2 * 3600_000L;
        Post p5 = addPost(tao.userId, 0, "有人知道下个月杭州有什么汉服活动吗？", null, null, null, 0, 0);
        p5.created = now - 3600_000L;

        likePost(jun.userId, p1.id, true);
        likePost(mo.userId, p1.id, true);
        Comment c = addComment(jun.userId, 1, 1, p1.id, "太好看了！");
        addReply(tao.userId, c.id, c.id, 1, "谢谢~");

        LocalDate today = LocalDate.now();
        seedDaily(today.minusDays(1), 10, "昨日精选：汉服穿搭合集", "同袍们的周末穿搭", tao, outfitId, "seed/daily-1.png");
        seedDaily(today.minusDays(1), 15, "手办补货速报", "这些热门手办本周补货", jun, unboxId, null);
        seedDaily(today, 9, "今日话题：你的第一套汉服", "还记得你入坑的第一套吗？", tao, outfitId, "seed/daily-2.png");
        seedDaily(today, 12, "Cos妆造小技巧", "新手也能学会的三个技巧", mo, 0, "seed/daily-3.png");
        seedDaily(today, 18, "晚间开箱", "今晚一起开箱", jun, unboxId, null);
        seedDaily(today.plusDays(1), 10, "明日预告：漫展攻略", "漫展前必看", mo, 0, null);
    }

    private Store.User seedUser(String phone, String nick, String sex, String city, String autograph) {
        Store.User u = store.createUser(phone);
        u.nickName = nick;
        u.headIcon = seedFile("seed/avatar-" + phone.substring(phone.length() - 1) + ".png");
        u.sex = sex;
        u.city = city;
        u.autograph = autograph;
        u.birthDate = "2000-01-01";
        return u;
    }

    /** Stores a blank picture under key and returns key. */
    private String seedFile(String key) {
        if (store.file(key) == null) {
            store.putFile(new Store.StoredFile(key, Seed.PIXEL_PNG, key.endsWith(".mp4") ? "video/mp4" : "image/png", UploadRoutes.etag(Seed.PIXEL_PNG)));
        }
        return key;
    }

    private void seedDaily(LocalDate day, int hour, String title, String content, Store.User publisher, long topicId, String picture) {
        Daily d = new Daily(store.nextId());
        d.title = title;
        d.content = content;
        d.publisherId = publisher.userId;
        d.topicId = topicId;
        d.happened = day.atTime(hour, 0);
        if (picture != null) {
            d.paperContentType = 1;
            d.mainPicture = seedFile(picture);
            d.pictures.add(d.mainPicture);
        }
        dailies.put(d.id, d);
    }
}
