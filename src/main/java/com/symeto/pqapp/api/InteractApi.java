/*
 * Client-side wrappers for social interactions: collecting, complaining, following users and
 * topics, likes, comments and replies, all over one SocialApi proxy. Reads pass paging values or
 * target ids as separate arguments, while writes first pack their fields into a request body with
 * the params builder. Many targets are named by the three values subId, parentType and subType.
 * Collect, uncollect, concern and unconcern build exactly the same three-field body and differ
 * only in the service method they call. Likes come in several variants, each with its own key set,
 * so the caller must pick the variant that matches the kind of target.
 */
package com.symeto.pqapp.api;

import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.api.callback.RetrofitClient;
import com.symeto.pqapp.api2.SocialApi;
import com.symeto.pqapp.http.model.ReplayModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.TopicModel;
import com.symeto.pqapp.http.model.UserBriefModel;
import com.symeto.pqapp.http.model.LikeModel;
import com.symeto.pqapp.http.model.Dynamic;
import com.symeto.pqapp.http.model.CommentModel;
import com.symeto.pqapp.http.model.powan.ActivityCollection;
import com.symeto.pqapp.http.model.GoodsModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import static com.symeto.pqapp.api.callback.RetrofitClient.params;

public class InteractApi {

    /**
     * Final proxy of type SocialApi, built once at class initialization from the configured base
     * URL.
     */
    private static final SocialApi service = RetrofitClient.create2(SocialApi.class, AppConfig.API_BASE_URL);

    //-------------------------------------------- 收藏 ------------------------------------------//

    /**
     * 获取收藏的动态
     * @param pageNum 页码
     * @param pageSize 页大小
     */
    public static Observable<ResponseModel<Dynamic>> getCollectionDynamics(int pageNum, int pageSize) {
        // The three collection reads pass pageNum and pageSize unchanged, and each returns a
        // different model: Dynamic, ActivityCollection or GoodsModel.
        return service.getCollectionDynamics(pageNum,pageSize);
    }

    /**
     * 获取收藏的活动
     */
    public static Observable<ResponseModel<ActivityCollection>> getCollectionActivities(int pageNum, int pageSize) {
        return service.getCollectionActivities(pageNum,pageSize);
    }

    /**
     * 获取收藏的商品
     */
    public static Observable<ResponseModel<GoodsModel>> getCollectionGoods(int pageNum, int pageSize) {
        return service.getCollectionGoods(pageNum,pageSize);
    }

    /**
     * 收藏动态
     * @param subId      动态id
     * @param parentType 父级id类型
     * @param subType    子级id类型
     */
    public static Observable<ResponseModel> postCollect(long subId, int parentType, int subType) {
        // This three-field body is shared with cancelCollect, postConcern and cancelConcern. subId
        // is a long and the two types are ints; none of them is checked here.
        RequestBody params = params("subId", subId).put("parentType", parentType).put("subType", subType).build();
        return service.postCollect(params);
    }

    /**
     * 取消收藏
     * @param subId      动态id
     * @param parentType 父级id类型
     * @param subType    子级id类型
     */
    public static Observable<ResponseModel> cancelCollect(long subId, int parentType, int subType) {
        RequestBody params = params("subId", subId).put("parentType", parentType).put("subType", subType).build();
        // The body is the same as in postCollect. It goes to the service method spelled
        // cancleCollect.
        return service.cancleCollect(params);
    }

    //-------------------------------------------- 投诉 ------------------------------------------//

    /**
     * 投诉
     */
    public static Observable<ResponseModel> complain(String subjectId,String content,String reason,int type,String voucher) {
        // The voucher argument is sent under the key pictures. subjectId is a String, while the
        // other target ids in this class are longs. type is an int and is forwarded unchecked.
        RequestBody params = params("subjectId", subjectId)
                .put("content",content)
                .put("reason",reason)
                .put("type",type)
                .put("pictures",voucher)
                .build();
        return service.postComplaint(params);
    }

    //-------------------------------------------- 关注 ------------------------------------------//

    /**
     * 获取关注的用户列表
     * @param pageNum 页码
     * @param pageSize 页大小
     * */
    public static Observable<ResponseModel<UserBriefModel>> getUserFollowList(String userId, int pageNum, int pageSize) {
        // userId and the paging values are forwarded as separate arguments. getUserFansList below
        // has the same shape.
        return service.getUserFollowList(userId, pageNum, pageSize);
    }

    /**
     * 获取粉丝列表
     * @param pageNum 页码
     * @param pageSize 页大小
     * */
    public static Observable<ResponseModel<UserBriefModel>> getUserFansList(String userId, int pageNum, int pageSize) {
        return service.getUserFansList(userId, pageNum, pageSize);
    }

    public static Observable<ResponseModel> postUserFollow(String userId) {
        // The body holds only userId and is built inline. cancelUserFollow does the same but calls
        // cancleUserFollow.
        return service.postUserFollow(params("userId", userId).build());
    }

    public static Observable<ResponseModel> cancelUserFollow(String userId) {
        return service.cancleUserFollow(params("userId", userId).build());
    }

    /**
     * 获取关注的动态列表
     * @param page     页码
     * @param pageSize 页大小
     */
    public static Observable<ResponseModel<Dynamic>> getConcernDynamicList(int page, int pageSize) {
        // page and pageSize go to the service as separate arguments.
        return service.getConcernDynamicList(page, pageSize);
    }

    /**
     * 获取关注的话题列表
     * @param page     页码
     * @param pageSize 页大小
     */
    public static Observable<ResponseModel<TopicModel>> getConcernTopicList(int page, int pageSize) {
        // Unlike the other paged reads in this class, page and pageSize go into a request body
        // under pageNum and pageSize instead of being separate service arguments.
        RequestBody params = params("pageNum", page).put("pageSize", pageSize).build();
        return service.getConcernTopicList(params);
    }

