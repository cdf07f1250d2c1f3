/*
 * Declares the Retrofit endpoints behind personal home pages: the caller's own info and summaries,
 * visitors, and another user's profile, shared and joined circles, posts, published goods and
 * evaluations. Every method here is a GET. Calls about another user pass that user's id as a
 * String userId query parameter, and list calls add pageNum and pageSize. Retrofit leaves a null
 * userId out of the query.
 */
package com.symeto.pqapp.api2;

import com.symeto.pqapp.http.model.Dynamic;
import com.symeto.pqapp.http.model.EvaluateModel;
import com.symeto.pqapp.http.model.MineDynamicModel;
import com.symeto.pqapp.http.model.MineInfoModel;
import com.symeto.pqapp.http.model.GoodsSummaryModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.VisitorModel;
import com.symeto.pqapp.http.model.OthersInfo;
import com.symeto.pqapp.http.model.circle.CircleBrief;
import com.symeto.pqapp.http.model.circlecount.CirclePictures;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * getMineInfo and getSimpleDynamics take no arguments, so nothing in their URL names a user.
 * getVisitorList sends firstQueryTime as a long alongside the paging values.
 */
public interface HomepageApi {

    /**
     * 个人信息
     */
    @GET("proq/homepage/myBasicInfo")
    Observable<ResponseModel<MineInfoModel>> getMineInfo();

    /**
     * 最新访客
     */
    @GET("proq/homepage/visitRecords")
    Observable<ResponseModel<VisitorModel>> getVisitorList(@Query("firstQueryTime") long firstQueryTime, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 获取对应个人友邻信息
     */
    @GET("proq/homepage/basicInfo")
    Observable<ResponseModel<OthersInfo>> getOthersInfo(@Query("userId") String userId);

    /**
     * 获取他人同好
     */
    @GET("proq/homepage/sameCircle")
    Observable<ResponseModel<CircleBrief>> getSampleCircle(@Query("userId") String userId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 他人的圈子
     */
    @GET("proq/homepage/circle")
    Observable<ResponseModel<CircleBrief>> getOthersCircle(@Query("userId") String userId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 他人的动态
     */
    @GET("proq/homepage/otherDynamics")
    Observable<ResponseModel<Dynamic>> getOthersDynamic(@Query("userId") String userId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 我的动态
     */
    @GET("proq/homepage/meDynamics")
    Observable<ResponseModel<Dynamic>> getDynamicList(@Query("userId") String userId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 我的相关信息
     */
    @GET("proq/homepage/mySimpleDynamics")
    Observable<ResponseModel<MineDynamicModel>> getSimpleDynamics();

    /**
     * 发布商品
     */
    @GET("proq/homepage/publishGoods")
    Observable<ResponseModel<GoodsSummaryModel>> getMarketList(@Query("userId") String userId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 评价记录
     */
    @GET("proq/homepage/evaluations")
    Observable<ResponseModel<EvaluateModel>> getEvaluateList(@Query("userId") String userId, @Query("type") int evaluateType, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Takes the same userId and paging parameters as getOthersCircle, but calls simpleCircle and
     * parses the result into CirclePictures.
     */
    @GET("proq/homepage/simpleCircle")
    Observable<ResponseModel<CirclePictures>> getSimpleCircleData(@Query("userId") String userId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

}
