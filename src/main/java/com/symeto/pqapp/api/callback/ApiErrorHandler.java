/*
 * Maps any request failure to a numeric code and a user-facing message. Registered handlers are
 * tried first, in the order they were added, and the first non-null result is returned as it is.
 * Otherwise the throwable's type picks the result, with code 999 and a generic busy message as the
 * fallback. ApiException carries a prepared result, so business errors raised elsewhere come out
 * unchanged. The handler list is static and shared by all callers.
 */
package com.symeto.pqapp.api.callback;

import android.util.Log;

import com.symeto.pqapp.support.log.ErrorLogger;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;

import retrofit2.HttpException;

public class ApiErrorHandler {

    private static LinkedList<ErrorHandler> handlers = new LinkedList<>();

    public static void addHandler(ErrorHandler h) {
        handlers.add(h);
    }

    public static ApiResult toApiResult(Throwable throwable) {
        ApiResult apiResult = new ApiResult();
        apiResult.code = 999;
        apiResult.message = "服务器有点忙，请稍后再试哦";
        // A matching handler overrides even the built-in network and HTTP mappings.
        for (ErrorHandler eh : handlers) {
            ApiResult r = eh.handle(throwable);
            if (r != null) {
                return r;
            }
        }
        try {

            if (throwable instanceof ConnectException || throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                apiResult.code = 998;
                apiResult.message = "网络连接异常,请连接可用网络";

            } else if (throwable instanceof HttpException) {
                String errorBody = "";
                int code = ((HttpException) throwable).code();

                // Any failure while reading the body, such as a missing error body, is caught
                // below and leaves the 999 default.
                errorBody = ((HttpException) throwable).response().errorBody().string();

                Log.e("errorBody", errorBody);
                Log.e("code", code + "");

                // Only 5xx and 401 are remapped; a 404, for example, keeps 999 and the busy
                // message.
                if (code >= 500 & code < 600) {
                    apiResult.code = 500;
                    apiResult.message = "服务器有点忙，请稍后再试哦";
                } else if (code == 401) {
                    apiResult.code = 401;
                    apiResult.message = "登录状态失效";
                }

            } else if (throwable instanceof ApiException) {
                // A message-only ApiException arrives here as code 999 with that message.
                apiResult = ((ApiException) throwable).getResult();
            }
        } catch (Throwable tr) {
            ErrorLogger.log(tr);
        }
        return apiResult;
    }

    public static class ApiException extends RuntimeException {
        private ApiResult result = new ApiResult();

        public ApiException(String msg) {
            result.code = 999;
            result.message = msg;
        }

        public ApiException(int code, String msg) {
            result.code = code;
            result.message = msg;
        }

        public ApiResult getResult() {
            return result;
        }
    }

    public static class ApiResult {
        public int code;
        public String message;
    }

}
