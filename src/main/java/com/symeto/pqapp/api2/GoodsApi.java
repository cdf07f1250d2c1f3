/*
 * Declares the Retrofit endpoints for the goods market: publishing, status changes, deletion,
 * listings, search, detail, recommended goods, recommended collectors and special subjects.
 * Publishing sends a RequestBody that the caller builds. The status-change and delete calls carry
 * the goods id in the URL path and use PUT and DELETE.
 */
package com.symeto.pqapp.api2;

import com.symeto.pqapp.http.model.GoodsItemModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.trade.GoodsBrief;
import com.symeto.pqapp.http.model.trade.GoodsDetail;
import com.symeto.pqapp.http.model.trade.GoodsInfoModel;
import com.symeto.pqapp.http.model.trade.PjGroundingGoodsModel;
import com.symeto.pqapp.http.model.trade.GoodsPublishInfo;
import com.symeto.pqapp.http.model.trade.GoodsPublishRecord;
import com.symeto.pqapp.http.model.trade.SpecialTopicDetail;
import com.symeto.pqapp.http.model.trade.SpecialTopic;
import com.symeto.pqapp.http.model.trade.UserProfile;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GoodsApi {

    /**
     * 发布商品
     */
    @POST("pj/goods")
    Observable<ResponseModel<PjGroundingGoodsModel>> postGroundingGoods(@Body RequestBody body);

    /**
     * Both values go into the path, so goods 7 with status 2 becomes PUT pj/goods/7/2 with no
     * body.
     */
    @PUT("pj/goods/{goodsId}/{goodsStatus}")
    Observable<ResponseModel> goodsStatusChanged(@Path("goodsId") long goodsId, @Path("goodsStatus") int goodsStatus);

    /**
     * 我的商品列表
     */
    @GET("pj/goods/myPublish/list")
    Observable<ResponseModel<GoodsDetail>> myGoodsList(@Query("goodsStatus") int goodsStatus, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * goodsList and searchGoodsList share pj/goods/list but declare different payload types,
     * GoodsPublishInfo and GoodsItemModel, so each response is parsed into its own model.
     */
    @GET("pj/goods/list")
    Observable<ResponseModel<GoodsPublishInfo>> goodsList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Retrofit drops a null keyword from the query string, which leaves only the paging
     * parameters.
     */
    @GET("pj/goods/list")
    Observable<ResponseModel<GoodsItemModel>> searchGoodsList(@Query("goodsName") String keyword, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @DELETE("pj/goods/{goodsId}")
    Observable<ResponseModel> goodsDelete(@Path("goodsId") long goodsId);

    /**
     * The String publisherId is sent under the query name publishId.
     */
    @GET("pj/goods/listWithPublisherId")
    Observable<ResponseModel<GoodsBrief>> collectorGoodsList(@Query("publishId") String publisherId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * The detail/ prefix keeps this URL apart from pj/goods/{goodsId}, which goodsDelete targets
     * with DELETE.
     */
    @GET("pj/goods/detail/{goodsId}")
    Observable<ResponseModel<GoodsInfoModel>> goodsDetail(@Path("goodsId") long goodsId);

    @GET("pj/goods/recommend/list")
    Observable<ResponseModel<GoodsPublishRecord>> getRecommendList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //推荐藏家
    @GET("pj/recommendUser/list")
    Observable<ResponseModel<UserProfile>> getUserList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //推荐藏家简化
    @GET("pj/recommendUser/simple/list")
    Observable<ResponseModel<UserProfile>> getUserListSimple(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);


    //推荐专题
    @GET("pj/specialSubject/listQuery")
    Observable<ResponseModel<SpecialTopic>> getSpecialList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //专题详情
    @GET("pj/specialSubject/detail")
    Observable<ResponseModel<SpecialTopicDetail>> getSpecialDetail(@Query("subjectId") long subjectId);
}
