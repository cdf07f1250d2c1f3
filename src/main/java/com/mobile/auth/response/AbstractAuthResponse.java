/*
 * Base for auth responses that holds the token and secret given at construction, plus a payload
 * and an enabled flag that subclasses set later. The timeout flag is passed on to TimeoutResponse.
 * Subclasses such as VendorConfigResponse read getToken and getSecret while parsing, then call
 * setPayload and setEnabled with what they find. Every accessor sends a throwable to
 * ExceptionProcessor and then returns null or does nothing.
 */
package com.mobile.auth.response;

import com.nirvana.tools.requestqueue.TimeoutResponse;

public abstract class AbstractAuthResponse extends TimeoutResponse {
    private String token;
    private String payload;
    private String secret;
    private boolean enabled;

    /**
     * payload and enabled stay null and false until a subclass sets them.
     */
    public AbstractAuthResponse(boolean isTimeout, String token, String secret) {
        super(isTimeout);
        this.token = token;
        this.secret = secret;
    }

    public String getToken() {
        try {
            return token;
        } catch (Throwable e) {
            try {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                com.mobile.auth.gatewayauth.ExceptionProcessor.processException(e1);
            }
        }
        return null;
    }

    public void setPayload(String payload) {
        try {
            this.payload = payload;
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

    /**
     * Returns the secret as given to the constructor; VendorConfigResponse passes it to
     * AESUtils.decrypt as the key for each encrypted module field.
     */
    public String getSecret() {
        try {
            return secret;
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
