/*
 * On each token refresh, fetches the current Firebase instance ID token and saves it under "regId"
 * in the private "ah_firebase" preferences. It then hands the token to the app's data manager and
 * announces it with a local "registrationComplete" broadcast that carries it as "token". These
 * steps run in order within onTokenRefresh, so the preference is already written when the
 * broadcast goes out.
 */
package ners.com.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import ners.com.util.AppController;
import ners.com.util.RestApi;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();
    private RestApi imageLoader;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        imageLoader = new RestApi(getApplicationContext());

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Saving reg id to shared preferences
        storeRegistrationId(refreshedToken);

        // sending reg id to your server
        sendRegistrationToServer(refreshedToken);

        // Notify UI that registration has completed
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        // LocalBroadcastManager delivers only to receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(final String token) {
        // sending gcm token to server
        Log.e(TAG, "sendRegistrationToServer: " + token);
        // Only the data manager's setToken receives the token here; no request is made in this
        // method.
        AppController.getInstance().getDataManager().setToken(token);
    }

    private void storeRegistrationId(String refreshedToken) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", refreshedToken);
        // commit writes synchronously and returns only after the value is saved, which keeps the
        // later broadcast ordered after the store.
        editor.commit();
    }
}
