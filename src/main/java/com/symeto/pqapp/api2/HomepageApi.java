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

import f.a.y;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HomepageApi {

    /**
     * 个人信息
     */
    @GET("proq/homepage/myBasicInfo")
    y<ResponseModel<MineInfoModel>> getMineInfo();

    /**
     * 最新访客
     */
    @GET("proq/homepage/visitRecords")
    y<ResponseModel<VisitorModel>> getVisitorList(@Query("firstQueryTime") long firstQueryTime, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 获取对应个人友邻信息
     */
    @GET("proq/homepage/basicInfo")
    y<ResponseModel<OthersInfo>> getOthersInfo(@Query("userId") String userId);

    /**
     * 获取他人同好
     */
    @GET("proq/homepage/sameCircle")
    y<ResponseModel<CircleBrief>> getSampleCircle(@Query("userId") String userId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 他人的圈子
     */
    @GET("proq/homepage/circle")
    y<ResponseModel<CircleBrief>> getOthersCircle(@Query("userId") String userId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 他人的动态
     */
    @GET("proq/homepage/otherDynamics")
    y<ResponseModel<Dynamic>> getOthersDynamic(@Query("userId") String userId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 我的动态
     */
    @GET("proq/homepage/meDynamics")
    y<ResponseModel<Dynamic>> getDynamicList(@Query("userId") String userId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 我的相关信息
     */
    @GET("proq/homepage/mySimpleDynamics")
    y<ResponseModel<MineDynamicModel>> getSimpleDynamics();

    /**
     * 发布商品
     */
    @GET("proq/homepage/publishGoods")
    y<ResponseModel<GoodsSummaryModel>> getMarketList(@Query("userId") String userId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 评价记录
     */
    @GET("proq/homepage/evaluations")
    y<ResponseModel<EvaluateModel>> getEvaluateList(@Query("userId") String userId, @Query("type") int evaluateType, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("proq/homepage/simpleCircle")
    y<ResponseModel<CirclePictures>> getSimpleCircleData(@Query("userId") String userId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

}
