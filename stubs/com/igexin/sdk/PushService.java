// Stand-in for the Getui push SDK service com.igexin.sdk.PushService (SDK not served). There is no push
// channel in this build: the service only runs and can be bound.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class PushService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
