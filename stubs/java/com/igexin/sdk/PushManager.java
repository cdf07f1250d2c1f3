// Stand-in for the Getui push SDK (com.igexin.sdk.*), which no registry serves. There is no push
// connection; it hands a client id on: once initialize() has been called and an intent service class has
// been registered, it makes a client id (32 hex characters, kept for the process) and delivers, on the main
// looper, onReceiveServicePid, onReceiveClientId and onReceiveOnlineState(true) to an instance of that
// class (created reflectively). Test hooks: deliverTransmitMessage(), reset().
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private Class<? extends GTIntentService> serviceClass;
    private GTIntentService service;
    private String clientId;
    private boolean delivered;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        deliverClientId();
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        if (this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (this.serviceClass != serviceClass) {
            this.serviceClass = serviceClass;
            this.service = null;
            this.delivered = false;
        }
        deliverClientId();
    }

    /** The client id, once initialize() has been called (null before). */
    public synchronized String getClientid(Context context) {
        return this.context == null ? null : clientId();
    }

    /** Test hook: delivers a pass-through message with this payload to the registered service. */
    public synchronized void deliverTransmitMessage(final byte[] payload) {
        final GTIntentService target = service();
        if (target == null) {
            return;
        }
        final Context ctx = context;
        final GTTransmitMessage message = new GTTransmitMessage(UUID.randomUUID().toString(),
                UUID.randomUUID().toString(), payload);
        main.post(() -> target.onReceiveMessageData(ctx, message));
    }

    /** Test hook: forgets the context, the registered service and the client id. */
    public synchronized void reset() {
        context = null;
        serviceClass = null;
        service = null;
        clientId = null;
        delivered = false;
    }

    private void deliverClientId() {
        if (context == null || serviceClass == null || delivered) {
            return;
        }
        final GTIntentService target = service();
        if (target == null) {
            return;
        }
        delivered = true;
        final Context ctx = context;
        final String cid = clientId();
        main.post(() -> {
            target.onReceiveServicePid(ctx, Process.myPid());
            target.onReceiveClientId(ctx, cid);
            target.onReceiveOnlineState(ctx, true);
        });
    }

    private String clientId() {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        return clientId;
    }

    private GTIntentService service() {
        if (service == null && serviceClass != null) {
            try {
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.e(TAG, "cannot create " + serviceClass.getName(), e);
            }
        }
        return service;
    }
}
