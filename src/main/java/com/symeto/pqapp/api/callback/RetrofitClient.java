/*
 * Builds Retrofit service proxies on the shared OkHttp client with RxJava2 call adapters, and
 * offers a small builder for JSON request bodies. create2 uses plain Gson parsing, while
 * createWithCustomConverter adds the success-code check from ResultConverterFactory. Each call
 * builds a new Retrofit instance.
 */
package com.symeto.pqapp.api.callback;

import java.util.HashMap;

import com.google.gson.GsonBuilder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static <T> T create2(final Class<T> method, String baseUrl) {
        return new Retrofit.Builder()
                .client(HttpClientProvider.getClient())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(method);
    }

    public static <T> T createWithCustomConverter(final Class<T> method, String baseUrl) {
        return new Retrofit.Builder()
                .client(HttpClientProvider.getClient())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ResultConverterFactory.create())
                .build()
                .create(method);
    }


    public static ParamBuilder params(Object key, Object value) {
        return new ParamBuilder(key, value);
    }


    public static class ParamBuilder {

        /**
         * Keys and values are stored as strings; adding a key twice keeps the last value.
         */
        HashMap params = new HashMap();

        public ParamBuilder(Object key, Object value) {
            add(key, value);
        }

        // 空值不加入参数
        public ParamBuilder add(Object key, Object value) {
            // Skips null values and values whose string form is empty, so 0 or false are kept but
            // "" is dropped.
            if (value != null && !String.valueOf(value).equals("")) {
                params.put(String.valueOf(key), String.valueOf(value));
            }
            return this;
        }


        public RequestBody build2() {
            // HTML escaping is off, so characters such as < or = are written literally rather than
            // as unicode escapes.
            return RequestBody.create(JSON_MEDIA_TYPE, new GsonBuilder()
                    .disableHtmlEscaping().create().toJson(params));
        }

        /**
         * Alias of add, with the same empty-value filtering.
         */
        public ParamBuilder put(Object key, Object value) {
            return add(key, value);
        }

        public RequestBody build() {
            return build2();
        }


    }
}
