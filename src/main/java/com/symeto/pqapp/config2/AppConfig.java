package com.symeto.pqapp.config2;

import com.symeto.pqapp.config.EnvConfig;

/**
 * <pre>
 *    desc   : App 网络及参数设置
 * </pre>
 */
public class AppConfig {
    // 接口地址，区分测试环境与正式环境；设置项 pq.api.base.url / pq.web.base.url 可指向其它服务器
    public static String API_BASE_URL = System.getProperty("pq.api.base.url", EnvConfig.isTestEnv() ? "https://test.appserver.example:8082/" : "https://api.appserver.example/market/");
    /**
     * The property overrides are read once, at class initialisation. The base URLs end in "/" so
     * paths can be appended directly.
     */
    public static String WEB_BASE_URL = System.getProperty("pq.web.base.url", EnvConfig.isTestEnv() ? "https://test.appserver.example:8087/" : "https://app.appserver.example/");

    public static int PAGE_SIZE = 20;
    /**
     * 隐私声明
     */
    public static final String PRIVACY_URL = WEB_BASE_URL + "shared/#/privacyAgreement";
    /**
     * 用户协议
     */
    public static final String USER_AGREEMENT_URL = WEB_BASE_URL + "shared/#/userAgreement";
    /**
     * This and the URLs above are computed from WEB_BASE_URL when the class loads. Reassigning
     * WEB_BASE_URL later does not change them.
     */
    public static final String WEB_ROOT_PREFIX = "" + WEB_BASE_URL;
}
