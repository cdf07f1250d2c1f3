/*
 * Holds the logged-in user in memory and keeps login data and small per-user settings in the
 * private "user_session" preferences file. At startup, init reads the stored login JSON into
 * currentUser, and the getters and checks then read that field. setLoginModel only writes the
 * stored JSON, so currentUser shows a new value only after init runs again. Every other setting is
 * a plain key in the same file: strings default to "", flags to false and message times to 0.
 * preferences() goes through AppContext, so AppContext must be set up before any call here.
 */
package com.symeto.pqapp.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.symeto.pqapp.business.login.BindPhoneFragment;
import com.symeto.pqapp.business.login.LoginDispatchActivity;
import com.symeto.pqapp.core.base.FragmentHostActivity;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.utils.common.AppContext;
import com.symeto.pqapp.utils.common.ToastUtils;

/**
 * 当前登录用户，以及保存在本地的用户设置
 */
public class UserSession {
    /**
     * Preferences key under which the whole LoginModel is stored as Gson JSON; both setLoginModel
     * and init use it.
     */
    private static final String KEY_LOGIN_MODEL = "login_model";

    /**
     * Null means no stored login. It is set only by init, so a later setLoginModel does not update
     * it.
     */
    public static LoginModel currentUser;

    /**
     * The preferences object is fetched from the application on each call instead of being cached
     * in a field.
     */
    private static SharedPreferences preferences() {
        return AppContext.getApplication().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    /**
     * 启动时恢复上次登录的用户
     */
    public static void init() {
        String json = preferences().getString(KEY_LOGIN_MODEL, null);
        // An empty value counts as logged out. This covers a missing key and the "" that
        // setLoginModel(null) writes.
        currentUser = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, LoginModel.class);
    }

    /**
     * 未登录或未绑定手机号时返回 true，调用处随即返回
     */
    public static boolean ensureLoggedInAndBound(Activity activity) {
        // Checks run in order: the login check comes first, so currentUser is known to be non-null
        // when isBindPhone is read below.
        if (isNotLoggedIn()) {
            LoginDispatchActivity.start(activity);
            return true;
        }
        if (!currentUser.isBindPhone) {
            // 第三方账号登录但未绑定手机号：先绑定手机号
            String type = currentUser.isBindWX ? "wx" : currentUser.isBindQQ ? "qq" : "wb";
            String name = currentUser.isBindWX ? currentUser.wxnickname : currentUser.isBindQQ ? currentUser.qqnickname : currentUser.wbnickname;
            String icon = currentUser.isBindWX ? currentUser.wxheadIcon : currentUser.isBindQQ ? currentUser.qqheadIcon : currentUser.wbheadIcon;
            ToastUtils.showToast("请先绑定手机号");
            // The open id comes from the value stored by setOpenId, not from currentUser.
            FragmentHostActivity.startWithFragment(activity, BindPhoneFragment.newInstance(getOpenId(), type, name, icon));
            return true;
        }
        return false;
    }

    /**
     * A user object whose token is null or empty still counts as not logged in.
     */
    public static boolean isNotLoggedIn() {
        return currentUser == null || TextUtils.isEmpty(currentUser.token);
    }

    /**
     * The getters return "" only when there is no user object. A restored user with a missing
     * field returns that field as it is, possibly null.
     */
    public static String getUserId() {
        return currentUser == null ? "" : currentUser.userId;
    }

    public static String getToken() {
        return currentUser == null ? "" : currentUser.token;
    }

    public static String getHeadIcon() {
        return currentUser == null ? "" : currentUser.headIcon;
    }

    public static String getNickName() {
        return currentUser == null ? "" : currentUser.nickName;
    }

    public static void setLoginModel(LoginModel loginModel) {
        // Passing null stores "", which init later reads as logged out.
        putString(KEY_LOGIN_MODEL, loginModel == null ? "" : new Gson().toJson(loginModel));
    }

    /**
     * @return 登录信息的 JSON
     */
    public static String getLoginModel() {
        // Returns the raw stored JSON, or "" if nothing was ever saved. It does not read
        // currentUser.
        return preferences().getString(KEY_LOGIN_MODEL, "");
    }

    public static void setRealNameAuth(boolean realNameAuth) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        preferences().edit().putBoolean("real_name_auth", realNameAuth).apply();
    }

    public static boolean isRealNameAuth() {
        return preferences().getBoolean("real_name_auth", false);
    }

    public static void setRealName(String realName) {
        putString("real_name", realName);
    }

    public static String getRealName() {
        return preferences().getString("real_name", "");
    }

    public static void setAlipayAccount(String alipayAccount) {
        putString("alipay_account", alipayAccount);
    }

    public static String getAlipayAccount() {
        return preferences().getString("alipay_account", "");
    }

    public static void setDefaultAddress(boolean defaultAddress) {
        preferences().edit().putBoolean("default_address", defaultAddress).apply();
    }

    public static boolean isDefaultAddress() {
        return preferences().getBoolean("default_address", false);
    }

    public static void setUserLocation(String location) {
        putString("user_location", location);
    }

    public static String getUserLocation() {
        return preferences().getString("user_location", "");
    }

    public static void setPushCid(String cid) {
        putString("push_cid", cid);
    }

    public static String getPushCid() {
        return preferences().getString("push_cid", "");
    }

    public static void setOpenId(String openId) {
        putString("open_id", openId);
    }

    public static String getOpenId() {
        return preferences().getString("open_id", "");
    }

    public static void setUpdateVersion(String version) {
        putString("update_version", version);
    }

    public static String getUpdateVersion() {
        return preferences().getString("update_version", "");
    }

    public static void setAgreePrivacy(boolean agree) {
        preferences().edit().putBoolean("agree_privacy", agree).apply();
    }

    public static boolean isAgreePrivacy() {
        return preferences().getBoolean("agree_privacy", false);
    }

    public static void setTimeMsgComment(long time) {
        preferences().edit().putLong("time_msg_comment", time).apply();
    }

    public static long getTimeMsgComment() {
        // Returns 0 until a time has been saved. The other message-time getters follow the same
        // rule.
        return preferences().getLong("time_msg_comment", 0);
    }

    public static void setTimeMsgFollow(long time) {
        preferences().edit().putLong("time_msg_follow", time).apply();
    }

    public static long getTimeMsgFollow() {
        return preferences().getLong("time_msg_follow", 0);
    }

    public static void setTimeMsgLike(long time) {
        preferences().edit().putLong("time_msg_like", time).apply();
    }

    public static long getTimeMsgLike() {
        return preferences().getLong("time_msg_like", 0);
    }

    public static void setTimeMsgNotice(long time) {
        preferences().edit().putLong("time_msg_notice", time).apply();
    }

    public static long getTimeMsgNotice() {
        return preferences().getLong("time_msg_notice", 0);
    }

    /**
     * Shared by all string setters. It writes asynchronously with apply(), like the boolean and
     * long setters.
     */
    private static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
