/*
 * Declares the Retrofit endpoints for app-wide services: upload tokens, tag and banner lists,
 * version checks, feedback, and the message centre's comment, notify, interaction and follow feeds
 * plus the unread-count summary. Apart from feedback, each call is a GET whose arguments travel as
 * query parameters.
 */
package com.symeto.pqapp.api2;

import com.symeto.pqapp.http.model.BannerModel;
import com.symeto.pqapp.http.model.TagModel;
import com.symeto.pqapp.http.model.RequestTokenModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.message.AppUpdate;
import com.symeto.pqapp.http.model.message.ClickRecord;
import com.symeto.pqapp.http.model.message.Comment;
import com.symeto.pqapp.http.model.message.Fan;
import com.symeto.pqapp.http.model.message.NotifyMessage;
import com.symeto.pqapp.http.model.message.UnreadCount;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SystemApi {

    /**
     * 获取七牛token
     */
    @GET("proq/qn/getToken")
    Observable<ResponseModel<RequestTokenModel>> getQiniuToken();

    /**
     * 获取七牛token
     */
    @GET("proq/qn/getTokenByType")
    Observable<ResponseModel<RequestTokenModel>> getQiniuTokenByType(@Query("uploadType") int type, @Query("key") String key);


    /**
     * tagType is a String, so a null value drops the parameter from the request.
     */
    @GET("proq/tag/list")
    Observable<ResponseModel<TagModel>> getTagList(@Query("tagType") String tagType);

    @GET("proq/banner/list")
    Observable<ResponseModel<BannerModel>> getBannerList(@Query("bannerBase") String bannerBase);

    /**
     * 检测版本更新
     */
    @GET("proq/sys/checkVersion")
    Observable<ResponseModel<AppUpdate>> checkVersion();

    /**
     * 获取消息列表
     */
    @GET("proq/msgCenter/commentMsg")
    Observable<ResponseModel<Comment>> getCommentMsg(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 获取消息数量
     */
    @GET("proq/msgCenter/msgGeneralView")
    Observable<ResponseModel<UnreadCount>> getMsgCount();

    /**
     * Feedback is the only write here; its content is whatever RequestBody the caller builds.
     */
    @POST("proq/feedback/create")
    Observable<ResponseModel> postFeedback(@Body RequestBody body);

    /**
     * Each message feed pages with pageNum and pageSize and parses into its own model type.
     */
    @GET("proq/msgCenter/notifyMsg")
    Observable<ResponseModel<NotifyMessage>> getNotifyMsg(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * Although the method name mentions likes, it reads the interactMsg feed into ClickRecord
     * items.
     */
    @GET("proq/msgCenter/interactMsg")
    Observable<ResponseModel<ClickRecord>> getLikeMsg(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("proq/msgCenter/followMsg")
    Observable<ResponseModel<Fan>> getFollowMsg(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);
}
