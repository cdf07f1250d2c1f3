// Stand-in for the request queue inside the Aliyun number-auth SDK (com.nirvana.tools.requestqueue.*), which
// no registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// How callbacks of requests sharing a key are kept (a list: each is called).
package com.nirvana.tools.requestqueue.strategy;

public enum CallbackStrategy {
    LIST
}
