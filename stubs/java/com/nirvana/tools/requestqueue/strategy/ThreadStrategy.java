// Stand-in for the request queue inside the Aliyun number-auth SDK (com.nirvana.tools.requestqueue.*), which
// no registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// Where a request's work runs.
package com.nirvana.tools.requestqueue.strategy;

public enum ThreadStrategy {
    THREAD
}
