/*
 * Shows an H5 page in a full-screen WebView with JavaScript enabled. The page code picks a path
 * under AppConfig.WEB_BASE_URL, and an optional param string is URL-encoded into a data query.
 * start only packs the code and param into the intent; onCreate builds the URL and loads it.
 */
package com.symeto.pqapp.widget.h5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.core.base.CoreActivity;

/**
 * H5 页面：按页面编号打开 WEB_BASE_URL 下的页面，订单等参数以 JSON 放在 data 参数中
 */
public class WebviewActivity extends CoreActivity {
    private static final String KEY_CODE = "code";
    private static final String KEY_PARAM = "param";

    /**
     * 页面编号对应的地址
     */
    public static String pageOf(int code) {
        // Codes with no case, including 0 from a missing extra, fall through to the root path. For
        // example, code 9 gives WEB_BASE_URL + "shared/#/userAgreement".
        switch (code) {
            case 1:
                return "shared/#/logistics";
            case 2:
                return "shared/#/refundDetail/buyer";
            case 3:
                return "shared/#/refundDetail/seller";
            case 4:
                return "shared/#/evaluation";
            case 6:
                return "shared/#/tradingRules";
            case 7:
                return "shared/#/rules";
            case 9:
                return "shared/#/userAgreement";
            case 10:
                return "shared/#/privacyAgreement";
            case 16:
                return "shared/#/moneyFlow/seller";
            case 17:
                return "shared/#/moneyFlow/buyer";
            case 18:
                return "shared/#/pickupRules";
            default:
                return "shared/#/";
        }
    }

    public static void start(int code, Context context) {
        // A null param means no data query is added in onCreate.
        start(code, null, context);
    }

    public static void start(int code, String param, Context context) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(KEY_CODE, code);
        intent.putExtra(KEY_PARAM, param);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String param = getIntent().getStringExtra(KEY_PARAM);
        String url = AppConfig.WEB_BASE_URL + pageOf(getIntent().getIntExtra(KEY_CODE, 0));
        if (param != null) {
            // Each path contains '#', so the query lands inside the fragment part of the URL. For
            // example, param {"id":1} gives shared/#/logistics?data=%7B%22id%22%3A1%7D for code 1.
            url += "?data=" + Uri.encode(param);
        }
        webView.loadUrl(url);
    }
}
