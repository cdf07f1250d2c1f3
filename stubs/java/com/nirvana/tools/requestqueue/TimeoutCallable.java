// Stand-in for the request queue inside the Aliyun number-auth SDK (com.nirvana.tools.requestqueue.*), which
// no registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// The work of a request: call() gives the response; onTimeout() the response to use when it takes too long.
package com.nirvana.tools.requestqueue;

import java.util.concurrent.Callable;

public interface TimeoutCallable<T> extends Callable<T> {
    T onTimeout();
}
