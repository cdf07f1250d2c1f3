/*
 * Declares the Retrofit endpoints for circles, their posts (dynamics), topics, recommended users
 * and daily papers. Read calls pass filters and pageNum/pageSize as query parameters or path
 * segments. Writes such as creating a post, joining or leaving a circle and applying as master
 * send a RequestBody that the caller builds. Posts live under pq/dynamic, membership under
 * proq/circle, and topics and daily papers under pq/topic and pq/dailyPaper, all relative to the
 * base URL.
 */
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

import io.reactivex.Observable;
import java.util.List;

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
    Observable<ResponseModel<CircleDynamicModel>> getContent(@Query("dynamicId") long dynamicId);

    /**
     * 删除圈子话帖
     */
    @DELETE("pq/dynamic/remove")
    Observable<ResponseModel> deleteContent(@Query("dynamicId") long dynamicId);

    /**
     * 圈子动态
     */
    @POST("pq/dynamic/create")
    Observable<ResponseModel<CircleDynamicModel>> postGrounding(@Body RequestBody body);

    /**
     * 我的圈子
     */
    @GET("proq/circle/myCircleList")
    Observable<ResponseModel<CircleBrief>> getMyCircleList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 圈子成员
     */
    @GET("proq/circle/member/{circleId}")
    Observable<ResponseModel<CircleMember>> circleMembers(@Path("circleId") long circleId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * The circle id fills the {circleId} segment; unlike circleMembers this call takes no paging
     * parameters and returns a CircleInfo wrapper.
     */
    @GET("proq/circle/{circleId}")
    Observable<ResponseModel<CircleInfo>> circleDetail(@Path("circleId") long circleId);

    /**
     * The method sends only the caller-built body, so any choice between joining and leaving has
     * to be expressed in that body.
     */
    @POST("proq/circle/joinCircle")
    Observable<ResponseModel> joinOrExitCircle(@Body RequestBody map);

    @POST("proq/circle/addMasterEnroll")
    Observable<ResponseModel> circleMaster(@Body RequestBody map);

    @GET("proq/circle/newestTalk")
    Observable<ResponseModel<DynamicNotice>> getDiscussList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Recommended circles come back as CircleGroup items, paged by pageNum and pageSize.
     */
    @GET("proq/circle/recommendList")
    Observable<ResponseModel<CircleGroup>> getDiscoverCircleList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 置顶圈子
     */
    @GET("proq/circle/topCircle/{myCircleId}")
    Observable<ResponseModel> makeCirleToTop(@Path("myCircleId") long myCircleId);

    /**
     * 推荐动态
     */
    @GET("pq/dynamic/listRecommend")
    Observable<ResponseModel<Dynamic>> getRecommendList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 话题列表
     */
    @GET("pq/topic/list")
    Observable<ResponseModel<TopicModel>> getTopicList(@Query("categoryId") long topicCategoryId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 按名称搜索话题
     */
    @GET("pq/topic/list")
    Observable<ResponseModel<TopicModel>> searchTopicList(@Query("name") String name, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Takes no parameters, so nothing in the request narrows which carousel topics are returned.
     */
    @GET("pq/topic/carousel")
    Observable<ResponseModel<TopicModel>> getTopicRecommend();


    /**
     * Passes topicId as a query parameter rather than a path segment, unlike circleDetail.
     */
    @GET("pq/topic/detail")
    Observable<ResponseModel<TopicModel>> getTopicDetail(@Query("topicId") long topicId);

    /**
     * 根据话题id获取动态列表
     */
    @GET("pq/dynamic/listByTopicId")
    Observable<ResponseModel<Dynamic>> getDynamicListBySubId(@Query("subId") long topicId, @Query("type") int sortType, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 阔列推荐
     */
    @GET("pq/recommendUser/list")
    Observable<ResponseModel<UserDetailModel>> getKuolieList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Declares the payload as a List of DailyItem rather than a single model type, and takes no
     * date or paging arguments.
     */
    @GET("pq/dailyPaper/simple/list")
    Observable<ResponseModel<List<DailyItem>>> getRecommendDaily ();

    /**
     * The date travels as a plain string in queryDate; no conversion happens here, so its format
     * is whatever the caller passes.
     */
    @GET("pq/dailyPaper/list")
    Observable<ResponseModel<PaperDetail>> getDailyList(@Query("queryDate") String queryDate, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * The Java parameter dailyId is sent under the query name dailyPaperId.
     */
    @GET("pq/dailyPaper/detail")
    Observable<ResponseModel<DailyPaper>> getDailyDetail(@Query("dailyPaperId") long dailyId);
}
