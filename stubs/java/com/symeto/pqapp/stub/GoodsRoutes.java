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
 * 破集 (market): the endpoints of api2/GoodsApi (pj/goods..., pj/recommendUser..., pj/specialSubject...) and the
 * goods "种草" / "想要" marks (proq/givelike/pj/goods). Prices travel in cents. Goods comments and collections
 * (parentType 0, subType 0) go through the common comment / collection endpoints of {@link PoquanRoutes}, with
 * the data in {@link PoquanData}, which learns here who owns goods.
 * <p>
 * Goods states (goodsStatus): 0 pending review (just published), 1 in review (relisting asked for by its owner),
 * 2 on shelf, 3 off shelf (hideType 0 by the platform with a refuseReason, 1 sold, 2 by its owner), 4 deleted.
 * There is no reviewer here: goods stay under review until {@link #review} (a test hook standing for the
 * platform) passes or refuses them. Only goods on shelf are shown to others.
 * <p>
 * Specials (专题) are the platform's picks; the seeded ones list goods on shelf by a rule of theirs (newest /
 * most "种草"). Collectors (藏家) are the users with goods on shelf, most goods first.
 * Other areas reach the goods through {@link #of(Store)}.
 */
public class GoodsRoutes {
    public static final int PENDING = 0, IN_REVIEW = 1, ON_SHELF = 2, OFF_SHELF = 3, DELETED = 4;
    public static final int HIDE_PLATFORM = 0, HIDE_SOLD = 1, HIDE_OWNER = 2;

    private static final Map<Store, GoodsRoutes> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    public static class Goods {
        public final long goodsId;
        public final String goodsNo, publisherId;
        public final long created = System.currentTimeMillis();
        public String goodsName, goodsDesc, mainPicture, pictures, videos, voucher;
        public String category, categoryId, publishCity, longitude, latitude;
        public int price, bidPrice, postage, abraseLevel, offerPriceType, publishType;
        public boolean freeShipping;
        public int goodsStatus = PENDING, hideType;
        public String refuseReason;
        public final Set<String> wantBy = new LinkedHashSet<>();
        public final Set<String> grassBy = new LinkedHashSet<>();

        Goods(long goodsId, String publisherId) {
            this.goodsId = goodsId;
            this.goodsNo = "PJ" + goodsId;
            this.publisherId = publisherId;
        }
    }

    /** A special: goods on shelf picked by its rule ("newest" or "grass"). */
    static class Special {
        final long id;
        final String title, subtitle, cover, rule;

        Special(long id, String title, String subtitle, String cover, String rule) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
            this.cover = cover;
            this.rule = rule;
        }
    }

    private final Store store;
    private final String baseUrl;
    /** goodsId -> goods, in publishing order (read and written under the store's lock, as every handler runs) */
    private final Map<Long, Goods> goods = new LinkedHashMap<>();
    private final List<Special> specials = new ArrayList<>();

    public GoodsRoutes(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
        INSTANCES.put(store, this);
        // goods comments and collections (parentType 0, subType 0) are kept with the others by PoquanData
        PoquanData.of(store).owners.put("0:0", id -> goods.containsKey(id) ? goods.get(id).publisherId : null);
        seed();
    }

    /** The market of the server that owns store (for other areas' routes and tests). */
    public static GoodsRoutes of(Store store) {
        return INSTANCES.get(store);
    }

    public void register(Router r) {
        r.post("pj/goods", USER, this::publish);
        r.put("pj/goods/{goodsId}/{goodsStatus}", USER, this::changeStatus);
        r.delete("pj/goods/{goodsId}", USER, this::delete);
        r.get("pj/goods/myPublish/list", USER, this::myList);
        r.get("pj/goods/list", PUBLIC, this::list);
        r.get("pj/goods/listWithPublisherId", PUBLIC, req -> Reply.page(
                briefs(onShelf(req.need("publishId")), this::brief), req.pageNum(), req.pageSize()));
        r.get("pj/goods/detail/{goodsId}", PUBLIC, this::detail);
        r.get("pj/goods/recommend/list", PUBLIC, req -> Reply.page(briefs(popular(), this::publishInfo), req.pageNum(), req.pageSize()));
        r.get("pj/recommendUser/list", PUBLIC, req -> Reply.page(collectors(req), req.pageNum(), req.pageSize()));
        r.get("pj/recommendUser/simple/list", PUBLIC, req -> Reply.page(collectors(req), req.pageNum(), req.pageSize()));
        r.get("pj/specialSubject/listQuery", PUBLIC, this::specials);
        r.get("pj/specialSubject/detail", PUBLIC, this::special);
        r.post("proq/givelike/pj/goods", USER, this::like);
    }

    // ---------------------------------------------------------------- hooks for tests and other areas

    /** The goods of that id (deleted ones too), or null. */
    public Goods goods(long goodsId) {
        synchronized (store) {
            return goods.get(goodsId);
        }
    }

    /** All goods of a publisher, newest first. */
    public List<Goods> goodsOf(String publisherId) {
        synchronized (store) {
            List<Goods> out = new ArrayList<>();
            for (Goods g : goods.values()) if (g.publisherId.equals(publisherId)) out.add(0, g);
            return out;
        }
    }

    /** The platform's review of goods pending or in review: passed goods go on shelf, refused ones off shelf. */
    public void review(long goodsId, boolean pass, String refuseReason) {
        synchronized (store) {
            Goods g = find(goodsId);
            if (g.goodsStatus != PENDING && g.goodsStatus != IN_REVIEW) throw new IllegalStateException("not under review: " + goodsId);
            g.goodsStatus = pass ? ON_SHELF : OFF_SHELF;
            g.hideType = HIDE_PLATFORM;
            g.refuseReason = pass ? null : refuseReason;
        }
    }

    /** Goods sold through an order leave the shelf. */
    public void markSold(long goodsId) {
        synchronized (store) {
            Goods g = find(goodsId);
            g.goodsStatus = OFF_SHELF;
            g.hideType = HIDE_SOLD;
        }
    }

    /** A goods record in the shape of http/model/GoodsModel / trade.GoodsBrief (goodsId, goodsName, mainPicture, price). */
    public JsonObject brief(Goods g) {
        JsonObject o = new JsonObject();
        o.addProperty("goodsId", g.goodsId);
        o.addProperty("goodsName", g.goodsName);
        o.addProperty("mainPicture", mainPicture(g));
        o.addProperty("price", g.price);
        return o;
    }

    // ---------------------------------------------------------------- goods

    private Reply publish(Req req) {
        String name = req.need("goodsName");
        if (name.length() < 2) throw new ApiError(Reply.BAD_PARAM, "商品名称长度要大于两个字~");
        int publishType = req.intOr("publishType", 0);
        int price = req.intOr("price", 0);
        if (publishType == 0 && price <= 0) throw new ApiError(Reply.BAD_PARAM, "请输入合理的价格");
        String pictures = req.str("pictures");
        String main = req.str("mainPicture");
        if (main == null && pictures == null) throw new ApiError(Reply.BAD_PARAM, "请选择商品图片");
        Goods g = new Goods(store.nextId(), req.user.userId);
        g.goodsName = name;
        g.goodsDesc = req.str("goodsDesc");
        g.mainPicture = main;
        g.pictures = pictures;
        g.videos = req.str("videos");
        g.voucher = req.str("voucher");
        g.price = price;
        g.bidPrice = req.intOr("bidPrice", 0);
        g.postage = req.intOr("postage", 0);
        g.freeShipping = Boolean.parseBoolean(req.str("freeShipping"));
        g.abraseLevel = req.intOr("abraseLevel", 0);
        g.offerPriceType = req.intOr("offerPriceType", 0);
        g.publishType = publishType;
        g.categoryId = req.str("categoryId");
        g.category = req.str("category");
        g.publishCity = req.str("publishCity");
        g.longitude = req.str("longitude");
        g.latitude = req.str("latitude");
        goods.put(g.goodsId, g);
        return Reply.ok(grounding(g));
    }

    /** The owner unlists (3) goods on shelf, or asks to list (2) goods they unlisted, which then wait for review. */
    private Reply changeStatus(Req req) {
        Goods g = own(req);
        int status = req.intOr("goodsStatus", -1);
        if (status == OFF_SHELF && g.goodsStatus == ON_SHELF) {
            g.goodsStatus = OFF_SHELF;
            g.hideType = HIDE_OWNER;
        } else if (status == ON_SHELF && g.goodsStatus == OFF_SHELF && g.hideType == HIDE_OWNER) {
            g.goodsStatus = IN_REVIEW;
        } else {
            throw new ApiError(Reply.BAD_PARAM, "当前状态的商品不能" + (status == ON_SHELF ? "上架" : "下架"));
        }
        return Reply.ok();
    }

    private Reply delete(Req req) {
        Goods g = own(req);
        g.goodsStatus = DELETED;
        return Reply.ok();
    }

    /** trade.GoodsDetail pages of my goods: goodsStatus 2 = on shelf and in review, 0 = pending, 3 = off shelf, -1 = all. */
    private Reply myList(Req req) {
        int status = req.intOr("goodsStatus", -1);
        List<JsonObject> out = new ArrayList<>();
        for (Goods g : goodsOf(req.user.userId)) {
            boolean match = status == -1 ? g.goodsStatus != DELETED
                    : status == ON_SHELF ? g.goodsStatus == ON_SHELF || g.goodsStatus == IN_REVIEW
                    : g.goodsStatus == status;
            if (!match) continue;
            JsonObject o = brief(g);
            o.addProperty("goodsNo", g.goodsNo);
            o.addProperty("goodsStatus", g.goodsStatus);
            o.addProperty("hideType", g.hideType);
            o.addProperty("refuseReason", g.refuseReason);
            o.addProperty("wantCount", g.wantBy.size());
            o.addProperty("growGrassCount", g.grassBy.size());
            o.addProperty("postage", g.postage);
            out.add(o);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** trade.GoodsInfoModel as seen by the caller (anonymous callers are never the publisher). */
    private Reply detail(Req req) {
        Goods g = find(req.needLong("goodsId"));
        String me = req.user == null ? null : req.user.userId;
        Store.User publisher = store.userById(g.publisherId);
        JsonObject o = new JsonObject();
        o.addProperty("goodsId", g.goodsId);
        o.addProperty("goodsNo", g.goodsNo);
        o.addProperty("goodsStatus", g.goodsStatus);
        o.addProperty("hideType", g.hideType);
        o.addProperty("isPublisher", g.publisherId.equals(me));
        o.addProperty("publisherId", g.publisherId);
        if (publisher != null) {
            o.addProperty("headIcon", publisher.headIcon);
            o.addProperty("nickName", publisher.nickName);
        }
        o.addProperty("publishCity", g.publishCity);
        o.addProperty("goodsPrice", g.price);
        o.addProperty("bidPrice", g.bidPrice);
        o.addProperty("postage", g.postage);
        o.addProperty("freeShipping", g.freeShipping);
        o.addProperty("goodsName", g.goodsName);
        o.addProperty("goodsDesc", g.goodsDesc);
        o.addProperty("mainPicture", mainPicture(g));
        o.addProperty("abraseLevel", String.valueOf(g.abraseLevel));
        o.addProperty("pictures", g.pictures);
        o.addProperty("videos", g.videos);
        o.addProperty("voucher", g.voucher);
        o.addProperty("wantCount", g.wantBy.size());
        o.addProperty("growGrassCount", g.grassBy.size());
        o.addProperty("clickedWant", me != null && g.wantBy.contains(me));
        o.addProperty("clickedGrowGrass", me != null && g.grassBy.contains(me));
        o.addProperty("clickedCollect", me != null && PoquanData.of(store).isCollected(me, 0, 0, g.goodsId));
        JsonArray tags = new JsonArray();
        if (g.category != null) tags.add(g.category);
        if (g.voucher != null) tags.add("购物凭证");
        o.add("tags", tags);
        return Reply.ok(o);
    }

    /** "种草" (type 0) or "想要" (type 1) of goods on shelf; interactType 1 marks, 0 takes the mark back. */
    private Reply like(Req req) {
        Goods g = find(req.needLong("goodsId"));
        if (g.goodsStatus != ON_SHELF) throw new ApiError(Reply.BAD_PARAM, "商品已下架");
        if (g.publisherId.equals(req.user.userId)) throw new ApiError(Reply.BAD_PARAM, "不能种草自己的宝贝");
        Set<String> marks = req.intOr("type", 0) == 1 ? g.wantBy : g.grassBy;
        if (req.intOr("interactType", 1) == 1) {
            if (marks.add(req.user.userId) && marks == g.grassBy) {
                store.addLikeReceived(g.publisherId, 1);
                MineRoutes.of(store).liked(req.user, g.publisherId, 0, g.goodsId, mainPicture(g));
            }
        } else if (marks.remove(req.user.userId) && marks == g.grassBy) {
            store.addLikeReceived(g.publisherId, -1);
        }
        return Reply.ok();
    }

    private Goods find(long goodsId) {
        Goods g = goods.get(goodsId);
        if (g == null) throw new ApiError(Reply.BAD_PARAM, "商品不存在");
        return g;
    }

    private Goods own(Req req) {
        Goods g = find(req.needLong("goodsId"));
        if (!g.publisherId.equals(req.user.userId) || g.goodsStatus == DELETED) throw new ApiError(Reply.BAD_PARAM, "商品不存在");
        return g;
    }

    /** Goods on shelf, newest first; with goodsName (the search) only those whose name contains it. */
    private Reply list(Req req) {
        String keyword = req.str("goodsName");
        List<Goods> out = onShelf(null);
        if (keyword != null) out.removeIf(g -> !g.goodsName.contains(keyword));
        return Reply.page(briefs(out, this::publishInfo), req.pageNum(), req.pageSize());
    }

    /** Goods on shelf (of one publisher, or of all when null), newest first. */
    private List<Goods> onShelf(String publisherId) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (g.goodsStatus == ON_SHELF && (publisherId == null || g.publisherId.equals(publisherId))) out.add(0, g);
        }
        return out;
    }

    /** Goods on shelf, most wanted / "种草" first. */
    private List<Goods> popular() {
        List<Goods> out = onShelf(null);
        out.sort(Comparator.comparingInt((Goods g) -> g.wantBy.size() + g.grassBy.size()).reversed());
        return out;
    }

    private interface Shape {
        JsonObject of(Goods g);
    }

    private static List<JsonObject> briefs(List<Goods> list, Shape shape) {
        List<JsonObject> out = new ArrayList<>();
        for (Goods g : list) out.add(shape.of(g));
        return out;
    }

    /** trade.GoodsPublishInfo / GoodsPublishRecord */
    private JsonObject publishInfo(Goods g) {
        JsonObject o = brief(g);
        o.addProperty("goodsNo", g.goodsNo);
        o.addProperty("publishType", g.publishType);
        o.addProperty("videos", g.videos);
        o.addProperty("wantCount", g.wantBy.size());
        o.addProperty("postage", g.postage);
        return o;
    }

    /** trade.PjGroundingGoodsModel */
    private JsonObject grounding(Goods g) {
        JsonObject o = publishInfo(g);
        o.addProperty("goodsDesc", g.goodsDesc);
        o.addProperty("offerPriceType", g.offerPriceType);
        o.addProperty("bidPrice", g.bidPrice);
        o.addProperty("freeShipping", g.freeShipping);
        o.addProperty("abraseLevel", g.abraseLevel);
        o.addProperty("category", g.category);
        if (g.categoryId != null) o.addProperty("categoryId", Long.parseLong(g.categoryId));
        o.addProperty("pictures", g.pictures);
        o.addProperty("voucher", g.voucher);
        o.addProperty("publishCity", g.publishCity);
        return o;
    }

    /** The main picture; for a video the app sends the video frame as mainPicture already. */
    private String mainPicture(Goods g) {
        if (g.mainPicture != null) return g.mainPicture;
        List<String> pics = pictureList(g);
        return pics.isEmpty() ? null : pics.get(0);
    }

    private static List<String> pictureList(Goods g) {
        List<String> out = new ArrayList<>();
        if (g.pictures == null) return out;
        try {
            for (JsonElement e : JsonParser.parseString(g.pictures).getAsJsonArray()) out.add(e.getAsString());
        } catch (RuntimeException ignored) {
            // not a JSON list: no pictures
        }
        return out;
    }

    // ---------------------------------------------------------------- collectors

    /** trade.UserProfile of each user with goods on shelf (most goods first), showPictures = up to 3 of their goods. */
    private List<JsonObject> collectors(Req req) {
        Map<String, List<Goods>> byUser = new LinkedHashMap<>();
        for (Goods g : onShelf(null)) byUser.computeIfAbsent(g.publisherId, k -> new ArrayList<>()).add(g);
        List<String> ids = new ArrayList<>(byUser.keySet());
        ids.sort(Comparator.comparingInt((String id) -> byUser.get(id).size()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            Store.User u = store.userById(id);
            if (u == null) continue;
            JsonObject o = HomepageRoutes.person(u);
            o.addProperty("hasFollowed", req.user != null && store.isFollowing(req.user.userId, id));
            JsonArray pics = new JsonArray();
            for (Goods g : byUser.get(id)) {
                if (pics.size() < 3 && mainPicture(g) != null) pics.add(mainPicture(g));
            }
            o.addProperty("showPictures", pics.toString());
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- specials

    private List<Goods> picks(Special s) {
        return "grass".equals(s.rule) ? popular() : onShelf(null);
    }

    /** trade.SpecialTopic: showPictures = the main pictures of its first goods. */
    private Reply specials(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (Special s : specials) {
            JsonArray pics = new JsonArray();
            for (Goods g : picks(s)) {
                if (pics.size() < 3 && mainPicture(g) != null) pics.add(mainPicture(g));
            }
            if (pics.size() == 0) pics.add(s.cover);
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("title", s.title);
            o.addProperty("subtitle", s.subtitle);
            o.addProperty("showPictures", pics.toString());
            out.add(o);
        }
        return Reply.page(out, req.pageNum(), req.pageSize());
    }

    /** trade.SpecialTopicDetail with its goods (up to 10). */
    private Reply special(Req req) {
        long id = req.needLong("subjectId");
        for (Special s : specials) {
            if (s.id != id) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("title", s.title);
            o.addProperty("subtitle", s.subtitle);
            o.addProperty("cover", s.cover);
            JsonArray list = new JsonArray();
            for (Goods g : picks(s)) {
                if (list.size() == 10) break;
                JsonObject item = brief(g);
                item.addProperty("growGrassCount", g.grassBy.size());
                list.add(item);
            }
            o.add("goodList", list);
            return Reply.ok(o);
        }
        throw new ApiError(Reply.BAD_PARAM, "专题不存在");
    }

    // ---------------------------------------------------------------- seed

    /**
     * Two specials (ids 1 and 2, which the seeded 破集 banner opens) and two collectors with a few goods on shelf,
     * whose pictures are served by this server.
     */
    private void seed() {
        specials.add(new Special(1, "破集上新", "刚刚上架的宝贝", picture("seed/special-1.png"), "newest"));
        specials.add(new Special(2, "人气好物", "大家都在种草", picture("seed/special-2.png"), "grass"));
        seedGoods(seedUser("19900000101", "手办藏家小林", "只收正版"), "初音未来 手办", 29900, "手办模型", "全新未拆");
        seedGoods(store.userByPhone("19900000101"), "明日方舟 徽章套", 6800, "周边", null);
        seedGoods(seedUser("19900000102", "汉服阿柚", "买买买"), "明制汉服 马面裙", 45000, "服饰", "只穿过一次");
        seedGoods(store.userByPhone("19900000102"), "游戏王 卡牌 10 张", 1200, "卡牌", null);
    }

    private Store.User seedUser(String phone, String nick, String autograph) {
        Store.User u = store.createUser(phone);
        u.nickName = nick;
        u.autograph = autograph;
        u.city = "杭州市";
        u.headIcon = picture("seed/avatar-" + phone + ".png");
        return u;
    }

    private void seedGoods(Store.User owner, String name, int price, String category, String desc) {
        Goods g = new Goods(store.nextId(), owner.userId);
        g.goodsName = name;
        g.goodsDesc = desc;
        g.price = price;
        g.postage = price > 10000 ? 0 : 800;
        g.freeShipping = g.postage == 0;
        g.category = category;
        g.publishCity = "杭州市";
        g.mainPicture = picture("seed/goods-" + g.goodsId + ".png") + "?w=300&h=300";
        g.pictures = "[\"" + g.mainPicture + "\"]";
        g.goodsStatus = ON_SHELF;
        goods.put(g.goodsId, g);
    }

    /** Stores a blank picture under key and gives its URL. */
    private String picture(String key) {
        store.putFile(new Store.StoredFile(key, Seed.PIXEL_PNG, "image/png", UploadRoutes.etag(Seed.PIXEL_PNG)));
        return UploadRoutes.fileUrl(baseUrl, key);
    }
}
