/*
 * Callback base that requires success and failure hooks; the code-and-message error method does
 * nothing by default.
 */
package com.symeto.pqapp.api.callback;

public abstract class AbstractCallback<T> implements SingleCallback<T> {

    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable tr);

    @Deprecated
    @Override
    public void onError(int code, String msg) {
    }


}
