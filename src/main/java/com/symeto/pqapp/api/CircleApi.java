/*
 * Static facade over the circle, topic and daily-paper endpoints. A few writes build a request
 * body with the params builder, and the rest forward ids and paging values straight to one service
 * proxy created at class load. The methods keep no state of their own and return the proxy's
 * Observable as is, so threading, subscription and error handling are left to the callers. Several
 * wrapper names differ from the service methods they call: getCircleDetail calls circleDetail,
 * getRecommendCircleList calls getRecommendList, makeCircleTop calls makeCirleToTop and
 * postCircleMaster calls circleMaster. Keep this in mind when tracing a call to its endpoint
 * definition.
 */
package com.symeto.pqapp.api;

import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.callback.RetrofitClient;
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

import static com.symeto.pqapp.api.callback.RetrofitClient.params;

public class CircleApi {

    /**
     * Final, and created once per class load from the configured base URL; every method shares it.
     */
    private static final com.symeto.pqapp.api2.CircleApi service = RetrofitClient.create2(com.symeto.pqapp.api2.CircleApi.class, AppConfig.API_BASE_URL);

    /**
     * 发布
     */
    public static Observable<ResponseModel<CircleDynamicModel>> postGrounding(String circleBrief, String cirCleName, String circleIcon, int isText,
                                                                     String dynamicContent, String img, String imgs, String cirCleUrl, String topicId, String topicName, int type) {
        // Most keys differ from the argument names: circleBrief is sent as circleId, circleIcon as
        // circlePicture, isText as dynamicType, img as mainPicture, imgs as pictures, cirCleUrl as
        // videos, and type as subjectType. Callers must therefore pass arguments by position.
        // isText and type are ints and are sent unchecked.
        RequestBody requestBody = params("circleId", circleBrief)
                .put("circleName", cirCleName)
                .put("circlePicture", circleIcon)
                .put("content", dynamicContent)
                .put("dynamicType", isText)
                .put("mainPicture", img)
                .put("pictures", imgs)
                .put("relatedTopicsId",topicId)
                .put("relatedTopicsName",topicName)
                .put("subjectType", type)
                .put("videos", cirCleUrl)
                .build();
        return service.postGrounding(requestBody);
    }

    public static Observable<ResponseModel<CircleDynamicModel>> getContent(long contentId) {
        // This read and deleteContent below both take only contentId and build no body.
        return service.getContent(contentId);
    }

    public static Observable<ResponseModel> deleteContent(long contentId) {
        return service.deleteContent(contentId);
    }


    public static Observable<ResponseModel<CircleInfo>> getCircleDetail(long circleId) {
        // Forwards to circleDetail, whose name differs from this wrapper's.
        return service.circleDetail(circleId);
    }

    public static Observable<ResponseModel<CircleMember>> getCircleMembers(long circleId, int page, int pageSize) {
        // page and pageSize are forwarded without any range check.
        return service.circleMembers(circleId, page, pageSize);
    }

    public static Observable<ResponseModel> joinOrExitCircle(long circleId, int type) {
        // Both actions share one body made of type and circleId. type is forwarded without a
        // check, and the builder starts from type rather than from the id.
        RequestBody params = params("type", type)
                .put("circleId", circleId)
                .build();

        return service.joinOrExitCircle(params);
    }

    public static Observable<ResponseModel<UserDetailModel>> getKuolieList(int page, int pageSize) {
        return service.getKuolieList(page, pageSize);
    }

    public static Observable<ResponseModel<Dynamic>> getDynamicListBySubId(long subId, int parentType, int subType, int page) {
        // The target is named by subId together with parentType and subType, the same three values
        // the interaction wrappers use. page is sent with no page size.
        return service.getDynamicListBySubId(subId, parentType, subType, page);
    }

    public static Observable<ResponseModel<CircleBrief>> getMyCircleList(int page, int pageSize) {
        return service.getMyCircleList(page, pageSize);
    }

    public static Observable<ResponseModel<DynamicNotice>> getDiscussList(int page, int pageSize) {
        return service.getDiscussList(page, pageSize);
    }

    public static Observable<ResponseModel<CircleGroup>> getDiscoverCircleList(int page, int pageSize) {
        return service.getDiscoverCircleList(page, pageSize);
    }

    public static Observable<ResponseModel<Dynamic>> getRecommendCircleList(int page, int pageSize) {
        // Exposed as getRecommendCircleList, but it calls the service's getRecommendList and
        // yields Dynamic items, not circle briefs.
        return service.getRecommendList(page, pageSize);
    }

    public static Observable<ResponseModel<TopicModel>> getTopicDetail(long topicId) {
        return service.getTopicDetail(topicId);
    }

    public static Observable<ResponseModel<TopicModel>> getTopicRecommend() {
        return service.getTopicRecommend();
    }

    public static Observable<ResponseModel<TopicModel>> getTopicList(long type, int page, int pageSize) {
        // type is a long here, while the other type arguments in this class are ints; it is passed
        // through unchanged.
        return service.getTopicList(type, page, pageSize);
    }

    public static Observable<ResponseModel<TopicModel>> searchTopicList(String name, int page, int pageSize) {
        // The name is forwarded as given. No trimming or empty check happens before the search.
        return service.searchTopicList(name, page, pageSize);
    }

    /**
     * 获取每日派列表
     */
    public static Observable<ResponseModel<PaperDetail>> getDailyList(String userId, int page, int pageSize) {
        // userId is a String, unlike the long ids this class uses for circles, topics and papers.
        return service.getDailyList(userId, page, pageSize);
    }

    /**
     * 获取每日派详情
     */
    public static Observable<ResponseModel<DailyPaper>> getDailyDetail(long paperId) {
        return service.getDailyDetail(paperId);
    }

    public static Observable<ResponseModel> makeCircleTop(long circleId) {

        // Forwards only the circle id to makeCirleToTop; no body is built.
        return  service.makeCirleToTop(circleId);
    }

    public static Observable<ResponseModel<List<DailyItem>>> getRecommendDaily() {
        // Takes no paging arguments. Unlike the paged reads, the payload is a List of DailyItem
        // inside the response model.
        return service.getRecommendDaily();
    }

    public static Observable<ResponseModel> postCircleMaster(long circleId, String name, String phone, String wx, String content) {

        // The body carries the circle id plus the contact fields name, phone and wx and the
        // free-text content. None of them is validated or trimmed here.
        RequestBody params = params("circleId", circleId)
                .put("content", content)
                .put("name", name)
                .put("phone", phone)
                .put("wx", wx)
                .build();

        return  service.circleMaster(params);
    }
}
