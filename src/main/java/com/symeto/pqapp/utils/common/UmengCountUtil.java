/*
 * Reports user actions as Umeng analytics events through MobclickAgent, and each method sends one
 * fixed event name with the application context. Most methods build a map of string attributes,
 * turning ids and booleans into text and adding the current user's id from UserSession. Several
 * also stamp the event with a day-only date. Methods without attributes call onEvent instead, and
 * ShareReceiver turns a broadcast's three share extras into a Share event.
 */
package com.symeto.pqapp.utils.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.ProApplication;
import com.symeto.pqapp.http.model.CircleDynamicModel;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class UmengCountUtil {
    /**
     * time is epoch milliseconds. SimpleDateFormat.format(Object) accepts the boxed long and keeps
     * only the local calendar day, so two times on the same day give the same date, while 23:59
     * and 00:01 the next day give different ones.
     */
    public static void submitComment(long postId, long commentId, boolean isSuccess, String businessType, boolean isReply, long time) {
        Map map = new HashMap<>();
        // Numbers are concatenated with "" so they are sent as text; for example 42 becomes "42".
        map.put("PostID", postId + "");
        // Reads UserSession.currentUser directly, so it must be non-null whenever this runs; the
        // same holds for every method here that adds UserID.
        map.put("UserID", UserSession.currentUser.userId);
        map.put("CommentID", commentId + "");
        // isSuccess + "" and the ternary on the next line both produce "true" or "false".
        map.put("IsSuccess", isSuccess + "");
        map.put("IsReply", isReply ? "true" : "false");
        map.put("BusinessType", businessType);
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between threads; it uses the device's default time zone and locale.
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd");
        String time_stamp = simpleDF.format(time);
        map.put("SubmitTime", time_stamp);
        MobclickAgent.onEventObject(ProApplication.getContext(), "Submit_Comment", map);
    }

    public static void submitOrder(String orderId, long time) {
        Map map = new HashMap<>();// 统计信息
        // orderId is already a String, so + "" only turns a null into the text "null".
        map.put("OrderID", orderId + "");
        map.put("UserID", UserSession.currentUser.userId);
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd");
        String time_stamp = simpleDF.format(time);// 获取格式化时间
        map.put("ClickTime", time_stamp);
        MobclickAgent.onEventObject(ProApplication.getContext(), "Submit_Order", map);
    }

    /**
     * No user id is attached, so this method does not read UserSession.
     */
    public static void otherAccountLogin(String platform) {
        Map<String, Object> map = new HashMap<String, Object>();// 统计信息
        map.put("Platform", platform);
        MobclickAgent.onEventObject(ProApplication.getContext(), "Other_Account_Login", map);
    }

    public static void otherAccountLoginSuccess(String platform) {
        Map<String, Object> map = new HashMap<String, Object>();// 统计信息
        map.put("Platform", platform);
        MobclickAgent.onEventObject(ProApplication.getContext(), "Other_Account_Login_Success", map);
    }

    /**
     * publsherid is sent as given, so a null id becomes a null map value.
     */
    public static void unFollow(String publsherid) {
        Map<String, Object> map = new HashMap<String, Object>();// 统计信息
        map.put("PublisherID", publsherid);
        map.put("UserID", UserSession.currentUser.userId);
        MobclickAgent.onEventObject(ProApplication.getContext(), "UnFollow", map);
    }

    public static void unFollowTopic(long topicId) {
        Map map = new HashMap<>();// 统计信息
        map.put("TopicID", topicId + "");
        map.put("UserID", UserSession.currentUser.userId);
        MobclickAgent.onEventObject(ProApplication.getContext(), "UnFollow_Topic", map);
    }

    /**
     * No user id or date is attached, and both arguments go in unchanged.
     */
    public static void bannerClick(String bannerId, String bannerLocation) {
        Map<String, Object> map = new HashMap<String, Object>();// 统计信息
        map.put("BannerID", bannerId);
        map.put("BannerLocation", bannerLocation);
        MobclickAgent.onEventObject(ProApplication.getContext(), "Banner_Click", map);
    }

    /**
     * Events without attributes use onEvent, which takes only the context and the event name.
     */
    public static void boundPhoneGetVerificationCode() {
        MobclickAgent.onEvent(ProApplication.getContext(), "Bound_Phone_Input_Get_VerificationCode");
    }

    public static void boundPhoneSubmit() {
        MobclickAgent.onEvent(ProApplication.getContext(), "Bound_Phone_submit");
    }

    /**
     * Stamps the current time instead of taking one from the caller, and sends its id parameter
     * under the GoodsID key.
     */
    public static void buy(String orderId, boolean isSuccess) {
        Map map = new HashMap<>();//统计信息填充
        map.put("GoodsID", orderId + "");
        map.put("UserID", UserSession.currentUser.userId);
        map.put("IsSuccess", isSuccess + "");
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd");
        String time_stamp = simpleDF.format(System.currentTimeMillis());//获取格式化时间
        map.put("ClickTime", time_stamp);
        MobclickAgent.onEventObject(ProApplication.getContext(), "Buy", map);
    }

    /**
     * BusinessType is passed through as given, and the date comes from System.currentTimeMillis()
     * at the time of the call.
     */
    public static void comment(long postId, String businessType) {
        Map map = new HashMap<>();//统计信息填充
        map.put("PostID", postId + "");
        map.put("BusinessType", businessType);
        map.put("UserID", UserSession.currentUser.userId);
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd");
        String time_stamp = simpleDF.format(System.currentTimeMillis());//获取格式化时间
        map.put("ClickTime", time_stamp);
        MobclickAgent.onEventObject(ProApplication.getContext(), "Comment", map);
    }

    /**
     * newsDate is sent as the caller's string; nothing here parses or formats it.
     */
    public static void newsClick(String newsDate) {
        Map<String, Object> map = new HashMap<String, Object>();// 统计信息
        map.put("NewsDate", newsDate);
        MobclickAgent.onEventObject(ProApplication.getContext(), "News_Click", map);
    }

    //社区发布
    public static void submitPost(CircleDynamicModel model, String sourcePage) {
        // Every value comes from the model rather than from UserSession, so this method reads no
        // session state.
        Map map = new HashMap<>();//统计信息填充
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd");
        // model.created must be a Date or a number of milliseconds, the only types
        // SimpleDateFormat.format(Object) accepts; anything else throws IllegalArgumentException.
        String time_stamp = simpleDF.format(model.created);//获取格式化时间
        map.put("SubmitPostTime", time_stamp);
        map.put("PostID", model.dynamicId + "");
        map.put("TopicID", model.relatedTopicsId + "");
        map.put("CircleID", model.circleId + "");
        map.put("UserID", model.userId);
        map.put("SourcePage", sourcePage);

        MobclickAgent.onEventObject(ProApplication.getContext(), "Submit_Post", map);
    }

    public static void follow(String publisherId, String sourcePage) {
        Map<String, Object> map = new HashMap<String, Object>();// 统计信息
        map.put("PublisherID", publisherId);
        map.put("UserID", UserSession.currentUser.userId);
        map.put("SourcePage", sourcePage);// 点击源页面
        MobclickAgent.onEventObject(ProApplication.getContext(), "Follow", map);
    }

    public static void followTopic(long topicId) {
        Map map = new HashMap<>();// 统计信息
        map.put("TopicID", topicId + "");
        map.put("UserID", UserSession.currentUser.userId);
        MobclickAgent.onEventObject(ProApplication.getContext(), "Follow_Topic", map);
    }

    /**
     * originalPageType is stored under the SourcePage key, the same key that follow and pay use.
     */
    public static void submitGoods(long goodsId, boolean isSuccess, String originalPageType) {
        Map map = new HashMap<>();//统计信息填充
        map.put("GoodsID", goodsId + "");
        map.put("UserID", UserSession.currentUser.userId);
        map.put("IsSuccess", isSuccess + "");
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd");
        String time_stamp = simpleDF.format(System.currentTimeMillis());//获取格式化时间
        map.put("SubmitTime", time_stamp);
        map.put("SourcePage", originalPageType);// 点击源类型

        MobclickAgent.onEventObject(ProApplication.getContext(), "Submit_Goods", map);
    }

    public static void joinOrExitCircle(long circleId, int action) {
        Map map = new HashMap<>();// 统计信息
        map.put("CircleID", circleId + "");
        map.put("UserID", UserSession.currentUser.userId);
        // 0 selects Join_Circle, and every other value, not only 1, is reported as Exit_Circle.
        MobclickAgent.onEventObject(ProApplication.getContext(), action == 0 ?
                "Join_Circle" :    //0 加入
                "Exit_Circle", map);            //1 退出
    }

    public static void likeComment(long commentId) {
        Map map = new HashMap<>();// 统计信息
        map.put("CommentID", commentId + "");
        map.put("UserID", UserSession.currentUser.userId);
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd");
        String time_stamp = simpleDF.format(System.currentTimeMillis());//获取格式化时间
        map.put("SubmitTime", time_stamp);
        MobclickAgent.onEventObject(ProApplication.getContext(), "Like_Comment", map);
    }

    public static void likePost(long postId) {
        Map map = new HashMap<>();// 统计信息
        map.put("PostID", "" + postId);
        map.put("UserID", UserSession.currentUser.userId);
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd");
        String time_stamp = simpleDF.format(System.currentTimeMillis());//获取格式化时间
        map.put("SubmitTime", time_stamp);
        MobclickAgent.onEventObject(ProApplication.getContext(), "Like_Post", map);
    }

    /**
     * Unlike likePost, this method and likePostTopic57 attach no UserID, so they do not read
     * UserSession.
     */
    public static void likePostOver150(long postId) {
        Map map = new HashMap<>();// 统计信息
        map.put("PostID", "" + postId);
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd");
        String time_stamp = simpleDF.format(System.currentTimeMillis());//获取格式化时间
        map.put("SubmitTime", time_stamp);
        MobclickAgent.onEventObject(ProApplication.getContext(), "Like_Post_Over150", map);
    }

    public static void likePostTopic57(long postId) {
        Map map = new HashMap<>();// 统计信息
        map.put("PostID", "" + postId);
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd");
        String time_stamp = simpleDF.format(System.currentTimeMillis());//获取格式化时间
        map.put("SubmitTime", time_stamp);
        MobclickAgent.onEventObject(ProApplication.getContext(), "Like_Post_ToppicID57", map);
    }

    /**
     * Sends a goods id with the current user and date; clickRecommendedList below sends a list id
     * instead, with no user.
     */
    public static void recommendedList(long goodsId) {
        Map map = new HashMap<>();//统计信息填充
        map.put("GoodsID", goodsId + "");
        map.put("UserID", UserSession.currentUser.userId);
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd");
        String time_stamp = simpleDF.format(System.currentTimeMillis());//获取格式化时间
        map.put("ClickTime", time_stamp);

        MobclickAgent.onEventObject(ProApplication.getContext(), "RecommendedList", map);
    }

    public static void want(long orderId) {
        Map map = new HashMap<>();//统计信息填充
        map.put("GoodsID", orderId + "");
        map.put("UserID", UserSession.currentUser.userId);
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd");
        String time_stamp = simpleDF.format(System.currentTimeMillis());//获取格式化时间
        map.put("ClickTime", time_stamp);
        MobclickAgent.onEventObject(ProApplication.getContext(), "Want", map);
    }

    public static void clickOauthLogin() {
        MobclickAgent.onEvent(ProApplication.getContext(), "Click_Oauth_Login");
    }

    /**
     * payType and sourcePage go in as given, while orderId + "" turns a null order id into "null".
     */
    public static void pay(String orderId, String payType, String sourcePage) {
        Map map = new HashMap<>();//统计信息填充
        map.put("OrderID", orderId + "");
        map.put("PayType", payType);
        map.put("UserID", UserSession.currentUser.userId);
        SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd");
        String time_stamp = simpleDF.format(System.currentTimeMillis());//获取格式化时间
        map.put("ClickTime", time_stamp);
        map.put("SourcePage", sourcePage);
        MobclickAgent.onEventObject(ProApplication.getContext(), "Pay", map);
    }

    public static void clickPhoneLogin() {
        MobclickAgent.onEvent(ProApplication.getContext(), "Click_Phone_Login");
    }

    /**
     * Attaches only the list id, so no session state is read.
     */
    public static void clickRecommendedList(long recommendedListId) {
        Map map = new HashMap<>();//统计信息填充
        map.put("RecommendedListID", recommendedListId + "");
        MobclickAgent.onEventObject(ProApplication.getContext(), "Click_RecommendedList", map);
    }

    public static void passportLoginSubmit() {
        MobclickAgent.onEvent(ProApplication.getContext(), "Passport_Login_submit");
    }

    public static void clickPassportLogin() {
        MobclickAgent.onEvent(ProApplication.getContext(), "Click_Passport_Login");
    }

    /**
     * Runs when called directly or from ShareReceiver; any argument may be null, and null values
     * are stored in the map as they are.
     */
    public static void share(String pageUrl, String pageType, String platform) {
        Map<String, Object> map = new HashMap<String, Object>();// 统计信息
        map.put("PageUrl", pageUrl);
        map.put("PageType",pageType);
        map.put("Platform", platform);
        MobclickAgent.onEventObject(ProApplication.getContext(), "Share", map);
    }

    public static void verificationCodeLoginSubmit() {
        MobclickAgent.onEvent(ProApplication.getContext(), "VerificationCode_Login_submit");
    }

    public static void verificationCodeLoginGetVerificationCode() {
        MobclickAgent.onEvent(ProApplication.getContext(), "VerificationCode_Login_Get_VerificationCode");
    }

    /**
     * Maps the SHARE_LINK, SHARE_ORIGIN and SHARE_PLATFORM extras to PageUrl, PageType and
     * Platform; an absent extra arrives as null.
     */
    public static class ShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logError("share");
            UmengCountUtil.share(intent.getStringExtra("SHARE_LINK"),
                    intent.getStringExtra("SHARE_ORIGIN"),
                    intent.getStringExtra("SHARE_PLATFORM"));
        }
    }
}
