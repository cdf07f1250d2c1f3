/*
 * Queues a TimeoutStateResponse callable under one constant key shared by every instance, with a
 * fixed 5000 ms timeout and the THREAD, USE_PREV and LIST strategies.
 */
package com.mobile.auth.request;

import com.mobile.auth.response.TimeoutStateResponse;
import com.nirvana.tools.requestqueue.Callback;
import com.nirvana.tools.requestqueue.Request;
import com.nirvana.tools.requestqueue.TimeoutCallable;
import com.nirvana.tools.requestqueue.strategy.CallbackStrategy;
import com.nirvana.tools.requestqueue.strategy.ExecuteStrategy;
import com.nirvana.tools.requestqueue.strategy.ThreadStrategy;

public class FixedKeyRequest extends Request<TimeoutStateResponse> {
    private static final String requestKey = "com.mobile.auth.t.a";

    public FixedKeyRequest(Callback<TimeoutStateResponse> callback,
                           TimeoutCallable<TimeoutStateResponse> callable) {
        // The timeout is hard-coded at 5000 milliseconds, unlike the other request types in this
        // package, which take it from the caller.
        super(callback, callable, ThreadStrategy.THREAD, ExecuteStrategy.USE_PREV,
                CallbackStrategy.LIST, 5000L, TimeoutStateResponse.class);
    }

    @Override
    public String getKey() {
        // Returns the constant key; the catch path, reached only if that throws, reports through
        // ExceptionProcessor and yields null.
        try {
            return requestKey;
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
