/*
 * Builds a queued request that runs a CacheCallable made from the given CacheManager, identifier
 * and VendorListener, and delivers a CacheResponse. It uses the THREAD, USE_PREV and LIST
 * strategies with the caller's timeout, and every getKey call returns a new random UUID.
 */
package com.mobile.auth.request;

import com.mobile.auth.callable.CacheCallable;
import com.mobile.auth.gatewayauth.manager.CacheManager;
import com.mobile.auth.gatewayauth.manager.base.CacheKey;
import com.mobile.auth.gatewayauth.manager.vendor.VendorListener;
import com.mobile.auth.response.CacheResponse;
import com.nirvana.tools.requestqueue.Callback;
import com.nirvana.tools.requestqueue.Request;
import com.nirvana.tools.requestqueue.strategy.CallbackStrategy;
import com.nirvana.tools.requestqueue.strategy.ExecuteStrategy;
import com.nirvana.tools.requestqueue.strategy.ThreadStrategy;

import java.util.UUID;

public class ManagerCacheRequest extends Request<CacheResponse> {
    private CacheKey cacheKey;
    private String token;

    public ManagerCacheRequest(final CacheManager cacheManager, Callback<CacheResponse> callback, long timeoutMillis,
                               String identifier, CacheKey cacheKey, String label,
                               VendorListener listener) {
        // The callable is created here rather than passed in, so callers supply only its three
        // inputs; the cache key and label are kept on this object as cacheKey and token.
        super(callback, new CacheCallable(cacheManager, identifier, listener), ThreadStrategy.THREAD,
                ExecuteStrategy.USE_PREV, CallbackStrategy.LIST, timeoutMillis, CacheResponse.class);
        this.cacheKey = cacheKey;
        this.token = label;
    }

    @Override
    public String getKey() {
        try {
            // A fresh random UUID on each call; on any throwable the error goes to
            // ExceptionProcessor and null is returned.
            return UUID.randomUUID().toString();
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e1);
            }
        }
        return null;
    }

}
