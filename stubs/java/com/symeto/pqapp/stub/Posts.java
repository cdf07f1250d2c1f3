// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The 破圈 posts ("动态", http/model/Dynamic and CircleDynamicModel), shared by the areas that write and read them:
 * publishing into a circle / topic / freely and the circle and topic post lists ({@link CircleRoutes}), the feeds,
 * post detail, likes and comments ({@link PoquanRoutes}). Reach it with {@link #of(Store)}; like every handler,
 * callers hold the store's lock.
 * <p>
 * dynamicType: 0 text, 1 pictures (pictures = JSON array of URLs, mainPicture = the first), 2 video (videos = URL,
 * mainPicture = its cover). subjectType: 0 in a circle, 1 in a topic, 2 in both, 3 in neither.
 */
public class Posts {
    public static final int TEXT = 0, PICTURES = 1, VIDEO = 2;

    private static final Map<Store, Posts> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    public static class Post {
        public final long dynamicId;
        public final String userId;
        public final long created = System.currentTimeMillis();
        public int dynamicType, subjectType;
        public String content, mainPicture, pictures, videos;
        public long circleId, topicId;              // 0: none
        public String circleName, circlePicture, topicName;
        public int commentCount;
        public final Set<String> likedBy = new LinkedHashSet<>();
        public final Set<String> collectedBy = new LinkedHashSet<>();

        public Post(long dynamicId, String userId) {
            this.dynamicId = dynamicId;
            this.userId = userId;
        }
    }

    private final Store store;
    /** dynamicId -> post, in publishing order */
    private final Map<Long, Post> posts = new LinkedHashMap<>();

    private Posts(Store store) {
        this.store = store;
    }

    /** The posts of the server that owns store. */
    public static Posts of(Store store) {
        synchronized (INSTANCES) {
            return INSTANCES.computeIfAbsent(store, Posts::new);
        }
    }

    /** Stores a new post by userId and returns it (the caller fills it in). */
    public Post add(String userId) {
        Post p = new Post(store.nextId(), userId);
        posts.put(p.dynamicId, p);
        return p;
    }

    public Post get(long dynamicId) {
        return posts.get(dynamicId);
    }

    public void remove(long dynamicId) {
        posts.remove(dynamicId);
    }

    /** All posts, newest first. */
    public List<Post> all() {
        List<Post> out = new ArrayList<>(posts.values());
        Collections.reverse(out);
        return out;
    }

    /** Posts of a circle, newest first. */
    public List<Post> inCircle(long circleId) {
        List<Post> out = new ArrayList<>();
        for (Post p : all()) if (p.circleId == circleId) out.add(p);
        return out;
    }

    /** Posts of a topic, newest first. */
    public List<Post> inTopic(long topicId) {
        List<Post> out = new ArrayList<>();
        for (Post p : all()) if (p.topicId == topicId) out.add(p);
        return out;
    }

    /** Posts of a user, newest first. */
    public List<Post> byUser(String userId) {
        List<Post> out = new ArrayList<>();
        for (Post p : all()) if (p.userId.equals(userId)) out.add(p);
        return out;
    }

    /** Likes (like true) or unlikes a post; the author's received likes follow. */
    public void like(Post p, String userId, boolean like) {
        if (like ? p.likedBy.add(userId) : p.likedBy.remove(userId)) {
            store.addLikeReceived(p.userId, like ? 1 : -1);
        }
    }

    /**
     * A post as seen by viewer (null: not logged in), with the fields of both Dynamic and CircleDynamicModel.
     */
    public JsonObject json(Post p, Store.User viewer) {
        Store.User author = store.userById(p.userId);
        JsonObject o = new JsonObject();
        o.addProperty("dynamicId", p.dynamicId);
        o.addProperty("userId", p.userId);
        if (author != null) {
            o.addProperty("headIcon", author.headIcon);
            o.addProperty("nickName", author.nickName);
            o.addProperty("userNickname", author.nickName);
        }
        o.addProperty("dynamicType", p.dynamicType);
        o.addProperty("subjectType", p.subjectType);
        o.addProperty("dynamicStatus", 1);
        o.addProperty("content", p.content);
        o.addProperty("mainPicture", p.mainPicture);
        o.addProperty("pictures", p.pictures);
        o.addProperty("videos", p.videos);
        if (p.circleId != 0) {
            o.addProperty("circleId", p.circleId);
            o.addProperty("circleName", p.circleName);
            o.addProperty("circlePicture", p.circlePicture);
            o.addProperty("picture", p.circlePicture);
        }
        if (p.topicId != 0) {
            o.addProperty("relatedTopicsId", p.topicId);
            o.addProperty("relatedTopicsName", p.topicName);
        }
        o.addProperty("created", p.created);
        o.addProperty("updated", p.created);
        o.addProperty("likesCount", p.likedBy.size());
        o.addProperty("commentCount", p.commentCount);
        o.addProperty("clickedLikes", viewer != null && p.likedBy.contains(viewer.userId));
        o.addProperty("clickedCollect", viewer != null && p.collectedBy.contains(viewer.userId));
        o.addProperty("hasFollowed", viewer != null && store.isFollowing(viewer.userId, p.userId));
        return o;
    }

    /** The posts as seen by viewer. */
    public List<JsonObject> json(List<Post> list, Store.User viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (Post p : list) out.add(json(p, viewer));
        return out;
    }
}
