/*
 * Static wrappers for the marketplace goods endpoints: deleting and re-statusing goods, reading
 * details, the goods lists, the collector and topic lists, and publishing a new item. Every method
 * reaches the server through one shared service proxy. Reads forward their ids and paging values
 * as separate arguments. Only postGroundingGoods builds a request body, using the params builder,
 * and it maps many argument names onto different server keys. The list calls each return a
 * different model type (GoodsPublishInfo, GoodsItemModel, GoodsBrief, GoodsDetail,
 * GoodsPublishRecord), so check the model type before reusing a list across screens.
 */
package com.symeto.pqapp.api;

import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.callback.RetrofitClient;
import com.symeto.pqapp.http.model.GoodsItemModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.GoodsBrief;
import com.symeto.pqapp.http.model.trade.GoodsDetail;
import com.symeto.pqapp.http.model.trade.GoodsInfoModel;
import com.symeto.pqapp.http.model.trade.GoodsPublishInfo;
import com.symeto.pqapp.http.model.trade.GoodsPublishRecord;
import com.symeto.pqapp.http.model.trade.PjGroundingGoodsModel;
import com.symeto.pqapp.http.model.trade.SpecialTopic;
import com.symeto.pqapp.http.model.trade.SpecialTopicDetail;
import com.symeto.pqapp.http.model.trade.UserProfile;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import static com.symeto.pqapp.api.callback.RetrofitClient.params;

public class GoodsApi {
    /**
     * Final proxy, created once when the class is initialized, with the configured base URL.
     */
    private static final com.symeto.pqapp.api2.GoodsApi service = RetrofitClient.create2(com.symeto.pqapp.api2.GoodsApi.class, AppConfig.API_BASE_URL);

    /**
     * 删除商品
     * @param goodsId 商品id
     */
    public static Observable<ResponseModel> deleteGoods(long goodsId) {
        // Delete passes the id straight to goodsDelete; no body is built.
        return service.goodsDelete(goodsId);
    }

    /**
     * 获取商品详情
     * @param goodsId 商品id
     */
    public static Observable<ResponseModel<GoodsInfoModel>> getGoodsDetail(long goodsId) {
        // The detail read yields a GoodsInfoModel, which differs from the models the list calls
        // return.
        return service.goodsDetail(goodsId);
    }

    /**
     * 获取所有商品的列表
     * @param page      页码
     * @param pageSize  每页条数
     */
    public static Observable<ResponseModel<GoodsPublishInfo>> getGoodsList(int page, int pageSize) {
        // The list entries are GoodsPublishInfo, while searchGoodsList returns GoodsItemModel. The
        // two calls use different models even though both list goods.
        return service.goodsList(page, pageSize);
    }

    /**
     * 按关键字搜索商品
     * @param keyword   搜索关键字
     * @param page      页码
     * @param pageSize  每页条数
     */
    public static Observable<ResponseModel<GoodsItemModel>> searchGoodsList(String keyword, int page, int pageSize) {
        // The keyword is forwarded as given, with no trimming or empty check here.
        return service.searchGoodsList(keyword, page, pageSize);
    }

    /**
     * 修改商品状态
     * @param goodsId        商品id
     * @param status         商品状态
     */
    public static Observable<ResponseModel> changeGoodsStatus(long goodsId, int status) {
        // status is forwarded as an int to goodsStatusChanged. Its allowed values are not checked
        // on the client.
        return service.goodsStatusChanged(goodsId, status);
    }

    /**
     * 获取人气藏家列表
     * @param page     页码
     * @param pageSize 每页条数
     */
    public static Observable<ResponseModel<UserProfile>> getUserList(int page, int pageSize) {
        // This call and getUserListSimple below take the same paging arguments but go to different
        // service methods. Both yield UserProfile items.
        return service.getUserList(page, pageSize);
    }

