// Stand-in for the request queue inside the Aliyun number-auth SDK (com.nirvana.tools.requestqueue.*), which
// no registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// Receives a request's response.
package com.nirvana.tools.requestqueue;

public interface Callback<T> {
    void onResult(T response);
}