    public static Observable<ResponseModel> postConcern(long subId, int parentType, int subType) {
        RequestBody params = params("subId", subId).put("parentType", parentType).put("subType", subType).build();
        // The body is the same as in postCollect but goes to postConcern. cancelConcern below
        // differs only in calling cancleConcern.
        return service.postConcern(params);
    }

    public static Observable<ResponseModel> cancelConcern(long subId, int parentType, int subType) {
        RequestBody params = params("subId", subId).put("parentType", parentType).put("subType", subType).build();
        return service.cancleConcern(params);
    }

    //---------------------------------------------- 点赞 ----------------------------------------//

    /**
     * 喜欢/点赞
     */
    public static Observable<ResponseModel> postPwLikes(long contentId,long commentId,int type,int replyType) {
        // contentId and commentId are both longs and sit next to each other, so swapped arguments
        // still compile. type goes out as subType and replyType as interactType.
        // RetrofitClient.params is the same method as the static import, written in full.
        RequestBody params = RetrofitClient.params("contentId", contentId)
                .put("commentId",commentId).put("subType",type).put("interactType",replyType).build();
        return service.postPwLikes(params);
    }

    /**
     * 批量获取喜欢/点赞列表
     * @param subId      添加点赞的实体id
     * @param parentType 父级id类型
     * @param subType    子级id类型
     */
    public static Observable<ResponseModel<LikeModel>> getLikesList(long subId, int parentType, int subType) {
        // A read, so the target triple is passed as three separate arguments and not as a body.
        return service.getLikesList(subId,parentType,subType);
    }

    public static Observable<ResponseModel> postPqDailyLike(long paperId, int interactType ) {
        // The daily-paper like sends only paperId and interactType, with no subType.
        RequestBody params = RetrofitClient.params("paperId", paperId)
                .put("interactType",interactType).build();
        return service.postPqDailyLike(params);
    }

    public static Observable<ResponseModel> postPqCommentLike(long commentId, long contentId, int subType, int interactType ) {
        // The argument order is commentId then contentId, the reverse of postPwLikes. Both are
        // longs, so a swapped call still compiles silently.
        RequestBody params = RetrofitClient.params("commentId", commentId)
                .put("contentId",contentId).put("interactType",interactType).put("subType",subType).build();
        return service.postPqCommentLike(params);
    }

    public static Observable<ResponseModel> postPqDynamicLike(long dynamicId, int interactType ) {
        // The dynamic like carries only dynamicId and interactType.
        RequestBody params = RetrofitClient.params("dynamicId", dynamicId)
                .put("interactType",interactType).build();
        return service.postPqDynamicLike(params);
    }

    /**
     * 商品点赞
     */
    public static Observable<ResponseModel> postPjGoodsLike(long goodsId, int type,int interactType) {
        // The goods like sends its type under the plain key type, not subType as the other like
        // variants do.
        RequestBody params = RetrofitClient.params("goodsId",goodsId).put("type",type)
                .put("interactType",interactType).build();
        return service.postPjGoodsLike(params);
    }


    //--------------------------------------------- 评论 -----------------------------------------//

    /**
     * 获取评论列表
     * @param subId      添加评论的实体id
     * @param parentType 父级id类型
     * @param subType    子级id类型
     * @param page        页码
     * @param pageSize    页大小
     */
    public static Observable<ResponseModel<CommentModel>> getCommentList(long subId, int parentType, int subType, int page, int pageSize) {
        // All five values go straight to getCommentList as separate arguments.
        return service.getCommentList(subId, parentType, subType, page, pageSize);
    }

    /**
     * 添加评论
     * @param subId      添加评论的实体id
     * @param parentType 父级id类型
     * @param subType    子级id类型
     * @param content    评论的内容
     */
    public static Observable<ResponseModel<CommentModel>> createComment(long subId, int parentType, int subType, String content) {
        // Four fields, with content sent as given; nothing here checks it for empty text.
        RequestBody params = params("subId", subId).put("parentType", parentType).put("subType", subType).put("content", content).build();
        return service.createComment(params);
    }

    /**
     * 删除评论
     * @param commentId  评论id
     */
    public static Observable<ResponseModel> deleteComment(long commentId) {
        // Deletes by commentId alone, with no body.
        return service.delComment(commentId);
    }

    //--------------------------------------------- 回复 -----------------------------------------//

    /**
     * 添加回复
     * @param subId      回复的动态id
     * @param parentType 父级id类型
     * @param subType    子级id类型
     * @param commentId  所回复的动态所在的评论id
     * @param replayId   被回复的id
     * @param rcontent   回复的内容
     * @param replyType  回复类型
     * @param isAuthor   是否有作者标识
     */
    public static Observable<ResponseModel<ReplayModel>> createReply(long subId, int parentType, int subType, long commentId, long replayId, String rcontent, int replyType, boolean isAuthor) {
        // replyType goes out under replayType, and isAuthor is turned into 1 for true and 0 for
        // false, so the server receives an int flag and not a boolean. commentId and replayId are
        // adjacent longs, so their order at the call site matters.
        RequestBody params = params("subId", subId)
                .put("parentType", parentType)
                .put("subType", subType)
                .put("commentId", commentId)
                .put("replayId", replayId)
                .put("rcontent", rcontent)
                .put("replayType", replyType)
                .put("isAuthor", isAuthor ? 1 : 0)
                .build();

        return service.createReplay(params);
    }

    /**
     * 删除回复
     * @param replyId 回复id
     */
    public static Observable<ResponseModel> deleteReply(long replyId) {
        // Deletes a reply by id alone, through the service method delReplay.
        return service.delReplay(replyId);
    }
}
