// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.symeto.pqapp.stub.Router.PUBLIC;
import static com.symeto.pqapp.stub.Router.USER;

/**
 * 破圈 feeds and post pages (data in {@link PoquanData}): the recommended and following feeds, the topic carousel,
 * daily papers (每日派), recommended users (扩列) and following them, post detail and deletion, likes and who liked,
 * comments and replies (with their likes and deletion), collections, and the hot-city list of the city picker.
 */
public class PoquanRoutes {
    private final Store store;
    private final String baseUrl;
    private final PoquanData data;

    public PoquanRoutes(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
        this.data = PoquanData.of(store);
        // the seeded people's avatars are stored files: give them the URLs uploads get
        for (Store.User u : store.users()) {
            if (u.headIcon != null && u.headIcon.startsWith("seed/")) u.headIcon = UploadRoutes.fileUrl(baseUrl, u.headIcon);
        }
    }

    public void register(Router r) {
        r.get("pq/dynamic/listRecommend", PUBLIC, this::recommendFeed);
        r.get("pq/dynamic/listFollow", USER, this::followFeed);
        r.get("pq/dynamic/detail", PUBLIC, this::detail);
        r.delete("pq/dynamic/remove", USER, req -> {
            data.deletePost(req.user.userId, req.needLong("dynamicId"));
            return Reply.ok();
        });
        r.get("pq/topic/carousel", PUBLIC, this::topicCarousel);
        r.get("pq/dailyPaper/simple/list", PUBLIC, this::dailySimple);
        r.get("pq/dailyPaper/list", PUBLIC, this::dailyList);
        r.get("pq/dailyPaper/detail", PUBLIC, this::dailyDetail);
        r.get("pq/recommendUser/list", PUBLIC, this::recommendUsers);
        r.post("pq/relation/follow", USER, this::follow);
        r.post("proq/givelike/pq/dynamic", USER, req -> {
            PoquanData.Post liked = data.post(req.needLong("dynamicId"));
            boolean was = liked != null && liked.likers.contains(req.user.userId);
            data.likePost(req.user.userId, req.needLong("dynamicId"), req.intOr("interactType", 1) == 1);
            if (liked != null && !was && liked.likers.contains(req.user.userId)) {
                MineRoutes.of(store).liked(req.user, liked.userId, 1, liked.id, MineRoutes.of(store).preview(liked));
            }
            return Reply.ok();
        });
        r.post("proq/givelike/pq/comment", USER, req -> {
            data.likeComment(req.user.userId, req.needLong("commentId"), req.intOr("interactType", 1) == 1);
            return Reply.ok();
        });
        r.get("proq/givelike/clickedLikesList", PUBLIC, this::likers);
        r.get("proq/comment/list", PUBLIC, this::comments);
        r.post("proq/comment/create", USER, this::createComment);
        r.post("proq/replay/creat", USER, this::createReply);
        r.delete("proq/comment/delete", USER, req -> {
            data.deleteComment(req.user.userId, req.needLong("commentId"));
            return Reply.ok();
        });
        r.delete("proq/replay/remove", USER, req -> {
            data.deleteReply(req.user.userId, req.needLong("replayId"));
            return Reply.ok();
        });
        r.post("proq/collectible/collection", USER, req -> collect(req, true));
        r.post("proq/collectible/cancelCollection", USER, req -> collect(req, false));
        r.get("pw/events/cityList", PUBLIC, req -> {
            List<JsonPrimitive> out = new ArrayList<>();
            for (String c : store.hotCities()) out.add(new JsonPrimitive(c));
            return Reply.list(out);
        });
    }

