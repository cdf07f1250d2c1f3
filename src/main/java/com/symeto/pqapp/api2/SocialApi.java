/*
 * Declares the Retrofit endpoints for social actions on content and users: comments and replies,
 * likes, collections, concern on topics, following users, complaints and the followed-content
 * feed. Writes POST a RequestBody that the caller builds, and deletions use DELETE with the id as
 * a query parameter. Likes have one endpoint per target kind, and the path segment fixes that
 * kind: pq/dailypaper, pq/dynamic, pq/comment, pw/comment or pj/goods.
 */
package com.symeto.pqapp.api2;

import com.symeto.pqapp.http.model.CommentModel;
import com.symeto.pqapp.http.model.Dynamic;
import com.symeto.pqapp.http.model.GoodsModel;
import com.symeto.pqapp.http.model.ReplayModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.TopicModel;
import com.symeto.pqapp.http.model.UserBriefModel;
import com.symeto.pqapp.http.model.LikeModel;
import com.symeto.pqapp.http.model.powan.ActivityCollection;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 评论，回复，点赞，收藏，关注，举报
 */
public interface SocialApi {

    /**
     * 评论
     */
    @POST("proq/comment/create")
    Observable<ResponseModel<CommentModel>> createComment(@Body RequestBody body);

    /**
     * 回复
     */
    @POST("proq/replay/creat")
    Observable<ResponseModel<ReplayModel>> createReplay(@Body RequestBody body);

    /**
     * Comments are addressed by subId plus two int type codes, parentType and subType. All five
     * values are primitives, so every one of them is always sent.
     */
    @GET("proq/comment/list")
    Observable<ResponseModel<CommentModel>> getCommentList(@Query("subId") long subId, @Query("parentType") int parentType, @Query("subType") int subType, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 删除评论
     */
    @DELETE("proq/comment/delete")
    Observable<ResponseModel> delComment(@Query("commentId") long commentId);

    /**
     * 删除回复
     */
    @DELETE("proq/replay/remove")
    Observable<ResponseModel> delReplay(@Query("replayId") long replayId);

    /**
     * 点赞
     */
    @POST("proq/givelike/pq/dailypaper")
    Observable<ResponseModel> postPqDailyLike(@Body RequestBody body);

    @POST("proq/givelike/pq/dynamic")
    Observable<ResponseModel> postPqDynamicLike(@Body RequestBody body);

    @POST("proq/givelike/pq/comment")
    Observable<ResponseModel> postPqCommentLike(@Body RequestBody body);

    /**
     * Unlike the other like calls, this one targets the pw section rather than pq or pj.
     */
    @POST("proq/givelike/pw/comment")
    Observable<ResponseModel> postPwLikes(@Body RequestBody body);

    @POST("proq/givelike/pj/goods")
    Observable<ResponseModel> postPjGoodsLike(@Body RequestBody body);

    /**
     * The Java names differ from the wire names: likedType is sent as parentType and likedSubType
     * as subType, the same keys getCommentList uses. There are no paging parameters.
     */
    @GET("proq/givelike/clickedLikesList")
    Observable<ResponseModel<LikeModel>> getLikesList(@Query("likedId") long likedId, @Query("parentType") int likedType, @Query("subType") int likedSubType);

    /**
     * 收藏
     */
    @POST("proq/collectible/collection")
    Observable<ResponseModel> postCollect(@Body RequestBody body);

    /**
     * Cancelling a collection uses its own POST path rather than DELETE, and takes its target from
     * the body.
     */
    @POST("proq/collectible/cancelCollection")
    Observable<ResponseModel> cancleCollect(@Body RequestBody body);

    /**
     * The three collection lists share the paging parameters and differ only in path and payload
     * type: events, dynamics and goods.
     */
    @GET("proq/collectible/eventsCollectionList")
    Observable<ResponseModel<ActivityCollection>> getCollectionActivities(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("proq/collectible/dynamicCollectionList")
    Observable<ResponseModel<Dynamic>> getCollectionDynamics(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    @GET("proq/collectible/goodsCollectionList")
    Observable<ResponseModel<GoodsModel>> getCollectionGoods(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 关注
     */
    @POST("pq/concerned/concerned")
    Observable<ResponseModel> postConcern(@Body RequestBody body);

    /**
     * Mirrors postConcern with its own POST path; concern on topics here is separate from
     * following users under pq/relation.
     */
    @POST("pq/concerned/unConcerned")
    Observable<ResponseModel> cancleConcern(@Body RequestBody body);

    /**
     * This list is fetched by POST with a body, so any paging values must go into the caller's
     * RequestBody instead of query parameters.
     */
    @POST("pq/concerned/pqTopicConcernedList")
    Observable<ResponseModel<TopicModel>> getConcernTopicList(@Body RequestBody map);

    /**
     * 关注用户
     */
    @POST("pq/relation/follow")
    Observable<ResponseModel> postUserFollow(@Body RequestBody body);

    /**
     * 粉丝列表
     */
    @GET("pq/relation/fanList")
    Observable<ResponseModel<UserBriefModel>> getUserFansList(@Query("userId") String userId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 关注列表
     */
    @GET("pq/relation/followList")
    Observable<ResponseModel<UserBriefModel>> getUserFollowList(@Query("userId") String userId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /**
     * 取消关注
     */
    @POST("pq/relation/unfollow")
    Observable<ResponseModel> cancleUserFollow(@Body RequestBody body);

    /**
     * 举报
     */
    @POST("proq/complaint/create")
    Observable<ResponseModel> postComplaint(@Body RequestBody body);

    /**
     * 关注内容
     */
    @GET("pq/dynamic/listFollow")
    Observable<ResponseModel<Dynamic>> getConcernDynamicList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);
}
