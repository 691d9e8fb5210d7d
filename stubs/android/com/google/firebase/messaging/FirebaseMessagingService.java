/*
 * Stand-in for Firebase (messaging), which needs the Google Play services app and Google's servers
 * that these machines lack: a plain replacement with no network..
 * Push messages are handed in by a test through onMessageReceived
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
