// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (no Firebase here): a Service that hands each
// com.google.firebase.MESSAGING_EVENT intent it is started with on to onMessageReceived, its extras as the data.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any intent with extras is handed on, whatever its action; an intent without extras is
        // dropped.
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
