/*
 * Opens in-app pages from a JSON routing string. openUri starts this activity with the string as
 * an extra, and onCreate routes it and finishes at once, so the activity never shows anything of
 * its own. route parses the string with Gson, reads params.id as a long and picks a detail
 * fragment by router name, which is then opened through FragmentHostActivity. webPage instead
 * starts WebviewActivity with params.code and params.param. Malformed JSON is logged and ignored;
 * a missing router or an unknown name opens nothing.
 */
package com.symeto.pqapp.core.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.symeto.pqapp.business.poji.PjSpecialFragment;
import com.symeto.pqapp.business.poji.goods.GoodsDetailFragment;
import com.symeto.pqapp.business.poquan.circle.CircleDetailFragment;
import com.symeto.pqapp.business.poquan.detail.ContentDetailFragment;
import com.symeto.pqapp.business.poquan.topic.TopicDetailFragment;
import com.symeto.pqapp.business.powan.PwDetailFragment;
import com.symeto.pqapp.http.model.RouterModel;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.NumberUtils;
import com.symeto.pqapp.widget.h5.WebviewActivity;

/**
 * 站内跳转：banner 的 skipUrl、通知消息的 router 都是 {@link RouterModel} 的 JSON，
 * 例如 {"router":"goodDetail","params":{"id":"12"}}，按 router 打开对应页面。
 * <pre>
 *     goodDetail      商品详情     params.id
 *     specialDetail   破集专题     params.id
 *     dynamicDetail   动态详情     params.id
 *     topicDetail     话题详情     params.id
 *     circleDetail    圈子详情     params.id
 *     activityDetail  活动详情     params.id
 *     webPage         H5 页面      params.code（WebviewActivity 页面编号），可选 params.param
 * </pre>
 * 不认识的 router 不做跳转。
 */
public class SchemeActivity extends CoreActivity {
    /**
     * These are compile-time constants because they are used as labels in the string switch in
     * route.
     */
    public static final String ROUTER_GOODS = "goodDetail";
    public static final String ROUTER_SPECIAL = "specialDetail";
    public static final String ROUTER_DYNAMIC = "dynamicDetail";
    public static final String ROUTER_TOPIC = "topicDetail";
    public static final String ROUTER_CIRCLE = "circleDetail";
    public static final String ROUTER_ACTIVITY = "activityDetail";
    public static final String ROUTER_WEB = "webPage";

    private static final String KEY_URI = "uri";

    public static void openUri(Activity activity, String uri) {
        // A null activity or an empty string starts nothing.
        if (activity == null || TextUtils.isEmpty(uri)) {
            return;
        }
        Intent intent = new Intent(activity, SchemeActivity.class);
        intent.putExtra(KEY_URI, uri);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        route(getIntent().getStringExtra(KEY_URI));
        // Closes right after route has started the target page from this activity.
        finish();
    }

    private void route(String uri) {
        RouterModel model;
        try {
            // Gson throws on malformed JSON, caught below, and returns null for empty input, which
            // is checked next.
            model = new Gson().fromJson(uri, RouterModel.class);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return;
        }
        if (model == null || model.router == null) {
            return;
        }
        // For example, {"router":"goodDetail","params":{"id":"12"}} gives id "12", subId 12 and
        // GoodsDetailFragment.newInstance(12). A missing params or id passes null to
        // parseLongSafe.
        String id = model.params == null ? null : model.params.get("id");
        long subId = NumberUtils.parseLongSafe(id);
        Fragment fragment = null;
        switch (model.router) {
            case ROUTER_GOODS:
                fragment = GoodsDetailFragment.newInstance(subId);
                break;
            case ROUTER_SPECIAL:
                fragment = PjSpecialFragment.newInstance(subId);
                break;
            case ROUTER_DYNAMIC:
                fragment = ContentDetailFragment.newInstance(subId);
                break;
            case ROUTER_TOPIC:
                fragment = TopicDetailFragment.newInstance(subId);
                break;
            case ROUTER_CIRCLE:
                fragment = CircleDetailFragment.newInstance(subId);
                break;
            case ROUTER_ACTIVITY:
                fragment = PwDetailFragment.newInstance(subId);
                break;
            case ROUTER_WEB:
                // Without params no web page is opened.
                if (model.params != null) {
                    // The code is parsed with parseIntSafe, while param is passed as-is and may be
                    // null.
                    WebviewActivity.start(NumberUtils.parseIntSafe(model.params.get("code")), model.params.get("param"), this);
                }
                break;
            default:
                break;
        }
        // fragment is still null for webPage and for unknown routers, so only detail pages reach
        // FragmentHostActivity.
        if (fragment != null) {
            FragmentHostActivity.startWithFragment(this, fragment);
        }
    }
}
