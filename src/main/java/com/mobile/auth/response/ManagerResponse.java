/*
 * Holds the outcome of a manager request from the queue: a VendorManager, a success flag and a
 * CacheInfo. All three arrive through setters after construction, so a new instance reports null,
 * false and null until they are set. The constructor's timeout flag goes to TimeoutResponse. Every
 * accessor catches any throwable, hands it to ExceptionProcessor and then returns the type's
 * default value.
 */
package com.mobile.auth.response;

import com.mobile.auth.gatewayauth.manager.base.CacheInfo;
import com.mobile.auth.gatewayauth.manager.vendor.VendorManager;
import com.nirvana.tools.requestqueue.TimeoutResponse;

public class ManagerResponse extends TimeoutResponse {
    private VendorManager manager;
    private boolean success;
    private CacheInfo info;

    public ManagerResponse(boolean isTimeout) {
        super(isTimeout);
    }

    public void setManager(VendorManager manager) {
        try {
            this.manager = manager;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e1);
            }
        }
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

    public void setSuccess(boolean success) {
        try {
            this.success = success;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e1);
            }
        }
    }

    public boolean isSuccess() {
        // Returns false both when success was never set and when reading it threw, so a false
        // result does not tell these cases apart.
        try {
            return success;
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
        // Null both when no info was set and after a caught throwable.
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

    public VendorManager getManager() {
        // Returns whatever setManager last stored, or null if it was never called.
        try {
            return manager;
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
        // Fixed at false regardless of the constructor's isTimeout value, so this override never
        // flags the result as timed out.
        return false;
    }

}
