/*
 * Turns incoming Firebase Cloud Messaging messages into in-app broadcasts or system notifications.
 * onMessageReceived checks the notification payload and the data payload separately, so a message
 * carrying both is handled twice. A notification body goes to dispatchMessage, which acts only
 * while the app is in the foreground. A data payload becomes a JSONObject for handleDataPayload,
 * which reads "title" and "body". In the foreground both paths send a local "pushNotification"
 * broadcast with the text under "message" and play a sound; in the background only the data path
 * acts, posting a notification that opens SplashScreen.
 */
package com.vallelia.petromarketing.notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.vallelia.petromarketing.activity.SplashScreen;

import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.content.LocalBroadcastManager;
import unnamed.NotificationHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String logTag=MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Set only by showNotification and replaced on each call; the foreground paths build their own
     * local NotificationHelper instead.
     */
    private NotificationHelper notifier;
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(logTag, "From: " + remoteMessage.getFrom());


        if (remoteMessage == null)
            return;
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(logTag, "Notification Body: " + remoteMessage.getNotification().getBody());

            // In the background a notification-only message produces nothing here, because
            // dispatchMessage skips that case.
            dispatchMessage(remoteMessage.getNotification().getBody());

        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(logTag, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // JSONObject(Map) builds one JSON string value per data key, so "title" and "body"
                // must arrive as data keys.
                JSONObject json = new JSONObject(remoteMessage.getData());
                handleDataPayload(json);
            } catch (Exception e) {
                Log.e(logTag, "Exception: " + e.getMessage());
            }
        }
    }

    private void dispatchMessage(String message){

        if (!NotificationHelper.isAppInBackground(getApplicationContext())) {



            // Receivers registered for the "pushNotification" action read the text from the
            // "message" extra.
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(pushNotification);

            NotificationHelper notifier = new NotificationHelper(getApplicationContext());
            notifier.playNotificationSound();

        }
    }

    private void handleDataPayload(JSONObject json) {
        Log.e(logTag, "push json: " + json.toString());

        try {
            // getString throws JSONException when either key is missing; that exception is caught
            // below, so nothing is broadcast or shown.
            String title = json.getString("title");
            String message = json.getString("body");

            Log.e(logTag, "title: " + title);
            Log.e(logTag, "message: " + message);


            if (!NotificationHelper.isAppInBackground(getApplicationContext())) {

                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(pushNotification);

                NotificationHelper notifier = new NotificationHelper(getApplicationContext());
                notifier.playNotificationSound();

            } else {
                    Intent resultIntent = new Intent(getApplicationContext(), SplashScreen.class);
                    resultIntent.putExtra("message", message);
                    // The "open" extra set to "1" travels with the intent to SplashScreen, and the
                    // timestamp is passed as an empty string.
                    resultIntent.putExtra("open", "1");
                    showNotification(getApplicationContext(),title, message, "", resultIntent);
            }
        } catch (JSONException e) {
            Log.e(logTag, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(logTag, "Exception: " + e.getMessage());
        }
    }
    /**
     * Shows a notification that opens the given intent
     */
    private void showNotification(Context context, String title, String message, String timeStamp, Intent intent){

        notifier = new NotificationHelper(context);
        // NEW_TASK is required to start an activity from a service context; combined with
        // CLEAR_TASK it clears the existing task, so SplashScreen starts at its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notifier.showNotificationMessage(title, message, timeStamp, intent);
    }
}
