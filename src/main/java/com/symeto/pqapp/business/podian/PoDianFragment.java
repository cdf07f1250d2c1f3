/*
 * Hosts a WebView screen whose buttons load or reload pages, call page JavaScript and run one-off
 * native tasks. The tasks reshape a bundled address file, fetch the first buyer order and open
 * other screens. Page scripts reach native code through the JsBridge object registered as
 * "PqJsProvider", which can return the fetched order number and the session token as JSON. orderNo
 * is set only by the order-list button, so the bridge gives no number until that request has
 * succeeded. WebView client callbacks drive the progress bar.
 */
package com.symeto.pqapp.business.podian;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.symeto.pqapp.R;
import com.symeto.pqapp.business.poji.order.ExpressOrderFragment;
import com.symeto.pqapp.api.callback.HttpClient;
import com.symeto.pqapp.api.OrderApi;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.config2.AppConfig;
import com.symeto.pqapp.core.base.CoreFragment;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.support.file.AssetReader;
import com.symeto.pqapp.http.model.CityModel;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.DistrictModel;
import com.symeto.pqapp.http.model.OrderBrief;
import com.symeto.pqapp.http.model.Province2;
import com.symeto.pqapp.utils.common.StatusBarUtil;
import com.symeto.pqapp.utils.common.ToastUtils;
import com.symeto.pqapp.utils.common.Logger;
import com.symeto.pqapp.widget.h5.WebviewActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PoDianFragment extends CoreFragment {

    // H5 调试地址：H5 服务器（设置项 AppConfig.WEB_BASE_URL）上的物流页
    static final String DEV_H5_URL = AppConfig.WEB_BASE_URL + "shared/#/logistics";

    /**
     * Starts as DEV_H5_URL and is replaced by the edit text on each load-url tap; the webviewTv
     * button picks which JavaScript function to call by whether this is empty.
     */
    String remoteUrl = DEV_H5_URL;
    /**
     * Bundled asset page, loaded when the views are set up and again by the local-url button.
     */
    String localUrl = "file:///android_asset/test";
    WebView webView;
    EditText urlEdit;
    ProgressBar progressBar;
    Gson gson;
    /**
     * Written by the order-list callback and read by JsBridge.providePjOrderNo.
     */
    String orderNo;

    public static PoDianFragment newInstance() {
        return new PoDianFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_frg_podian, container, false);
            // On Lollipop and later the root gets top padding equal to the status-bar height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                rootView.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
            }
            initViews();
        }
        return rootView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initViews() {
        urlEdit = (EditText) findRequiredView(R.id.webviewEdit);
        progressBar = (ProgressBar) findRequiredView(R.id.progress_bar);
        gson = new Gson();
        webView = (WebView) findRequiredView(R.id.webview);
        webView.loadUrl(localUrl);

        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置 缓存模式
        //开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        //开启 application Cache功能
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        String cacheDirPath = getActivity().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(cacheDirPath);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(true);

        // This static switch turns on remote debugging for every WebView in the app process, not
        // only this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //可以调试页面
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Progress runs from 0 to 100. onPageStarted resets the bar to 0 and shows it, this
        // callback advances it, and onPageFinished hides it.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideViews(progressBar);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setProgress(0);
                showViews(progressBar);
            }
        });

        // Every @JavascriptInterface method of JsBridge becomes callable as PqJsProvider from
        // script in any page this WebView loads.
        webView.addJavascriptInterface(new JsBridge(), "PqJsProvider");

        setClickListenersById(this, R.id.webviewTv, R.id.webview_loadurl, R.id.login, R.id.login_failed, R.id.webview_reload
                , R.id.webview_local_url, R.id.myh5, R.id.sendmsg);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.webviewTv:
                // The called function must exist in the loaded page. test(...) is used when
                // remoteUrl is empty and jsToast() otherwise.
                if (TextUtils.isEmpty(remoteUrl)) {
                    webView.loadUrl("javascript:test('Congratulations !')");
                } else {
                    webView.loadUrl("javascript:jsToast()");
                }
                break;
            case R.id.login:
                // Parses the bundled address.geojson into Province2 objects and edits them in
                // place. A city named "市辖区" takes its province's name and keeps its districts;
                // every other city drops districts with that name. For example, province "A" with
                // child "市辖区" ends with a city "A". The result is only logged.
                String s = AssetReader.readText(getContext(), "address.geojson");
                Type type = new TypeToken<List<Province2>>() {
                }.getType();
                List<Province2> objects = new Gson().fromJson(s, type);
                List<Province2> province2s = new ArrayList<>();
                for (Province2 item1 : objects) {
                    for (CityModel city : item1.child) {
                        if ("市辖区".equals(city.name)) {
                            city.name = item1.name;
                        } else {
                            if (city.district != null) {
                                List<DistrictModel> list = new ArrayList<>();
                                for (DistrictModel district : city.district) {
                                    if (!"市辖区".equals(district.name)) {
                                        list.add(district);
                                    }
                                }
                                city.district = list;
                            }
                        }
                    }
                    province2s.add(item1);
                }
                String json = new Gson().toJson(province2s);
                Logger.logError(json);
                break;
            case R.id.login_failed:
                // Requests page 1 of "buyer" orders with size 10. An empty list leaves orderNo
                // unchanged, and errors are ignored silently.
                HttpClient.subscribe(OrderApi.getOrderList("buyer", 1, 10), new SingleCallback<ResponseModel<OrderBrief>>() {
                    @Override
                    public void onSuccess(ResponseModel<OrderBrief> model) {
                        if (model.list == null || model.list.isEmpty()) {
                            return;
                        }
                        orderNo = model.list.get(0).orderNo;
                        // The order number and session token are shown together on requestTv.
                        setTextById(R.id.requestTv, orderNo + " " + UserSession.getToken());
                    }

                    @Override
                    public void onError(int errorCode, String detailMessage) {
                    }
                });
                break;
            case R.id.webview_reload:
                // Reloading only happens once a URL has been loaded; before that getUrl returns
                // empty and the tap does nothing.
                if (!TextUtils.isEmpty(webView.getUrl())) {
                    webView.reload();
                }
                break;
            case R.id.webview_loadurl:
                // A blank field falls back to DEV_H5_URL. clearCache(true) also removes
                // disk-cached files before the load.
                remoteUrl = urlEdit.getText() == null ? "" : urlEdit.getText().toString();
                webView.clearCache(true);
                if (TextUtils.isEmpty(remoteUrl)) {
                    webView.loadUrl(DEV_H5_URL);
                } else {
                    webView.loadUrl(remoteUrl);
                }
                break;
            case R.id.webview_local_url:
                webView.loadUrl(localUrl);
                break;
            case R.id.myh5:
                WebviewActivity.start(1, "DD21011218472600000000", getActivity());
                break;
            case R.id.sendmsg:
                FragmentHostActivity.startWithFragment(getActivity(), ExpressOrderFragment.newInstance(null));
                break;
        }
    }

    /**
     * Declared as an inner class so it can reach webView and orderNo. WebView calls its methods on
     * a background thread rather than the UI thread.
     */
    class JsBridge {
        // 定义JS需要调用的方法
        // 被JS调用的方法必须加入@JavascriptInterface注解
        @JavascriptInterface
        public void anroidCallJs() {
            // loadUrl must run on the UI thread, so the call is posted to the WebView instead of
            // made on the bridge thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:test('Android call js success !')");
                }
            });
        }

        @JavascriptInterface
        public void setTitle(String data) {
        }

        @JavascriptInterface
        public void hello(String msg) {
            ToastUtils.showToast(msg);
        }

        @JavascriptInterface
        public String providePjOrderNo() {
            // Returns a one-key JSON object. With Gson's default settings a null orderNo is left
            // out, so before the order request succeeds the result is "{}".
            HashMap<String, String> params = new HashMap<>();
            params.put("orderNo", orderNo);
            return new Gson().toJson(params);
        }

        @JavascriptInterface
        public String provideAuthInfo() {
            // Same shape as the order number, with "token" holding the current session token from
            // UserSession.
            HashMap<String, String> params = new HashMap<>();
            params.put("token", UserSession.getToken());
            return new Gson().toJson(params);
        }
    }

}
