/*
 * Result type used by FixedKeyRequest. It holds an enabled flag given at construction and
 * changeable through setEnabled, plus an optional message. isResultTimeout reads a private timeout
 * field that starts false and has no setter in this class, so it answers false whatever isTimeout
 * the constructor passed to TimeoutResponse.
 */
package com.mobile.auth.response;

import com.nirvana.tools.requestqueue.TimeoutResponse;

public class TimeoutStateResponse extends TimeoutResponse {
    private String message;
    private boolean enabled;
    /**
     * Kept apart from the isTimeout value handed to TimeoutResponse; isResultTimeout answers from
     * this field.
     */
    private boolean timeout = false;

    public TimeoutStateResponse(boolean isTimeout, boolean enabled) {
        super(isTimeout);
        // Only enabled comes from the arguments; message stays null until setMessage is called.
        this.enabled = enabled;
    }

    public String getMessage() {
        try {
            return message;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e1);
            }
        }
        return null;
    }

    public void setMessage(String message) {
        try {
            this.message = message;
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

    @Override
    public boolean isResultTimeout() {
        try {
            // Returns the local timeout field rather than the constructor argument; the catch path
            // also returns false.
            return timeout;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e1);
            }
        }
        return false;
    }
}
