/*
 * Serves as the application class and exposes the running instance as a static Context. onCreate
 * sets up the shared app context, restores the stored login, starts the login manager, and then
 * starts the Getui push SDK with its intent service.
 */
package com.symeto.pqapp.core;

import android.app.Application;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.symeto.pqapp.config.UserSession;
import com.symeto.pqapp.core.login.LoginManager;
import com.symeto.pqapp.push.PushIntentService;
import com.symeto.pqapp.utils.common.AppContext;

/**
 * 应用入口
 */
public class ProApplication extends Application {
    private static ProApplication instance;

    public static ProApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance and getContext work for everything that onCreate starts next.
        instance = this;
        AppContext.init(this);
        // This must come after AppContext.init, because UserSession reads its preferences through
        // AppContext.
        UserSession.init();
        LoginManager.init(this);
        // 个推：初始化并注册接收推送事件的服务（client id 由 PushIntentService 保存并绑定）
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, PushIntentService.class);
    }
}
