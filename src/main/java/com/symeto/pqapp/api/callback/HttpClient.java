/*
 * Runs RxJava observables on the io scheduler and delivers results on the Android main thread, for
 * one, two or three requests at once. Each source first passes through checked. A ResponseModel
 * whose code differs from ResultConverterFactory.SUCCESS_CODE is turned into an ApiException, so
 * it takes the error path. The two- and three-source variants zip their sources: success fires
 * only once each source has emitted, and the first error from any source ends the whole call.
 * Callers keep the returned Disposable to cancel.
 */
package com.symeto.pqapp.api.callback;

import com.symeto.pqapp.http.model.ResponseModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 执行接口请求：在 io 线程请求，在主线程回调。
 * 返回码不是成功码的 {@link ResponseModel} 按错误处理，网络等异常经 {@link ApiErrorHandler} 转为错误码和提示。
 */
public class HttpClient {

    /**
     * Errors go to onError below, which hands the raw Throwable to an AbstractCallback and a code
     * and message to any other callback.
     */
    public static <T> Disposable subscribe(Observable<T> observable, SingleCallback<T> callback) {
        return checked(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, throwable -> onError(throwable, callback));
    }

    public static <X, Y> Disposable subscribeTwo(Observable<X> observableX, Observable<Y> observableY, Callback2<X, Y> callback) {
        // zip pairs the n-th emission of each source. Here errors are always converted by
        // toApiResult, even when the callback is an AbstractCallback.
        return Observable.zip(checked(observableX), checked(observableY), Pair::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> callback.onSuccess(pair.first, pair.second), throwable -> {
                    ApiErrorHandler.ApiResult result = ApiErrorHandler.toApiResult(throwable);
                    callback.onError(result.code, result.message);
                });
    }

    public static <X, Y, Z> Disposable subscribeThree(Observable<X> observableX, Observable<Y> observableY, Observable<Z> observableZ, Callback3<X, Y, Z> callback) {
        // Object[] is the combiner; the casts back to X, Y and Z hold because the slots are filled
        // in source order.
        return Observable.zip(checked(observableX), checked(observableY), checked(observableZ),
                (x, y, z) -> new Object[]{x, y, z})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(values -> callback.onSuccess((X) values[0], (Y) values[1], (Z) values[2]), throwable -> {
                    ApiErrorHandler.ApiResult result = ApiErrorHandler.toApiResult(throwable);
                    callback.onError(result.code, result.message);
                });
    }

    /**
     * 返回码不是成功码时转为 {@link ApiErrorHandler.ApiException}
     */
    private static <T> Observable<T> checked(Observable<T> observable) {
        return observable.map(value -> {
            // Only ResponseModel values are checked; other types pass through as they are.
            // Throwing inside map turns the emission into an onError for the subscriber.
            if (value instanceof ResponseModel && ((ResponseModel<?>) value).code != ResultConverterFactory.SUCCESS_CODE) {
                ResponseModel<?> response = (ResponseModel<?>) value;
                throw new ApiErrorHandler.ApiException(response.code, response.msg);
            }
            return value;
        });
    }

    private static <T> void onError(Throwable throwable, SingleCallback<T> callback) {
        if (callback instanceof AbstractCallback) {
            ((AbstractCallback<T>) callback).onFailure(throwable);
            return;
        }
        ApiErrorHandler.ApiResult result = ApiErrorHandler.toApiResult(throwable);
        callback.onError(result.code, result.message);
    }

    private static class Pair<X, Y> {
        final X first;
        final Y second;

        Pair(X first, Y second) {
            this.first = first;
            this.second = second;
        }
    }
}
