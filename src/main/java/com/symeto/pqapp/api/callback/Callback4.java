/*
 * Callback that delivers four results on success, or an error code and message.
 */
package com.symeto.pqapp.api.callback;

public interface Callback4<A, B, C, D> {
    void onSuccess(A a, B b, C c, D d);

    void onError(int code, String s);
}
