// Stand-in for the Aliyun phone-number authentication SDK (see PhoneNumberAuthHelper).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    /** ret: JSON of a TokenRet (code 600000 carries the login token, 600024 the environment check passed) */
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
