/*
 * Callback that delivers three results on success, or an error code and message.
 */
package com.symeto.pqapp.api.callback;

public interface Callback3<X, Y, Z> {
    void onSuccess(X x, Y y, Z z);

    void onError(int code, String s);
}
