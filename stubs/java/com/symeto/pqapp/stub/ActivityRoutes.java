// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

import static com.symeto.pqapp.stub.Router.PUBLIC;
import static com.symeto.pqapp.stub.Router.USER;

/**
 * 破玩 activities (api2/ActivityApi, pw/events/...): the list by city and tag (categoryId), by day (startTime, the
 * calendar) or by title (search), the days that have activities, the detail, sign-up (eventRegister) and
 * reminders (addRemind); the likes of activity comments (proq/givelike/pw/comment) and the list of collected
 * activities (proq/collectible/eventsCollectionList). Comments themselves (parentType 3, subType 2) and collecting
 * (3, 2) go through the shared endpoints of {@link PoquanRoutes}; the hot-city list is answered there too.
 * <p>
 * Activities are the platform's: a few are seeded under the PW tags, most in 杭州市, with times around today.
 * Other areas (search) reach the data with {@link #of(Store)}.
 */
public class ActivityRoutes {
    /** parentType / subType of an activity in comments and collections */
    public static final int PARENT_TYPE = 3, SUB_TYPE = 2;
    private static final Map<Store, ActivityRoutes> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final ZoneId ZONE = ZoneId.systemDefault();

    public static class Activity {
        public final long eventsId;
        public String title, province, city, area, placeName, address, coverPicture, details;
        public double longitude, latitude;
        /** 0 free, 1 a range (lowestPrice..highestPrice), 2 fixed (price); cents */
        public int priceType, price, lowestPrice, highestPrice;
        public long startTime, endTime, tagId;
        public final long created = System.currentTimeMillis();
        public final List<String[]> guests = new ArrayList<>();    // {nickname, identity, headIcon key}
        public final List<Long> circleIds = new ArrayList<>();
        public final Set<String> reminded = new LinkedHashSet<>();

        Activity(long eventsId) {
            this.eventsId = eventsId;
        }
    }

    public static class Registration {
        public final long eventsId;
        public final String userId, name, phone, wx;
        public final long time = System.currentTimeMillis();

        Registration(long eventsId, String userId, String name, String phone, String wx) {
            this.eventsId = eventsId;
            this.userId = userId;
            this.name = name;
            this.phone = phone;
            this.wx = wx;
        }
    }

    private final Store store;
    private final String baseUrl;
    private final PoquanData social;
    private final List<Activity> activities = new ArrayList<>();
    private final List<Registration> registrations = new ArrayList<>();

    public ActivityRoutes(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
        this.social = PoquanData.of(store);
        INSTANCES.put(store, this);
        synchronized (store) {
            seed();
        }
    }

    /** The activities of the server that owns store. */
    public static ActivityRoutes of(Store store) {
        return INSTANCES.get(store);
    }

    public void register(Router r) {
        r.get("pw/events/list", PUBLIC, this::list);
        r.get("pw/events/getValidTime", PUBLIC, this::validTime);
        r.get("pw/events/{eventsId}", PUBLIC, this::detail);
        r.post("pw/events/eventRegister", USER, this::signUp);
        r.post("pw/events/addRemind", USER, this::remind);
        r.post("proq/givelike/pw/comment", USER, req -> {
            social.likeComment(req.user.userId, req.needLong("commentId"), req.intOr("interactType", 1) == 1);
            return Reply.ok();
        });
        r.get("proq/collectible/eventsCollectionList", USER, this::collected);
    }

    // ---------------------------------------------------------------- hooks for tests and other areas

    public List<Activity> activities() {
        synchronized (store) {
            return new ArrayList<>(activities);
        }
    }

    public Activity activity(long eventsId) {
        synchronized (store) {
            for (Activity a : activities) if (a.eventsId == eventsId) return a;
            return null;
        }
    }

    /** The sign-ups received, oldest first. */
    public List<Registration> registrations() {
        synchronized (store) {
            return new ArrayList<>(registrations);
        }
    }

    /** Adds an activity of the platform (times in ms, prices in cents); returns it to be filled in further. */
    public Activity add(String title, String city, long tagId, long startTime, long endTime, int priceType, int price) {
        synchronized (store) {
            Activity a = new Activity(store.nextId());
            a.title = title;
            a.city = city;
            a.tagId = tagId;
            a.startTime = startTime;
            a.endTime = endTime;
            a.priceType = priceType;
            a.price = price;
            a.lowestPrice = price;
            a.highestPrice = price;
            activities.add(a);
            return a;
        }
    }

