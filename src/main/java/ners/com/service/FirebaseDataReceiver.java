/*
 * Logs every extra of each incoming broadcast. When extras are present, it also runs an AppStartup
 * built from the receiving context and reads the notification title, body and data fields for
 * logging.
 */
package ners.com.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import ners.com.util.AppStartup;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {

    private final String TAG = "FirebaseDataReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "I'm in!!!");
        // An intent without extras is only logged and skips the AppStartup run entirely.
        if (intent.getExtras() != null) {
            AppStartup notificationUtils = new AppStartup(context);
            notificationUtils.run();
            String title = null;
            String messageBody = null;
            String data = null;
            // Each pass reads the same three keys, so after the loop they hold those keys' values
            // however many extras exist. A key that is absent leaves its variable null.
            for (String key : intent.getExtras().keySet()) {
                Log.e(TAG, "Key: " + key + " Value: " + intent.getExtras().get(key));
                title = intent.getExtras().getString("gcm.notification.title");
                data = intent.getExtras().getString("data");
                messageBody = intent.getExtras().getString("gcm.notification.body");
            }
            Log.e(TAG, "title : " + title);
            Log.e(TAG, "body : " + messageBody);
            Log.e(TAG, "Data : " + data);

        }


    }
}
