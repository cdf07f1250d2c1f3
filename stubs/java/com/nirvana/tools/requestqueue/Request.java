// Stand-in for the request queue inside the Aliyun number-auth SDK (com.nirvana.tools.requestqueue.*), which
// no registry serves; used only by the SDK copies under com.mobile.auth.request/response.
// A request: its callback, its work, its strategies, a timeout and a key. execute() runs the work on a
// plain thread, waits at most the timeout (then uses the work's onTimeout() answer) and hands the response
// to the callback.
package com.nirvana.tools.requestqueue;

import com.nirvana.tools.requestqueue.strategy.CallbackStrategy;
import com.nirvana.tools.requestqueue.strategy.ExecuteStrategy;
import com.nirvana.tools.requestqueue.strategy.ThreadStrategy;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class Request<T extends TimeoutResponse> {
    private final Callback<T> callback;
    private final TimeoutCallable<T> callable;
    private final ThreadStrategy threadStrategy;
    private final ExecuteStrategy executeStrategy;
    private final CallbackStrategy callbackStrategy;
    private final long timeoutMillis;
    private final Class<T> responseClass;

    public Request(Callback<T> callback, TimeoutCallable<T> callable, ThreadStrategy threadStrategy,
                   ExecuteStrategy executeStrategy, CallbackStrategy callbackStrategy, long timeoutMillis,
                   Class<T> responseClass) {
        this.callback = callback;
        this.callable = callable;
        this.threadStrategy = threadStrategy;
        this.executeStrategy = executeStrategy;
        this.callbackStrategy = callbackStrategy;
        this.timeoutMillis = timeoutMillis;
        this.responseClass = responseClass;
    }

    public abstract String getKey();

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public Class<T> getResponseClass() {
        return responseClass;
    }

    /** Runs the work (bounded by the timeout) and passes the response to the callback; returns it too. */
    public T execute() {
        T response;
        FutureTask<T> task = new FutureTask<>(callable);
        Thread thread = new Thread(task, "request-" + getKey());
        thread.setDaemon(true);
        thread.start();
        try {
            response = task.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            task.cancel(true);
            response = callable.onTimeout();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            response = callable.onTimeout();
        } catch (ExecutionException e) {
            response = callable.onTimeout();
        }
        if (callback != null) {
            callback.onResult(response);
        }
        return response;
    }
}
