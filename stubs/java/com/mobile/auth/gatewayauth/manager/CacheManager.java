// Stand-in for the Aliyun phone-number authentication SDK (com.mobile.auth.gatewayauth.*), which no
// registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// The SDK's token cache; only passed along here (nothing is cached: one-key login is not available).
package com.mobile.auth.gatewayauth.manager;

public class CacheManager {
}
