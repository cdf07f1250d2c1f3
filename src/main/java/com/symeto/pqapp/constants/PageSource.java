/*
 * String tags that name where a page or action came from: other pages, list screens, payment
 * channels and sharing targets. The fields are implicitly public static final compile-time
 * constants, so the compiler inlines them into each use and a changed value reaches only code that
 * is recompiled. SOURCE retention discards the annotation type itself but not the constants.
 */
package com.symeto.pqapp.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 页面数据来源
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PageSource {

    //***********页面来源常量*******************
    String HIS_HOME_PAGE = "HisHomePage";//他的主页
    String MEMBER_LIST = "MemberList";//成员列表
    String HIS_FOLLOWS = "HisFollows";//他的关注
    String HIS_FANS = "HisFans";//他的粉丝
    String MY_FANS = "MyFans";//我的粉丝
    String OTHER = "Other";//其他


    String PRO_QUAN = "SymeTo";//专圈
    String MARKET = "Market";//市集
    String ACTIVITY = "Activity";//活动
    String ALIPAY = "Alipay";//支付宝支付
    String WECHAT_PAY = "WechatPay";//微信支付
    String SUBMIT_ORDER_PAGE = "SubmitOrderPage";//提交订单页面
    String ORDER_DETAILS_PAGE = "OrderDetailsPage";//订单详情页面
    String CHAT_PAGE = "ChatPage";//聊天页面
    String QQ = "QQ";//QQ
    String QQ_SPACE = "QQSpace";//QQ空间
    String WE_CHAT = "WeChat";//微信
    String WEIBO = "Weibo";//微博
    String MOMENTS = "Moments";//朋友圈
    String PRO_QUAN_HOME_PAGE = "SymeToHomePage";//专圈主页
    String MY_HOME_PAGE = "MyHomePage";//我的主页
    String MY_RECORD = "MyRecord";//我的记录
    String MARKET_HOME_PAGE = "MarketHomePage";//市集主页
    String TOPIC_DETAILS_PAGE = "TopicDetailsPage";//话题详情
    String CIRCLE_DETAILS_PAGE = "CircleDetailsPage";//圈子详情
    String POST_DETAILS_PAGE = "PostDetailsPage";//帖子详情
    String ACTIVITY_DETAILS_PAGE = "ActivityDetailsPage";
    String GOODS_DETAILS_PAGE = "GoodsDetailsPage";

    /**
     * Each of these joins an existing tag's value and a sub-page name with an underscore; for
     * example, MARKET_ADD_FRIENDS_PAGE is MARKET's value followed by _AddFriendsPage.
     */
    String PRO_QUAN_HOME_PAGE_RECOMMEND = "SymeToHomePage_Recommend";
    String PRO_QUAN_ADD_FRIENDS_PAGE = "SymeTo_AddFriendsPage";
    String MARKET_ADD_FRIENDS_PAGE = "Market_AddFriendsPage";


}
