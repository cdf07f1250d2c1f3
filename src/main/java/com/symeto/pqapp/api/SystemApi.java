/*
 * Wrappers for app-level services: version check, banners, message-centre lists and unread counts,
 * tag search, upload tokens and feedback. Almost every method forwards its arguments straight to
 * one service proxy. Only postFeedback builds a body, and it reads the logged-in user's phone from
 * the shared session instead of taking it as an argument.
 */
package com.symeto.pqapp.api;

import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.callback.RetrofitClient;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.http.model.RequestTokenModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.BannerModel;
import com.symeto.pqapp.http.model.TagModel;
import com.symeto.pqapp.http.model.message.AppUpdate;
import com.symeto.pqapp.http.model.message.ClickRecord;
import com.symeto.pqapp.http.model.message.Comment;
import com.symeto.pqapp.http.model.message.Fan;
import com.symeto.pqapp.http.model.message.NotifyMessage;
import com.symeto.pqapp.http.model.message.UnreadCount;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import static com.symeto.pqapp.api.callback.RetrofitClient.params;

public class SystemApi {
    /**
     * Final proxy built once from the configured base URL; every method uses it.
     */
    private static final com.symeto.pqapp.api2.SystemApi service = RetrofitClient.create2(com.symeto.pqapp.api2.SystemApi.class, AppConfig.API_BASE_URL);

    public static Observable<ResponseModel<AppUpdate>> checkVersion() {
        return service.checkVersion();
    }

    public static Observable<ResponseModel<BannerModel>> getBannerList(String position) {
        // position is a String forwarded unchanged.
        return service.getBannerList(position);
    }

    /**
     * 获取评论消息列表
     * @param page     页码
     * @param size     每页条数
     */
    public static Observable<ResponseModel<Comment>> getCommentMsg(int page, int size) {
        // The message lists in this class name their page size "size". Both values are passed
        // through with no range check.
        return service.getCommentMsg(page, size);
    }

    /**
     * 获取 消息 数量
     */
    public static Observable<ResponseModel<UnreadCount>> getMsgCount() {
        // Takes no arguments; the counts come back as an UnreadCount.
        return service.getMsgCount();
    }

    /**
     * 获取 关注消息列表
     * @param page     页码
     * @param size     每页条数
     */
    public static Observable<ResponseModel<Fan>> getFollowMsg(int page, int size) {
        return service.getFollowMsg(page, size);
    }

    /**
     * 获取 点赞消息列表
     * @param page     页码
     * @param size     每页条数
     */
    public static Observable<ResponseModel<ClickRecord>> getLikeMsg(int page, int size) {
        return service.getLikeMsg(page, size);
    }

    /**
     * 获取 通知消息列表
     * @param page     页码
     * @param size     每页条数
     */
    public static Observable<ResponseModel<NotifyMessage>> getNotifyMsg(int page, int size) {
        return service.getNotifyMsg(page, size);
    }

    public static Observable<ResponseModel<TagModel>> getTagList(String keyword) {
        // The keyword is forwarded as given.
        return service.getTagList(keyword);
    }

    //获取七牛上传的token
    public static Observable<ResponseModel<RequestTokenModel>> getQiniuTokenByType(int type,String style) {
        // type and style are forwarded; getQiniuToken below takes no arguments at all.
        return service.getQiniuTokenByType(type,style);
    }

    //获取七牛上传的token
    public static Observable<ResponseModel<RequestTokenModel>> getQiniuToken() {
        return service.getQiniuToken();
    }

    public static Observable<ResponseModel> postFeedback(String content, String contractPhone) {

        // UserSession.currentUser is dereferenced directly, so a user must be set in the session
        // before this call, or a NullPointerException is thrown before any request is made.
        RequestBody params = params("content", content)
                .put("phone", UserSession.currentUser.phone)
                .put("picture", contractPhone)
                .build();
        return service.postFeedback(params);
    }
}
