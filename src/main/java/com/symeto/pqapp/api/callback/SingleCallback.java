/*
 * Single-result callback: success receives the data, failure a numeric code and message.
 */
package com.symeto.pqapp.api.callback;

public interface SingleCallback<T> {

    void onSuccess(T data);

    void onError(int code, String msg);
}
