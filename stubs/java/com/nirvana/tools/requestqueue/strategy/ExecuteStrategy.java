// Stand-in for the request queue inside the Aliyun number-auth SDK (com.nirvana.tools.requestqueue.*), which
// no registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// What a request does when one with the same key is already running (reuse its result).
package com.nirvana.tools.requestqueue.strategy;

public enum ExecuteStrategy {
    USE_PREV
}