    public static Observable<ResponseModel<UserProfile>> getUserListSimple(int page, int pageSize) {
        return service.getUserListSimple(page, pageSize);
    }

    /**
     * 获取藏家主页列表
     * @param userId 藏家id
     * @param page     页码
     * @param pageSize 每页条数
     */
    public static Observable<ResponseModel<GoodsBrief>> getCollectorGoodsList(String userId, int page, int pageSize) {
        // userId is a String, unlike the long goodsId used elsewhere in this class.
        return service.collectorGoodsList(userId, page, pageSize);
    }


    /**
     * 获取我的商品列表
     * @param page     页码
     * @param pageSize 每页条数
     */
    public static Observable<ResponseModel<GoodsDetail>> getMyGoodsList(int page, int pageSize, int status) {
        // status is a third argument that the Javadoc above leaves out. It is passed unchanged
        // after page and pageSize.
        return service.myGoodsList(page, pageSize, status);
    }

    /**
     * 获取专题列表
     * @param page     页码
     * @param pageSize 每页条数
     */
    public static Observable<ResponseModel<SpecialTopic>> getSpecialList(int page, int pageSize) {
        // Paging is forwarded as given. The entries are SpecialTopic, while getSpecialDetail below
        // reads a single topic by its id.
        return service.getSpecialList(page, pageSize);
    }

    /**
     * 获取专题详情列表
     * @param specialId  专题ID
     */
    public static Observable<ResponseModel<SpecialTopicDetail>> getSpecialDetail(long specialId) {
        // A single-id read with no paging, unlike getSpecialList.
        return service.getSpecialDetail(specialId);
    }

    /**
     * 获取推荐商品信息
     * @param page     页码
     * @param pageSize 页大小
     */
    public static Observable<ResponseModel<GoodsPublishRecord>> getRecommendList(int page, int pageSize) {
        // Recommended goods come back as GoodsPublishRecord entries, another model distinct from
        // the other lists.
        return service.getRecommendList(page, pageSize);
    }


    /**
     * 上架商品
     */
    public static Observable<ResponseModel<PjGroundingGoodsModel>> postGroundingGoods(int abraseLevel,//磨损等级（新旧程度）
                                                                             String mainPicture, //主图
                                                                             int offerPriceType,//议价类型
                                                                             int publishType,//发布类型
                                                                             String goodsName, //商品
                                                                             String goodsDescr,
                                                                             int price, //价格
                                                                             int secondKillPrice, //出价
                                                                             int postage, //运费
                                                                             boolean freeShipping, //是否包邮
                                                                             String categoryId,
                                                                             String category,
                                                                             String listImgs,
                                                                             String video,
                                                                             String goodsPics,//凭证
                                                                             String address,
                                                                             String longitude,
                                                                             String latitude) {

        // Several keys differ from the parameter names: goodsDescr goes out as goodsDesc,
        // secondKillPrice as bidPrice, listImgs as pictures, video as videos, goodsPics as voucher
        // and address as publishCity. price, bidPrice and postage are ints and freeShipping is a
        // boolean, so the builder takes mixed value types. longitude and latitude stay strings,
        // and no value is validated before sending.
        RequestBody params = params("abraseLevel", abraseLevel)
                .put("mainPicture", mainPicture)
                .put("offerPriceType", offerPriceType)
                .put("publishType", publishType)
                .put("goodsName", goodsName)
                .put("goodsDesc", goodsDescr)
                .put("price", price)
                .put("bidPrice", secondKillPrice)
                .put("postage", postage)
                .put("freeShipping", freeShipping)
                .put("categoryId", categoryId)
                .put("category", category)
                .put("pictures", listImgs)
                .put("videos", video)
                .put("voucher", goodsPics)
                .put("publishCity", address)
                .put("longitude", longitude)
                .put("latitude", latitude)
                .build();

        // The whole body is built before this call, so a failure inside the builder would throw
        // here and not through the Observable.
        return service.postGroundingGoods(params);
    }
}