    /** Dynamic pages of every post, newest first. */
    private Reply recommendFeed(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (PoquanData.Post p : data.posts()) out.add(data.dynamicJson(p, req.user, baseUrl));
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** Dynamic pages of the posts of the people the caller follows, newest first. */
    private Reply followFeed(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (PoquanData.Post p : data.posts()) {
            if (store.isFollowing(req.user.userId, p.userId)) out.add(data.dynamicJson(p, req.user, baseUrl));
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** CircleDynamicModel; a deleted post answers with dynamicStatus 3, which the app shows as gone. */
    private Reply detail(Req req) {
        PoquanData.Post p = data.post(req.needLong("dynamicId"));
        if (p == null) throw new ApiError(Reply.BAD_PARAM, "动态不存在");
        return Reply.ok(data.detailJson(p, req.user, baseUrl));
    }

    /** The topics with the most posts (up to 5), for the carousel of the recommend page. */
    private Reply topicCarousel(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (PoquanData.Topic t : data.topics()) out.add(data.topicJson(t, req.user, baseUrl));
        out.sort(Comparator.comparingInt((JsonObject o) -> o.get("dynamicNumber").getAsInt()).reversed());
        return Reply.list(out.subList(0, Math.min(5, out.size())));
    }

    /** DailyItem for yesterday, today and tomorrow (in that order, as the home page shows them): their titles. */
    private Reply dailySimple(Req req) {
        JsonArray days = new JsonArray();
        LocalDate today = LocalDate.now();
        for (int i = -1; i <= 1; i++) {
            JsonArray titles = new JsonArray();
            for (PoquanData.Daily d : data.dailies(today.plusDays(i))) titles.add(d.title);
            JsonObject o = new JsonObject();
            o.add("items", titles);
            days.add(o);
        }
        return Reply.ok(days);
    }

    /** PaperDetail pages of one day (queryDate yyyy-MM-dd). */
    private Reply dailyList(Req req) {
        LocalDate day;
        try {
            day = LocalDate.parse(req.need("queryDate"));
        } catch (DateTimeParseException e) {
            throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: queryDate");
        }
        List<JsonObject> out = new ArrayList<>();
        for (PoquanData.Daily d : data.dailies(day)) out.add(data.paperJson(d, req.user, baseUrl));
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    private Reply dailyDetail(Req req) {
        PoquanData.Daily d = data.daily(req.needLong("dailyPaperId"));
        if (d == null) throw new ApiError(Reply.BAD_PARAM, "每日派不存在");
        return Reply.ok(data.dailyJson(d, req.user, baseUrl));
    }

    /**
     * UserDetailModel pages (扩列): everyone but the caller, those not yet followed first; showPictures holds up to
     * three pictures of their latest posts.
     */
    private Reply recommendUsers(Req req) {
        List<JsonObject> fresh = new ArrayList<>(), followed = new ArrayList<>();
        for (Store.User u : store.users()) {
            if (req.user != null && req.user.userId.equals(u.userId)) continue;
            JsonObject o = HomepageRoutes.person(u);
            o.addProperty("headIcon", UploadRoutes.fileUrl(baseUrl, u.headIcon));
            JsonArray pics = new JsonArray();
            for (PoquanData.Post p : data.posts()) {
                for (String pic : p.pictures) {
                    if (p.userId.equals(u.userId) && pics.size() < 3) pics.add(UploadRoutes.fileUrl(baseUrl, pic));
                }
            }
            o.addProperty("showPictures", pics.toString());
            boolean has = req.user != null && store.isFollowing(req.user.userId, u.userId);
            o.addProperty("hasFollowed", has);
            (has ? followed : fresh).add(o);
        }
        fresh.addAll(followed);
        return Reply.page(fresh, req.pageNum(), req.pageSize());
    }

    private Reply follow(Req req) {
        Store.User target = store.userById(req.need("userId"));
        if (target == null) throw new ApiError(Reply.NOT_REGISTERED, "用户不存在");
        if (target.userId.equals(req.user.userId)) throw new ApiError(Reply.BAD_PARAM, "不能关注自己");
        boolean was = store.isFollowing(req.user.userId, target.userId);
        store.follow(req.user.userId, target.userId);
        if (!was) MineRoutes.of(store).followed(req.user, target);
        return Reply.ok();
    }

    /** LikeModel list of a post or daily paper (parentType 1, subType 1) or of a comment; newest first. */
    private Reply likers(Req req) {
        long id = req.needLong("likedId");
        int parentType = req.intOr("parentType", 1), subType = req.intOr("subType", 1);
        Iterable<String> likers = new ArrayList<>();
        PoquanData.Post p = data.post(id);
        PoquanData.Daily d = data.daily(id);
        PoquanData.Comment c = data.comment(id);
        if (parentType == 1 && subType == 1 && p != null) likers = p.likers;
        else if (parentType == 1 && subType == 1 && d != null) likers = d.likers;
        else if (c != null) likers = c.likers;
        return Reply.list(data.likersJson(likers, parentType, subType, id, baseUrl));
    }

    private Reply comments(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (PoquanData.Comment c : data.comments(req.intOr("parentType", 1), req.intOr("subType", 1), req.needLong("subId"))) {
            out.add(data.commentJson(c, req.user, baseUrl));
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    private Reply createComment(Req req) {
        PoquanData.Comment c = data.addComment(req.user.userId, req.intOr("parentType", 1), req.intOr("subType", 1),
                req.needLong("subId"), req.str("content"));
        MineRoutes.of(store).commented(req.user, c.parentType, c.subType, c.subId, c.id, c.content);
        return Reply.ok(data.commentJson(c, req.user, baseUrl));
    }

    private Reply createReply(Req req) {
        long commentId = req.needLong("commentId");
        PoquanData.Replay r = data.addReply(req.user.userId, commentId, req.longOr("replayId", commentId),
                req.intOr("replayType", 1), req.str("rcontent"));
        return Reply.ok(data.replyJson(data.comment(commentId), r, baseUrl));
    }

    private Reply collect(Req req, boolean collect) {
        data.collect(req.user.userId, req.intOr("parentType", 1), req.intOr("subType", 1), req.needLong("subId"), collect);
        return Reply.ok();
    }
}
