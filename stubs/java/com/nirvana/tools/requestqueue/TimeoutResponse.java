// Stand-in for the request queue inside the Aliyun number-auth SDK (com.nirvana.tools.requestqueue.*), which
// no registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// Base of every response: whether the request timed out.
package com.nirvana.tools.requestqueue;

public abstract class TimeoutResponse {
    private final boolean timeout;

    public TimeoutResponse(boolean isTimeout) {
        this.timeout = isTimeout;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public abstract boolean isResultTimeout();
}
