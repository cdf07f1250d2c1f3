/*
 * Keeps the shared user session in step with login status. init registers a LoginStatusBroadcaster
 * listener. On login it stores the received LoginModel and, if a phone is bound, starts chat and
 * binds the push client id with flag 1. On logout it stops chat, binds with flag 0, clears the
 * session and posts event 10000. saveLogin and updateProfile write into UserSession.currentUser
 * and persist it with setLoginModel, and neither checks currentUser for null.
 */
package com.symeto.pqapp.core.login;

import android.app.Application;
import android.text.TextUtils;

import com.symeto.pqapp.api.callback.HttpClient;
import com.symeto.pqapp.api.callback.SingleCallback;
import com.symeto.pqapp.api.UserApi;
import com.symeto.pqapp.business.chat.ChatManager;
import com.symeto.pqapp.config.EnvConfig;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.http.model.ResponseModel;
import com.symeto.pqapp.http.model.login.LoginModel;
import com.symeto.pqapp.support.log.ErrorLogger;

import lib.event.bus.core.EventDispatcher;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.LinkedList;

public class LoginManager {
    /**
     * Only checkEventConflicts iterates this list, and nothing in this class adds to it.
     */
    static LinkedList<ActionProvider> actionProviders = new LinkedList<>();

    /**
     * isLogin is 1 after a login and 0 after a logout, as passed from the status listener in init.
     */
    static void refresh(int isLogin) {
        requestData(isLogin);
    }

    private static void requestData(int isLogin) {
        String pushClientId = UserSession.getPushCid();
        // Without a push client id there is nothing to bind, so no request is sent.
        if (TextUtils.isEmpty(pushClientId)) {
            return;
        }
        HttpClient.subscribe(UserApi.bindCid(pushClientId, isLogin), new SingleCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {

            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * Marks the phone as bound in every case, then stores the nickname and avatar by account kind:
     * "wx" and "qq" have their own fields, and any other value, null included, is stored as the wb
     * binding.
     */
    public static void saveLogin(String token, String uid, String phone, String account, String headIcon, String nickName) {
        try {
            UserSession.currentUser.token = token;
            UserSession.currentUser.userId = uid;
            UserSession.currentUser.isBindPhone = true;
            UserSession.currentUser.phone = phone;
            if ("wx".equals(account)) {
                UserSession.currentUser.isBindWX = true;
                UserSession.currentUser.wxnickname = nickName;
                UserSession.currentUser.wxheadIcon = headIcon;
            } else if ("qq".equals(account)) {
                UserSession.currentUser.isBindQQ = true;
                UserSession.currentUser.qqnickname = nickName;
                UserSession.currentUser.qqheadIcon = headIcon;
            } else {
                UserSession.currentUser.isBindWB = true;
                UserSession.currentUser.wbnickname = nickName;
                UserSession.currentUser.wbheadIcon = headIcon;
            }
            // Any exception in this block, including one from a null currentUser, is caught and
            // logged, so the caller gets no failure signal.
            UserSession.setLoginModel(UserSession.currentUser);
            ChatManager.init();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    // Fails fast when two registered action classes share an int action value
    private static void checkEventConflicts() {
        // Collects the value of every public int or Integer field, inherited ones included, across
        // all providers' action classes, and add returns false on a repeat. Example: two classes
        // that each declare a public int constant of 5 throw when the second one is read.
        HashSet<Integer> eventSet = new HashSet<>(100);
        for (ActionProvider provider : actionProviders) {
            for (Class<?> eventClass : provider.getActionClasses()) {
                for (Field field : eventClass.getFields()) {
                    if (field.getType() == int.class || field.getType() == Integer.class) {
                        try {
                            if (!eventSet.add(field.getInt(eventClass))) {
                                throw new RuntimeException("\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#EventBus Action Value Conflict : value = "
                                        + field.getInt(eventClass) + "\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#\n#");
                            }
                        } catch (IllegalAccessException e) {
                            // A field that cannot be read is logged and skipped, so it takes no
                            // part in the check.
                            ErrorLogger.log(e);
                        }
                    }
                }
            }
        }
    }

    public static void init(Application application) {
        // A conflict throws out of init before the broadcaster is set up or any listener is added.
        if (EnvConfig.isTestEnv()) {
            checkEventConflicts();
        }
        LoginStatusBroadcaster.init(application);
        LoginStatusBroadcaster.addListener(new LoginStatusBroadcaster.LoginStatusListener() {
            @Override
            public void onStatusChanged(boolean loggedIn, Serializable extra) {
                try {
                    if (loggedIn) {
                        // A null extra leaves currentUser null, so the isBindPhone read throws,
                        // and an extra of another type fails the cast; the catch below only logs
                        // either case.
                        UserSession.currentUser = (LoginModel) extra;
                        UserSession.setLoginModel(UserSession.currentUser);
                        // Chat and the push binding start only for users with a bound phone.
                        if (UserSession.currentUser.isBindPhone) {
                            ChatManager.init();
                            refresh(1);
                        }
                    } else {
                        // With no current user there is nothing to tear down, so a repeated logout
                        // does no work and posts no event.
                        if (UserSession.currentUser == null) {
                            return;
                        }
                        if (UserSession.currentUser.isBindPhone) {
                            ChatManager.logout2();
                            refresh(0);
                        }
                        UserSession.currentUser = null;
                        UserSession.setLoginModel(null);
                        UserSession.setRealNameAuth(false);
                        UserSession.setRealName("");
                        UserSession.setAlipayAccount("");
                        UserSession.setDefaultAddress(false);
                        EventDispatcher.getInstance().post(10000);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
    }

    /**
     * Unlike saveLogin there is no catch here, so a null currentUser throws to the caller.
     */
    public static void updateProfile(String name, String head, String birthday, String xingzuo, String sex, String hunyin) {
        UserSession.currentUser.nickName = name;
        UserSession.currentUser.headIcon = head;
        UserSession.currentUser.birthDate = birthday;
        UserSession.currentUser.constellation = xingzuo;
        UserSession.currentUser.sex = sex;
        UserSession.currentUser.orientation = hunyin;
        UserSession.setLoginModel(UserSession.currentUser);
    }
}
