/*
 * Builds Intents that open the share screen for activities, circles, posts, goods and topics, and
 * starts that screen. Each builder fills the same five extras: title, content, icon, a link made
 * of WEB_BASE_URL plus a hash route and the id, and the name of the originating page.
 * startShareActivity then launches the intent without a transition animation.
 */
package com.symeto.pqapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.poquan.share.CustomShareActivity;
import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.http.model.TopicModel;
import com.symeto.pqapp.http.model.circle.CircleInfo;

import java.text.SimpleDateFormat;

public class ShareIntents {
    /**
     * time is in epoch milliseconds; the content is that time formatted as yyyy-MM-dd HH:mm in the
     * default time zone, then a space, then desc.
     */
    public static Intent createActivityShareIntent(Context context, long id, String title, long time, String desc, String cover) {
        Intent intent = new Intent(context, CustomShareActivity.class);
        intent.putExtra("SHARE_TITLE", "一起加入：" + title);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        intent.putExtra("SHARE_CONTENT", format.format(time) + " " + desc);
        intent.putExtra("SHARE_ICON", cover);
        intent.putExtra("SHARE_LINK", AppConfig.WEB_BASE_URL + "shared/#/activityDetail?id=" + id);
        intent.putExtra("SHARE_ORIGIN", "ActivityDetailsPage");
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity; setFlags replaces any flags already set.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * The circle's name, description, picture and id are read directly, so circle must not be
     * null.
     */
    public static Intent createCircleShareIntent(Context context, CircleInfo circle) {
        Intent intent = new Intent(context, CustomShareActivity.class);
        intent.putExtra("SHARE_TITLE", "一起加入：" + circle.circleName);
        intent.putExtra("SHARE_CONTENT", circle.circleDescribe);
        intent.putExtra("SHARE_ICON", circle.picture);
        intent.putExtra("SHARE_LINK", AppConfig.WEB_BASE_URL + "shared/#/circleDetail?id=" + circle.circleId);
        intent.putExtra("SHARE_ORIGIN", "CircleDetailsPage");
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * An empty title falls back to one built from userName, an empty cover falls back to userIcon,
     * and the content text is fixed.
     */
    public static Intent createPostShareIntent(Context context, long id, String title, String cover, String userName, String userIcon) {
        Intent intent = new Intent(context, CustomShareActivity.class);
        intent.putExtra("SHARE_TITLE", TextUtils.isEmpty(title) ? "来自" + userName + "的分享" : title);
        intent.putExtra("SHARE_CONTENT", "为了至死不渝的热爱");
        intent.putExtra("SHARE_ICON", TextUtils.isEmpty(cover) ? userIcon : cover);
        intent.putExtra("SHARE_LINK", AppConfig.WEB_BASE_URL + "shared/#/dynamicDetail?id=" + id);
        intent.putExtra("SHARE_ORIGIN", "PostDetailsPage");
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent createGoodsShareIntent(Context context, long id, String title, String desc, String cover) {
        Intent intent = new Intent(context, CustomShareActivity.class);
        intent.putExtra("SHARE_TITLE", title);
        // A null or empty desc is replaced by fixed text.
        intent.putExtra("SHARE_CONTENT", TextUtils.isEmpty(desc) ? "不打开怎么知道不喜欢" : desc);
        intent.putExtra("SHARE_ICON", cover);
        intent.putExtra("SHARE_LINK", AppConfig.WEB_BASE_URL + "shared/#/goodDetail?id=" + id);
        intent.putExtra("SHARE_ORIGIN", "GoodsDetailsPage");
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Built the same way as the circle intent, from the topic's name, content, picture and id.
     */
    public static Intent createTopicShareIntent(Context context, TopicModel model) {
        Intent intent = new Intent(context, CustomShareActivity.class);
        intent.putExtra("SHARE_TITLE", "一起讨论：" + model.name);
        intent.putExtra("SHARE_CONTENT", model.content);
        intent.putExtra("SHARE_ICON", model.picture);
        intent.putExtra("SHARE_LINK", AppConfig.WEB_BASE_URL + "shared/#/topicDetail?id=" + model.topicId);
        intent.putExtra("SHARE_ORIGIN", "TopicDetailsPage");
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startShareActivity(Context context, Intent intent) {
        context.startActivity(intent);
        // Only an Activity can override its transition, and it must do so right after
        // startActivity; 0, 0 turns off the opening animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

}
