/*
 * Adds authorization, device-identity and timestamp headers to every outgoing request. The
 * constructor assembles the identity string into a static field that the static addHeaders reads,
 * so a later construction replaces the value for every caller. Failures at each step are logged
 * rather than thrown, so requests proceed with whatever headers could be built.
 */
package com.symeto.pqapp.api.callback;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.ProApplication;
import com.symeto.pqapp.support.log.ErrorLogger;
import com.symeto.pqapp.utils.common.ChannelUtils;
import com.symeto.pqapp.utils.common.Logger;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {
    private static StringBuilder userAgent;

    public UserAgentInterceptor() {
        try {
            // Resulting shape:
            // PQ;android;version;release/sdk-N/brand/manufacturer/model/carrier;deviceId;channel;2021051401.
            // If a step throws, the string keeps whatever was appended before it.
            userAgent = new StringBuilder("PQ;android");
            Context context = ProApplication.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            userAgent.append(";").append(info.versionName);
            userAgent.append(";").append(Build.VERSION.RELEASE)
                    .append("/sdk-").append(Build.VERSION.SDK)
                    .append("/").append(Build.BRAND)
                    .append("/").append(Build.MANUFACTURER)
                    .append("/").append(Build.MODEL);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                String operator = tm.getNetworkOperatorName();
                // URL-encoded so a non-ASCII carrier name stays valid in a header; an empty name
                // becomes none.
                userAgent.append("/").append(
                        URLEncoder.encode(TextUtils.isEmpty(operator) ? "none" : operator, "UTF-8"));
            } catch (Exception e) {
                Logger.logErrorThrowable(e);
            }

            String deviceId = "unknown";
            try {
                // The device ID is read only when phone-state permission is granted; otherwise, or
                // when it is null, it stays unknown.
                if (ContextCompat.checkSelfPermission(ProApplication.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    String did = tm.getDeviceId();
                    if (did != null) {
                        deviceId = did;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            userAgent.append(";").append(deviceId)
                    .append(";").append(ChannelUtils.getChannel())
                    .append(";").append(2021051401);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    private static void setHeader(Request.Builder builder, String name, Object value) {
        if (value != null) {
            try {
                // Removing first leaves exactly one value for the name. A null value skips the
                // header and keeps any existing one, and invalid header characters are logged and
                // that header is skipped.
                builder.removeHeader(name);
                builder.addHeader(name, String.valueOf(value));
            } catch (Exception e) {
                Logger.logErrorThrowable(e);
            }
        }
    }

    public static void addHeaders(Request.Builder builder) {
        // The token is read on every request, so a login or logout applies at once. If userAgent
        // is still null, the exception after Authorization is logged and the millisecond timestamp
        // is not set.
        try {
            setHeader(builder, "Authorization", UserSession.getToken());
            setHeader(builder, "user-agent-PQ", userAgent.toString());
            setHeader(builder, "timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The headers go on a copy of the request, and that copy is what the rest of the chain
        // receives.
        Request.Builder requestBuilder = request.newBuilder();


        addHeaders(requestBuilder);
        return chain.proceed(requestBuilder.build());
    }
}