    /**
     * Activities in a city (null: any), of a tag (0: any), taking place on a day (null: any), whose title holds a
     * keyword (null: any); soonest first.
     */
    public List<Activity> find(String city, long tagId, LocalDate day, String keyword) {
        synchronized (store) {
            List<Activity> out = new ArrayList<>();
            for (Activity a : activities) {
                if (city != null && !sameCity(city, a.city)) continue;
                if (tagId != 0 && a.tagId != tagId) continue;
                if (day != null && !(a.startTime < millis(day.plusDays(1)) && Math.max(a.startTime, a.endTime) >= millis(day))) continue;
                if (keyword != null && !a.title.contains(keyword)) continue;
                out.add(a);
            }
            out.sort(Comparator.comparingLong(a -> a.startTime));
            return out;
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Reply list(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (Activity a : find(req.str("city"), req.longOr("categoryId", 0), day(req, "startTime"), req.str("title"))) {
            out.add(itemJson(a, 0));
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** ActivityValidTime list: each day, from currentTime on, on which an activity of the city takes place. */
    private Reply validTime(Req req) {
        LocalDate from = day(req, "currentTime");
        TreeSet<LocalDate> days = new TreeSet<>();
        for (Activity a : find(req.str("city"), 0, null, null)) {
            LocalDate d = date(a.startTime), last = date(Math.max(a.startTime, a.endTime));
            for (; !d.isAfter(last); d = d.plusDays(1)) {
                if (from == null || !d.isBefore(from)) days.add(d);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (LocalDate d : days) {
            JsonObject o = new JsonObject();
            o.addProperty("startTime", millis(d) + 10 * 3600_000L);
            out.add(o);
        }
        return Reply.list(out);
    }

    /** ActivityDetailModel, with what the caller has done (collected, reminded, signed up) and joined. */
    private Reply detail(Req req) {
        Activity a = need(req.needLong("eventsId"));
        JsonObject o = itemJson(a, 0);
        String userId = req.user == null ? null : req.user.userId;
        o.addProperty("province", a.province);
        o.addProperty("area", a.area);
        o.addProperty("address", a.address);
        o.addProperty("longitude", a.longitude);
        o.addProperty("latitude", a.latitude);
        o.addProperty("details", a.details);
        o.addProperty("created", a.created);
        o.addProperty("categoryId", a.tagId);
        JsonArray tagNames = new JsonArray();
        for (Store.Tag t : store.tags("PW")) if (t.id == a.tagId) tagNames.add(t.name);
        o.add("categoryName", tagNames);
        o.addProperty("clickedCollect", userId != null && social.isCollected(userId, PARENT_TYPE, SUB_TYPE, a.eventsId));
        o.addProperty("clickedNotice", userId != null && a.reminded.contains(userId));
        o.addProperty("clickedRegister", userId != null && registration(a.eventsId, userId) != null);
        o.addProperty("commentCount", social.commentCount(PARENT_TYPE, SUB_TYPE, a.eventsId));
        JsonArray guests = new JsonArray();
        for (String[] g : a.guests) {
            JsonObject go = new JsonObject();
            go.addProperty("guestNickname", g[0]);
            go.addProperty("guestIdentity", g[1]);
            go.addProperty("guestHeadIcon", UploadRoutes.fileUrl(baseUrl, g[2]));
            guests.add(go);
        }
        o.add("listPWGuestVOList", guests);
        JsonArray circles = new JsonArray();
        CircleRoutes circleRoutes = CircleRoutes.of(store);
        for (long id : a.circleIds) {
            CircleRoutes.Circle c = circleRoutes == null ? null : circleRoutes.circle(id);
            if (c == null) continue;
            JsonObject co = new JsonObject();
            co.addProperty("circleId", c.circleId);
            co.addProperty("circleName", c.name);
            co.addProperty("circleDescribe", c.describe);
            co.addProperty("picture", UploadRoutes.fileUrl(baseUrl, c.picture));
            co.addProperty("members", c.members.size());
            co.addProperty("isJoin", userId != null && c.members.containsKey(userId));
            circles.add(co);
        }
        o.add("listProQCircleEventsVOList", circles);
        return Reply.ok(o);
    }

    private Reply signUp(Req req) {
        Activity a = need(req.needLong("eventsId"));
        String name = req.need("name"), phone = req.need("phone"), wx = req.need("wx");
        if (!phone.matches("1\\d{10}")) throw new ApiError(Reply.BAD_PARAM, "请输入正确的手机号");
        if (Math.max(a.startTime, a.endTime) < System.currentTimeMillis()) throw new ApiError(Reply.BAD_PARAM, "活动已结束");
        if (registration(a.eventsId, req.user.userId) != null) throw new ApiError(Reply.BAD_PARAM, "您已报名该活动");
        registrations.add(new Registration(a.eventsId, req.user.userId, name, phone, wx));
        return Reply.ok();
    }

    private Reply remind(Req req) {
        Activity a = need(req.needLong("eventId"));
        a.reminded.add(req.user.userId);
        return Reply.ok();
    }

    /** ActivityCollection pages of what the caller collected, latest collected first. */
    private Reply collected(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : social.collected(req.user.userId, PARENT_TYPE, SUB_TYPE).entrySet()) {
            Activity a = activity(e.getKey());
            if (a != null) out.add(itemJson(a, e.getValue()));
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    // ---------------------------------------------------------------- helpers

    /** ActivityCollection */
    private JsonObject itemJson(Activity a, long collectionTime) {
        JsonObject o = new JsonObject();
        o.addProperty("eventsId", a.eventsId);
        o.addProperty("title", a.title);
        o.addProperty("city", a.city);
        o.addProperty("placeName", a.placeName);
        o.addProperty("coverPicture", UploadRoutes.fileUrl(baseUrl, a.coverPicture));
        o.addProperty("priceType", a.priceType);
        o.addProperty("price", a.price);
        o.addProperty("lowestPrice", a.lowestPrice);
        o.addProperty("highestPrice", a.highestPrice);
        o.addProperty("startTime", a.startTime);
        o.addProperty("endTime", a.endTime);
        if (collectionTime != 0) o.addProperty("collectionTime", collectionTime);
        return o;
    }

    private Activity need(long eventsId) {
        Activity a = activity(eventsId);
        if (a == null) throw new ApiError(Reply.BAD_PARAM, "活动不存在");
        return a;
    }

    private Registration registration(long eventsId, String userId) {
        for (Registration r : registrations) if (r.eventsId == eventsId && r.userId.equals(userId)) return r;
        return null;
    }

    /** "杭州" and "杭州市" are the same city */
    private static boolean sameCity(String a, String b) {
        return b != null && a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
    }

    private static LocalDate day(Req req, String name) {
        String v = req.str(name);
        if (v == null) return null;
        try {
            return LocalDate.parse(v);
        } catch (DateTimeParseException e) {
            throw new ApiError(Reply.BAD_PARAM, "参数格式不正确: " + name);
        }
    }

    private static long millis(LocalDate d) {
        return d.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    private static LocalDate date(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate();
    }

    private static long at(int days, int hour) {
        return LocalDateTime.of(LocalDate.now().plusDays(days), LocalTime.of(hour, 0)).atZone(ZONE).toInstant().toEpochMilli();
    }

    private void seed() {
        List<Store.Tag> tags = store.tags("PW");
        if (tags.isEmpty()) return;
        String[][] seeds = {
                // title, city, place, area, address, days from today, hours, priceType, price (cents), highest
                {"西湖汉服游园会", "杭州市", "西湖景区", "西湖区", "北山街曲院风荷", "2", "6", "0", "0", "0"},
                {"杭州国际动漫节同人展", "杭州市", "白马湖国际会展中心", "滨江区", "长江路", "5", "30", "1", "6800", "18800"},
                {"周末剧本杀·古风本", "杭州市", "拾光剧本馆", "西湖区", "文三路", "9", "4", "2", "12800", "12800"},
                {"魔都漫展", "上海市", "国家会展中心", "青浦区", "崧泽大道", "12", "8", "2", "8000", "8000"},
        };
        CircleRoutes circleRoutes = CircleRoutes.of(store);
        for (int i = 0; i < seeds.length; i++) {
            String[] s = seeds[i];
            long start = at(Integer.parseInt(s[5]), 10);
            Activity a = add(s[0], s[1], tags.get(i % tags.size()).id, start, start + Long.parseLong(s[6]) * 3600_000L,
                    Integer.parseInt(s[7]), Integer.parseInt(s[8]));
            a.highestPrice = Integer.parseInt(s[9]);
            a.province = s[1].equals("上海市") ? "上海市" : "浙江省";
            a.placeName = s[2];
            a.area = s[3];
            a.address = s[4];
            a.longitude = 120.15 + i * 0.01;
            a.latitude = 30.25 + i * 0.01;
            a.coverPicture = "seed/activity-" + (i + 1) + ".png";
            store.putFile(new Store.StoredFile(a.coverPicture, Seed.PIXEL_PNG, "image/png", UploadRoutes.etag(Seed.PIXEL_PNG)));
            a.details = "<p>" + s[0] + "，欢迎同好一起参加。</p>";
            if (i < 2) {
                String icon = "seed/guest-" + (i + 1) + ".png";
                store.putFile(new Store.StoredFile(icon, Seed.PIXEL_PNG, "image/png", UploadRoutes.etag(Seed.PIXEL_PNG)));
                a.guests.add(new String[]{i == 0 ? "小桃" : "阿岚", i == 0 ? "汉服模特" : "知名Coser", icon});
            }
            if (circleRoutes != null && i < 2) {
                for (CircleRoutes.Circle c : circleRoutes.circles()) {
                    if (c.name.equals(i == 0 ? "汉服同袍会" : "Coser集结地")) a.circleIds.add(c.circleId);
                }
            }
        }
    }
}
