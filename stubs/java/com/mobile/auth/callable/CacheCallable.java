// Stand-in for the Aliyun phone-number authentication SDK (com.mobile.auth.*), which no registry serves;
// used only by the SDK copies under com.mobile.auth.request/response.
// The work behind a ManagerCacheRequest: reads the cached token for an identifier. One-key carrier login
// is not available here, so nothing is cached: it answers a CacheResponse that is not enabled and has no info.
package com.mobile.auth.callable;

import com.mobile.auth.gatewayauth.manager.CacheManager;
import com.mobile.auth.gatewayauth.manager.vendor.VendorListener;
import com.mobile.auth.response.CacheResponse;
import com.nirvana.tools.requestqueue.TimeoutCallable;

public class CacheCallable implements TimeoutCallable<CacheResponse> {
    private final CacheManager cacheManager;
    private final String identifier;
    private final VendorListener listener;

    public CacheCallable(CacheManager cacheManager, String identifier, VendorListener listener) {
        this.cacheManager = cacheManager;
        this.identifier = identifier;
        this.listener = listener;
    }

    @Override
    public CacheResponse call() {
        CacheResponse response = new CacheResponse(false);
        response.setEnabled(false);
        return response;
    }

    @Override
    public CacheResponse onTimeout() {
        return new CacheResponse(true);
    }
}
