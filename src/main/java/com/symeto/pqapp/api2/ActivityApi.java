/*
 * Declares the Retrofit endpoints for events: list, calendar and keyword lookups, detail,
 * registration, reminders, the hot-city list and the valid time range. Each method returns an
 * RxJava Observable wrapping a ResponseModel. The path strings have no leading slash, so Retrofit
 * resolves them against the base URL's path. Paged calls take pageNum and pageSize from the caller
 * as query parameters.
 */
package com.symeto.pqapp.api2;

import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.powan.ActivityCollection;
import com.symeto.pqapp.http.model.powan.ActivityDetailModel;
import com.symeto.pqapp.http.model.powan.ActivityValidTime;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ActivityApi {

    /**
     * 根据条件查询活动
     */
    @GET("pw/events/list")
    Observable<ResponseModel<ActivityCollection>> getActivityList(@Query("city") String activityCity, @Query("categoryId") long activityCategoryId, @Query("pageNum") int page, @Query("pageSize") int pageSize);

    /**
     * Shares the list path with getActivityList but filters by a startTime string instead of
     * categoryId; Retrofit leaves a null city or date out of the query string.
     */
    @GET("pw/events/list")
    Observable<ResponseModel<ActivityCollection>> getActivityListForCalendar(@Query("city") String activityCity, @Query("startTime") String date, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("pw/events/list")
    Observable<ResponseModel<ActivityCollection>> searchActivityList(@Query("city") String activityCity, @Query("title") String keyword, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * The long id replaces the {eventsId} segment, so id 42 requests pw/events/42.
     */
    @GET("pw/events/{eventsId}")
    Observable<ResponseModel<ActivityDetailModel>> getActivityDetail(@Path("eventsId") long activityId);

    /**
     * 活动报名
     */
    @POST("pw/events/eventRegister")
    Observable<ResponseModel> entryActivity(@Body RequestBody body);

    /**
     * 全国热门城市
     */
    @GET("pw/events/cityList")
    Observable<ResponseModel<String>> getHotCityList();

    /**
     * 添加活动提醒
     */
    @POST("pw/events/addRemind")
    Observable<ResponseModel> remind(@Body RequestBody body);

    /**
     * 获取活动有效时间段
     */
    @GET("pw/events/getValidTime")
    Observable<ResponseModel<ActivityValidTime>> getValidTime(@Query("currentTime") String queryDate, @Query("city") String cityName);
}
