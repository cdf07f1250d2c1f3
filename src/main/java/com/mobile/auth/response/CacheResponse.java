/*
 * Carries the outcome of a cache request through the queue as a CacheInfo and an enabled flag,
 * both filled in by setters after construction. The isTimeout argument goes to TimeoutResponse,
 * but isResultTimeout is overridden to report false. Each accessor sends any throwable to
 * ExceptionProcessor and falls back to null or false.
 */
package com.mobile.auth.response;

import com.mobile.auth.gatewayauth.manager.base.CacheInfo;
import com.nirvana.tools.requestqueue.TimeoutResponse;

public class CacheResponse extends TimeoutResponse {
    private CacheInfo info;
    private boolean enabled;

    /**
     * Readers see a null info and a false enabled flag until setInfo and setEnabled are called.
     */
    public CacheResponse(boolean isTimeout) {
        super(isTimeout);
    }

    public void setInfo(CacheInfo info) {
        try {
            this.info = info;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e1);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        try {
            this.enabled = enabled;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e1);
            }
        }
    }

    public boolean isEnabled() {
        try {
            return enabled;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e1);
            }
        }
        return false;
    }

    public CacheInfo getInfo() {
        try {
            return info;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e1);
            }
        }
        return null;
    }

    @Override
    public boolean isResultTimeout() {
        return false;
    }

}
