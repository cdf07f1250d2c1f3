/*
 * Lazily builds and caches the single OkHttp client that both RetrofitClient factory methods use.
 * The client fails fast when the device reports no connection and adds identifying headers to each
 * request. It logs full bodies only if debug logging was switched on before the first build.
 */
package com.symeto.pqapp.api.callback;

import com.symeto.pqapp.core.ProApplication;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.NetworkUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientProvider {

    private static OkHttpClient client;
    private static boolean debugLogging;

    public static OkHttpClient getClient() {
        // Built on first use and then cached. If building throws, the error is logged, null is
        // returned and a later call tries again.
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    try {
                        // With no automatic retry and a pool that keeps zero idle connections,
                        // connections are not reused while idle and failures reach the caller
                        // directly.
                        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                                .connectTimeout(25, TimeUnit.SECONDS)
                                .writeTimeout(15, TimeUnit.SECONDS)
                                .readTimeout(15, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(false)
                                .connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS))
                                .addNetworkInterceptor(new Interceptor() {
                                    @Override
                                    public Response intercept(Chain chain) throws IOException {
                                        // Thrown as ApiException 998, which toApiResult returns
                                        // unchanged as its result.
                                        if (!NetworkUtil.isConnected(ProApplication.getContext()))
                                            throw new ApiErrorHandler.ApiException(998, "网络连接异常,请连接可用网络");

                                        return chain.proceed(chain.request());

                                    }

                                })
                                .addInterceptor(new UserAgentInterceptor());

                        // Read only during the first build, so enableDebugLogging has no effect
                        // once a client exists.
                        if (debugLogging) {
                            HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
                            builder.addInterceptor(logging);
                        }

                        client = builder.build();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                }
            }
        }

        return client;
    }

    public static void enableDebugLogging() {
        debugLogging = true;
    }


}
