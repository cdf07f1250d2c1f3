/*
 * Callback that delivers five results on success, or an error code and message.
 */
package com.symeto.pqapp.api.callback;

public interface Callback5<A, B, C, D, E> {
    void onSuccess(A a, B b, C c, D d, E e);

    void onError(int code, String s);
}
