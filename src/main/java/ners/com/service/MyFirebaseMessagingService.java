package ners.com.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import ners.com.util.AppController;
import ners.com.util.AppStartup;

/**
 * Only messages carrying a notification payload are handled. Data-only messages are ignored.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();


    private AppStartup notificationHelper;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Map<String, String> data = remoteMessage.getData();
            String namaPengirim = data.get("nama_pengirim");
            Log.e(TAG, "data fcm " + data.toString());
            // "kode" selects the text format. 22 prefixes "Pesan dari <sender> :". 19 sends the
            // sender and the "pesan" field separately as title and message. Any other code uses
            // "<sender> :". A missing or non-numeric "kode" reads as 0, as the receivers read it.
            int kode = 0;
            try {
                kode = Integer.parseInt(data.get("kode"));
            } catch (NumberFormatException e) {
                Log.e(TAG, "kode " + data.get("kode"));
            }
            if (kode == 22){
                String strPesan = "Pesan dari "+ namaPengirim +" :\n" + remoteMessage.getNotification().getBody();
                broadcastMessage(strPesan, kode);
            } else if (kode == 19){
                broadcastTitledMessage(data.get("nama_pengirim"), data.get("pesan"), kode);
            } else{
                String strPesan = namaPengirim +" :\n" + remoteMessage.getNotification().getBody();
                broadcastMessage(strPesan, kode);
            }

        }
    }

    // broadcasting push message
    private void broadcastTitledMessage(String title, String message, int kode) {
        AppController.getInstance().getDataManager().appendNotification(title + " :\n" + message);
        // checking for app is running in background or foreground
        if (!AppStartup.isAppInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Log.i(TAG, "app is in foreground, broadcast the push message");
            // Only while the app is in the foreground, receivers of the local "pushNotification"
            // action get "message", "title" and "kode". In the background nothing is broadcast and
            // AppStartup is not run.
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            pushNotification.putExtra("title", title);
            pushNotification.putExtra("kode", kode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // Runs after the local broadcast, so receivers already have the message by then.
            AppStartup notificationUtils = new AppStartup(getApplicationContext());
            notificationUtils.run();
        } else {
            // If the app is in background, firebase itself handles the notification
            Log.i(TAG, "If the app is in background, firebase itself handles the notification");
        }
    }

    // broadcasting push message
    private void broadcastMessage(String message, int kode) {
        AppController.getInstance().getDataManager().appendNotification(message);
        // checking for app is running in background or foreground
        if (!AppStartup.isAppInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Log.i(TAG, "app is in foreground, broadcast the push message");
            // Same as broadcastTitledMessage but with no "title" extra, so receivers must allow it
            // to be absent.
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            pushNotification.putExtra("kode", kode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            AppStartup notificationUtils = new AppStartup(getApplicationContext());
            notificationUtils.run();
        } else {
            // If the app is in background, firebase itself handles the notification
            Log.i(TAG, "If the app is in background, firebase itself handles the notification");
        }
    }

}
