/*
 * Callback that delivers two results on success, or an error code and message.
 */
package com.symeto.pqapp.api.callback;

public interface Callback2<X, Y> {
    void onSuccess(X x, Y y);

    void onError(int code, String s);
}
