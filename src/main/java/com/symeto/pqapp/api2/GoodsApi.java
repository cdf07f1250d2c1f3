package com.symeto.pqapp.api2;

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

import f.a.y;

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
    y<ResponseModel<PjGroundingGoodsModel>> postGroundingGoods(@Body RequestBody body);

    @PUT("pj/goods/{goodsId}/{goodsStatus}")
    y<ResponseModel> goodsStatusChanged(@Path("goodsId") long goodsId, @Path("goodsStatus") int goodsStatus);

    /**
     * 我的商品列表
     */
    @GET("pj/goods/myPublish/list")
    y<ResponseModel<GoodsDetail>> myGoodsList(@Query("goodsStatus") int goodsStatus, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("pj/goods/list")
    y<ResponseModel<GoodsPublishInfo>> goodsList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @DELETE("pj/goods/{goodsId}")
    y<ResponseModel> goodsDelete(@Path("goodsId") long goodsId);

    @GET("pj/goods/listWithPublisherId")
    y<ResponseModel<GoodsBrief>> collectorGoodsList(@Query("publishId") String publisherId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("pj/goods/detail/{goodsId}")
    y<ResponseModel<GoodsInfoModel>> goodsDetail(@Path("goodsId") long goodsId);

    @GET("pj/goods/recommend/list")
    y<ResponseModel<GoodsPublishRecord>> getRecommendList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //推荐藏家
    @GET("pj/recommendUser/list")
    y<ResponseModel<UserProfile>> getUserList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //推荐藏家简化
    @GET("pj/recommendUser/simple/list")
    y<ResponseModel<UserProfile>> getUserListSimple(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);


    //推荐专题
    @GET("pj/specialSubject/listQuery")
    y<ResponseModel<SpecialTopic>> getSpecialList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //专题详情
    @GET("pj/specialSubject/detail")
    y<ResponseModel<SpecialTopicDetail>> getSpecialDetail(@Query("subjectId") long subjectId);
}
