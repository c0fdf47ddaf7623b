package com.vallelia.petromarketing.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import android.support.v4.content.LocalBroadcastManager;

/**
 * Keeps the current Firebase instance ID token in private preferences and tells in-process
 * listeners whenever it changes.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String logTag=MyFirebaseInstanceIDService.class.getSimpleName();
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Saving reg id to shared preferences
        storeRegId(refreshedToken);
        // Runs after storeRegId, so the preference already holds the new token when the broadcast
        // below goes out.
        sendRegistrationToServer(refreshedToken);

        // Notify UI that registration has completed
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        // Receivers registered for "registrationComplete" read the new token from the "token"
        // extra.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
    /**
     * Logs the new token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        Log.e(logTag, "sendRegistrationToServer: " + token);

    }
    private void storeRegId(String regId) {
        // The "ah_firebase" file name and "regId" key must match wherever the token is read back.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", regId);
        // commit writes synchronously and returns only once the value is stored, unlike apply.
        editor.commit();
    }
}
