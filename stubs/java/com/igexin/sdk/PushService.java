// Stand-in for the Getui push SDK (com.igexin.sdk.*), which no registry serves: the push service the
// app subclasses (empty) and declares; the stand-in has no push connection, so it does nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
