package com.symeto.pqapp.api2;

import com.symeto.pqapp.http.model.CircleDynamicModel;
import com.symeto.pqapp.http.model.DailyItem;
import com.symeto.pqapp.http.model.Dynamic;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.TopicModel;
import com.symeto.pqapp.http.model.UserDetailModel;
import com.symeto.pqapp.http.model.circle.CircleBrief;
import com.symeto.pqapp.http.model.circle.CircleGroup;
import com.symeto.pqapp.http.model.circle.CircleInfo;
import com.symeto.pqapp.http.model.circle.CircleMember;
import com.symeto.pqapp.http.model.circle.DailyPaper;
import com.symeto.pqapp.http.model.circle.DynamicNotice;
import com.symeto.pqapp.http.model.circle.PaperDetail;

import f.a.y;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CircleApi {

    /**
     * 圈子动态详情
     */
    @GET("pq/dynamic/detail")
    y<ResponseModel<CircleDynamicModel>> getContent(@Query("dynamicId") long dynamicId);

    /**
     * 删除圈子话帖
     */
    @DELETE("pq/dynamic/remove")
    y<ResponseModel> deleteContent(@Query("dynamicId") long dynamicId);

    /**
     * 圈子动态
     */
    @POST("pq/dynamic/create")
    y<ResponseModel<CircleDynamicModel>> postGrounding(@Body RequestBody body);

    /**
     * 我的圈子
     */
    @GET("proq/circle/myCircleList")
    y<ResponseModel<CircleBrief>> getMyCircleList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 圈子成员
     */
    @GET("proq/circle/member/{circleId}")
    y<ResponseModel<CircleMember>> circleMembers(@Path("circleId") long circleId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("proq/circle/{circleId}")
    y<ResponseModel<CircleInfo>> circleDetail(@Path("circleId") long circleId);

    @POST("proq/circle/joinCircle")
    y<ResponseModel> joinOrExitCircle(@Body RequestBody map);

    @POST("proq/circle/addMasterEnroll")
    y<ResponseModel> circleMaster(@Body RequestBody map);

    @GET("proq/circle/newestTalk")
    y<ResponseModel<DynamicNotice>> getDiscussList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("proq/circle/recommendList")
    y<ResponseModel<CircleGroup>> getDiscoverCircleList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 置顶圈子
     */
    @GET("proq/circle/topCircle/{myCircleId}")
    y<ResponseModel> makeCirleToTop(@Path("myCircleId") long myCircleId);

    /**
     * 推荐动态
     */
    @GET("pq/dynamic/listRecommend")
    y<ResponseModel<Dynamic>> getRecommendList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 话题列表
     */
    @GET("pq/topic/list")
    y<ResponseModel<TopicModel>> getTopicList(@Query("categoryId") long topicCategoryId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("pq/topic/carousel")
    y<ResponseModel<TopicModel>> getTopicRecommend();


    @GET("pq/topic/detail")
    y<ResponseModel<TopicModel>> getTopicDetail(@Query("topicId") long topicId);

    /**
     * 根据话题id获取动态列表
     */
    @GET("pq/dynamic/listByTopicId")
    y<ResponseModel<Dynamic>> getDynamicListBySubId(@Query("subId") long topicId, @Query("type") int sortType, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 阔列推荐
     */
    @GET("pq/recommendUser/list")
    y<ResponseModel<UserDetailModel>> getKuolieList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("pq/dailyPaper/simple/list")
    y<ResponseModel<DailyItem>> getRecommendDaily ();

    @GET("pq/dailyPaper/list")
    y<ResponseModel<PaperDetail>> getDailyList(@Query("queryDate") String queryDate, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("pq/dailyPaper/detail")
    y<ResponseModel<DailyPaper>> getDailyDetail(@Query("dailyPaperId") long dailyId);
}
