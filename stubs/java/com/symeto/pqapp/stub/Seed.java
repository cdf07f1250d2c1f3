// Stand-in for the app's own server (which can't be had): see StubServer.
package com.symeto.pqapp.stub;

import java.util.Base64;

/**
 * The small starting data the stand-in server loads: tags of each tagType (PQ posts, PJ goods, PW activities,
 * GJC interests), home-page banners with their pictures, and hot cities. Everything else starts empty and is
 * made through the API.
 */
final class Seed {
    /** A 1x1 PNG, served for the seeded banner pictures. */
    static final byte[] PIXEL_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN4kBAAAAO0AZHM8++mAAAAAElFTkSuQmCC");

    private Seed() {
    }

    static void load(Store s) {
        tags(s, "PQ", "二次元", "汉服", "手办", "Cosplay", "JK制服", "Lolita");
        tags(s, "PJ", "手办模型", "服饰", "周边", "卡牌", "图书");
        tags(s, "PW", "漫展", "汉服游园", "线下聚会", "剧本杀");
        tags(s, "GJC", "动漫", "游戏", "汉服", "Cosplay", "手办", "摄影", "音乐", "舞蹈");

        banner(s, "PQ_HOME_PAGE", "b1", "圈子推荐", "seed/banner-pq-1.png", null);
        banner(s, "PQ_HOME_PAGE", "b2", "本周话题", "seed/banner-pq-2.png", null);
        banner(s, "PJ_HOME_PAGE", "b3", "破集上新", "seed/banner-pj-1.png", router("specialDetail", "id", "1"));
        banner(s, "PW_HOME_PAGE", "b4", "近期活动", "seed/banner-pw-1.png", null);

        for (String c : new String[]{"杭州市", "上海市", "北京市", "广州市", "深圳市", "成都市"}) s.hotCities.add(c);
    }

    static String router(String name, String key, String value) {
        com.google.gson.JsonObject params = new com.google.gson.JsonObject();
        params.addProperty(key, value);
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("router", name);
        o.add("params", params);
        return o.toString();
    }

    private static void tags(Store s, String type, String... names) {
        for (String n : names) s.tags.add(new Store.Tag(s.nextId(), type, n));
    }

    /**
     * picture is a key of a stored file; answers turn it into a URL on this server. skipUrl (may be null) is a
     * router as the app's core.base.SchemeActivity reads it: the JSON of http/model/RouterModel,
     * {"router": name, "params": {key: value}} ({@link #router}).
     */
    private static void banner(Store s, String base, String id, String name, String pictureKey, String skipUrl) {
        s.banners.add(new Store.Banner(id, base, name, pictureKey, skipUrl));
        s.putFile(new Store.StoredFile(pictureKey, PIXEL_PNG, "image/png", UploadRoutes.etag(PIXEL_PNG)));
    }
}
