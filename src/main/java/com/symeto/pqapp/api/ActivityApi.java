/*
 * Static entry points for activity requests: listing, calendar and keyword search, detail,
 * validity period, sign-up and reminders. Each call forwards to one shared Retrofit service and
 * returns an RxJava Observable, so nothing is sent until it is subscribed. The sign-up and
 * reminder calls first pack their arguments into a JSON body.
 */
package com.symeto.pqapp.api;

import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.callback.RetrofitClient;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.powan.ActivityCollection;
import com.symeto.pqapp.http.model.powan.ActivityDetailModel;
import com.symeto.pqapp.http.model.powan.ActivityValidTime;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class ActivityApi {

    /**
     * Built once when the class loads, with the plain Gson converter, so a non-success business
     * code reaches subscribers inside ResponseModel rather than as an ApiException. The shared
     * HTTP client is also fetched at that moment, so debug logging must be enabled before then to
     * apply to this service.
     */
    private static final com.symeto.pqapp.api2.ActivityApi activityService = RetrofitClient.create2(com.symeto.pqapp.api2.ActivityApi.class, AppConfig.API_BASE_URL);

    /**
     * 获取热门城市
     */
    public static Observable<ResponseModel<String>> getHotCityList() {
        return activityService.getHotCityList();
    }

    /**
     * 获取活动列表
     */
    public static Observable<ResponseModel<ActivityCollection>> getActivityList(String city, long time, int pageNum, int pageSize) {
        return activityService.getActivityList(city, time, pageNum, pageSize);
    }

    //日历活动列表
    public static Observable<ResponseModel<ActivityCollection>> getActivityListForCalendar(String city, String month, int pageNum, int pageSize) {
        return activityService.getActivityListForCalendar(city, month, pageNum, pageSize);
    }

    /**
     * 获取搜索列表
     *
     * @param keywords 搜索关键字
     * @param pageNum  当前页码
     * @param pageSize 每页条数
     */
    public static Observable<ResponseModel<ActivityCollection>> searchActivityList(String keywords, String city, int pageNum, int pageSize) {
        return activityService.searchActivityList(keywords, city, pageNum, pageSize);
    }

    /**
     * 获取活动详情
     */
    public static Observable<ResponseModel<ActivityDetailModel>> getActivityDetail(long activityId) {
        return activityService.getActivityDetail(activityId);
    }

    /**
     * 获取当前活动的有效期
     */
    public static Observable<ResponseModel<ActivityValidTime>> getValidTime(String eventId, String userId) {
        return activityService.getValidTime(eventId, userId);
    }

    public static Observable<ResponseModel> enterActivity(long eventsId, String name, String phoneNum, String wxNum) {
        // Null or empty fields are dropped and every value is sent as a string: eventsId 42 with
        // an empty wx gives only eventsId "42", name and phone.
        RequestBody body = RetrofitClient.params("eventsId", eventsId)
                .add("name", name)
                .add("phone", phoneNum)
                .add("wx", wxNum)
                .build2();
        return activityService.entryActivity(body);
    }

    public static Observable<ResponseModel> remindActivity(String userId, long eventiId) {
        // Same rules as above: a null userId leaves only eventId in the body.
        RequestBody body = RetrofitClient.params("userId", userId)
                .add("eventId", eventiId)
                .build2();
        return activityService.remind(body);
    }
}
