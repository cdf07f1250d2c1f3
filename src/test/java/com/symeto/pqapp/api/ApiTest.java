/*
 * Exercises the network layer against the stub server. One test does a full SMS login and profile
 * round trip through UserApi with blocking calls; the others cover the error paths of HttpClient,
 * ApiErrorHandler and ResultConverterFactory. The asynchronous tests record the callback's outcome
 * in errorCode and poll it with TestUi.waitFor. There 0 means no callback yet and -1 means
 * success, so any call to onError ends the wait with the code it received.
 */
package com.symeto.pqapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.symeto.pqapp.TestServer;
import com.symeto.pqapp.TestUi;
import com.symeto.pqapp.api.callback.ApiErrorHandler;
import com.symeto.pqapp.api.callback.HttpClient;
import com.symeto.pqapp.api.callback.ResultConverterFactory;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.core.login.LoginStatusBroadcaster;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.http.model.login.UserInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.annotation.Annotation;
import java.net.ConnectException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;

/** 网络层：经 UserApi 登录本机服务端，以及回调层的各条错误路径 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * Written from the anonymous callback, hence the one-element array. Each test gets a new
     * instance of the class, so it starts at 0 every time.
     */
    private final int[] errorCode = {0};

    @Before
    public void setUp() {
        // Starts the server before any API class is used, so the base URL points at it.
        TestServer.start();
    }

    @Test
    public void logsInBySmsCodeAndReadsTheUserBack() {
        String phone = "13800000301";
        // The stub returns the verification code in the response data, so the test logs in with it
        // without a real SMS.
        String code = UserApi.sendSms(phone).blockingFirst().data.code;
        LoginModel login = UserApi.loginNormal(phone, 0, code, null, null).blockingFirst().data;
        assertEquals(phone, login.phone);
        // Marks the user as logged in, so the following update and read are made as this user.
        LoginStatusBroadcaster.sendStatusExtra(true, login);

        // Only the nickname is set; every other field is null.
        UserApi.updateUserInfo("小破", null, null, null, null, null, null, null, null, null, null, null).blockingFirst();
        UserInfoModel user = UserApi.getCurrentUserInfo().blockingFirst().data;
        assertEquals("小破", user.nickName);
    }

    @Test
    public void serverErrorCodeReachesOnError() {
        // Logs out first, so getCurrentUserInfo is rejected by the server and its code 40005 must
        // reach onError unchanged.
        LoginStatusBroadcaster.sendStatus(false);
        HttpClient.subscribe(UserApi.getCurrentUserInfo(), callback());
        TestUi.waitFor(() -> errorCode[0] != 0);
        assertEquals(40005, errorCode[0]);
    }

    @Test
    public void networkDownGives998() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app treats the device as offline, and the request fails
        // with code 998.
        shadowOf(cm).setActiveNetworkInfo(null);
        HttpClient.subscribe(UserApi.sendSms("13800000302"), callback());
        TestUi.waitFor(() -> errorCode[0] != 0);
        assertEquals(998, errorCode[0]);
    }

    @Test
    public void errorHandlerMapsThrowablesToCodes() {
        // The asserted mapping is: a connection failure gives 998, HTTP 502 gives 500, 401 stays
        // 401, 404 gives 999, and an ApiException keeps its own code and message.
        assertEquals(998, ApiErrorHandler.toApiResult(new ConnectException()).code);
        assertEquals(500, ApiErrorHandler.toApiResult(httpError(502)).code);
        assertEquals(401, ApiErrorHandler.toApiResult(httpError(401)).code);
        assertEquals(999, ApiErrorHandler.toApiResult(httpError(404)).code);
        ApiErrorHandler.ApiResult result = ApiErrorHandler.toApiResult(new ApiErrorHandler.ApiException(40003, "密码错误"));
        assertEquals(40003, result.code);
        assertEquals("密码错误", result.message);
    }

    @Test
    public void resultConverterRejectsFailureCodes() throws Exception {
        Converter<ResponseBody, ?> converter = ResultConverterFactory.create()
                .responseBodyConverter(String.class, new Annotation[0], null);
        // Code 1 counts as success, and data is read as "x".
        ResponseModel<?> ok = (ResponseModel<?>) converter.convert(body("{\"code\":1,\"data\":\"x\"}"));
        assertEquals("x", ok.data);
        try {
            // Any other code makes the converter throw an ApiException carrying the msg text.
            converter.convert(body("{\"code\":40001,\"msg\":\"缺少参数\"}"));
            fail();
        } catch (ApiErrorHandler.ApiException e) {
            assertEquals("缺少参数", e.getResult().message);
        }
        // A body that is not JSON converts to null instead of throwing.
        assertNull(converter.convert(body("not json")));
    }

    private <T> SingleCallback<T> callback() {
        return new SingleCallback<T>() {
            @Override
            public void onSuccess(T data) {
                // -1 marks success, different from both 0 (pending) and any error code.
                errorCode[0] = -1;
            }

            @Override
            public void onError(int code, String msg) {
                errorCode[0] = code;
            }
        };
    }

    private static ResponseBody body(String json) {
        return ResponseBody.create(MediaType.parse("application/json"), json);
    }

    private static HttpException httpError(int code) {
        // Response.error builds a failed response with the given status, and HttpException wraps
        // it as Retrofit would.
        return new HttpException(Response.error(code, body("{}")));
    }
}
