// Stand-in for the Aliyun phone-number authentication SDK (com.mobile.auth.*), which no registry serves;
// used only by the SDK copies under com.mobile.auth.request/response.
// The work behind a CacheKeyRequest. One-key carrier login is not available here: it answers an
// unsuccessful ManagerResponse (no vendor manager).
package com.mobile.auth.callable;

import com.mobile.auth.response.ManagerResponse;
import com.nirvana.tools.requestqueue.TimeoutCallable;

public class ManagerCallable implements TimeoutCallable<ManagerResponse> {
    @Override
    public ManagerResponse call() {
        ManagerResponse response = new ManagerResponse(false);
        response.setSuccess(false);
        return response;
    }

    @Override
    public ManagerResponse onTimeout() {
        return new ManagerResponse(true);
    }
}
