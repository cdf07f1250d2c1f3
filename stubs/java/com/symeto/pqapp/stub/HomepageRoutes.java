// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.symeto.pqapp.stub.Router.PUBLIC;
import static com.symeto.pqapp.stub.Router.USER;

/**
 * Endpoints of api2/HomepageApi about people: my basic info (MineInfoModel), someone's basic info (OthersInfo,
 * which records a visit by a logged-in viewer) and my visitors (VisitorModel). The post / circle / goods lists of
 * a homepage belong to those areas' route classes.
 */
public class HomepageRoutes {
    private final Store store;

    public HomepageRoutes(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.get("proq/homepage/myBasicInfo", USER, this::mine);
        r.get("proq/homepage/basicInfo", PUBLIC, this::others);
        r.get("proq/homepage/visitRecords", USER, this::visitors);
    }

    /** MineInfoModel; increaseVisitCount counts visits since the previous call. */
    private Reply mine(Req req) {
        Store.User u = req.user;
        JsonObject o = person(u);
        o.addProperty("fansCount", store.fansCount(u.userId));
        o.addProperty("passiveLikedCount", store.likesReceived(u.userId));
        o.addProperty("totalVisitCount", store.visitCount(u.userId, 0));
        o.addProperty("increaseVisitCount", store.visitCount(u.userId, u.visitsSeenAt));
        u.visitsSeenAt = System.currentTimeMillis();
        return Reply.ok(o);
    }

    /** OthersInfo of userId as seen by the caller (anonymous callers see hasFollowed false, isSelf false). */
    private Reply others(Req req) {
        Store.User u = store.userById(req.need("userId"));
        if (u == null) throw new ApiError(Reply.BAD_PARAM, "用户不存在");
        Store.User viewer = req.user;
        boolean self = viewer != null && viewer.userId.equals(u.userId);
        if (viewer != null && !self) store.addVisit(viewer.userId, u.userId);
        JsonObject o = person(u);
        o.addProperty("fansCount", store.fansCount(u.userId));
        o.addProperty("followeCount", store.followingCount(u.userId));
        o.addProperty("hasFollowed", viewer != null && store.isFollowing(viewer.userId, u.userId));
        o.addProperty("isSelf", self);
        List<Store.Evaluation> evals = store.evaluationsOf(u.userId);
        int good = 0, withPicture = 0;
        for (Store.Evaluation e : evals) {
            if (e.good) good++;
            if (e.withPicture) withPicture++;
        }
        o.addProperty("totalEvaluationCount", evals.size());
        o.addProperty("goodEvaluationCount", good);
        o.addProperty("hasVoucherEvaluationCount", withPicture);
        return Reply.ok(o);
    }

    /** VisitorModel pages, newest first; firstQueryTime (ms) keeps later pages stable while new visits arrive. */
    private Reply visitors(Req req) {
        Store.User u = req.user;
        long before = req.longOr("firstQueryTime", 0);
        List<JsonObject> out = new ArrayList<>();
        for (Store.Visit v : store.visitsTo(u.userId)) {
            if (before > 0 && v.time > before) continue;
            Store.User who = store.userById(v.visitorId);
            if (who == null) continue;
            JsonObject o = person(who);
            o.addProperty("visitUserId", who.userId);
            o.addProperty("visitTime", v.time);
            o.addProperty("newVisitor", v.time > u.visitorListSeenAt);
            out.add(o);
        }
        if (req.pageNum() == 1) u.visitorListSeenAt = System.currentTimeMillis();
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** The fields the person models share: age, autograph, city, constellation, headIcon, nickName, sex. */
    static JsonObject person(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("nickName", u.nickName);
        o.addProperty("headIcon", u.headIcon);
        o.addProperty("age", u.age());
        o.addProperty("autograph", u.autograph);
        o.addProperty("city", u.city);
        o.addProperty("constellation", u.constellation);
        if (u.sex != null) o.addProperty("sex", Integer.parseInt(u.sex));
        return o;
    }
}
