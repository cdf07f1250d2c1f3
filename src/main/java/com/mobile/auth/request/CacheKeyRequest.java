/*
 * Wraps a ManagerCallable as a queued request that delivers a ManagerResponse. It uses the THREAD,
 * USE_PREV and LIST strategies with the caller's timeout, and names each request with a random
 * key.
 */
package com.mobile.auth.request;

import com.mobile.auth.callable.ManagerCallable;
import com.mobile.auth.gatewayauth.manager.base.CacheKey;
import com.mobile.auth.response.ManagerResponse;
import com.nirvana.tools.requestqueue.Callback;
import com.nirvana.tools.requestqueue.Request;
import com.nirvana.tools.requestqueue.strategy.CallbackStrategy;
import com.nirvana.tools.requestqueue.strategy.ExecuteStrategy;
import com.nirvana.tools.requestqueue.strategy.ThreadStrategy;

import java.util.UUID;

public class CacheKeyRequest extends Request<ManagerResponse> {

    private String identifier;
    private CacheKey cacheKey;
    private String label;

    /**
     * The identifier, the cache key and the secToken argument (kept as label) are stored here; the
     * callable, callback and timeout go straight to the Request superclass.
     */
    public CacheKeyRequest(final String identifier,
                           ManagerCallable initializer,
                           Callback<ManagerResponse> callback, long timeoutMillis, CacheKey cacheKey,
                           String secToken) {
        super(callback, initializer, ThreadStrategy.THREAD, ExecuteStrategy.USE_PREV,
                CallbackStrategy.LIST, timeoutMillis, ManagerResponse.class);
        this.identifier = identifier;
        this.cacheKey = cacheKey;
        this.label = secToken;
    }

    @Override
    public String getKey() {
        // Builds a new random UUID string on every call, so two calls on the same request give
        // different keys; if anything throws, the error goes to ExceptionProcessor and null is
        // returned.
        try {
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
