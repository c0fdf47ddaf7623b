// Stand-in for Firebase Cloud Messaging: a push message read from the extras of the Intent that delivers it ("from", data keys, "gcm.notification.title"/"gcm.notification.body").
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        String title = null, body = null;
        boolean hasNotification = false;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (key.startsWith("gcm.notification.")) {
                hasNotification = true;
                if (key.equals("gcm.notification.title")) {
                    title = String.valueOf(value);
                } else if (key.equals("gcm.notification.body")) {
                    body = String.valueOf(value);
                }
            } else if (!key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.") && value != null) {
                // Firebase keeps only String values and also drops "message_type" and
                // "collapse_key"; this stub turns any non-null value into text and keeps those two
                // keys.
                data.put(key, String.valueOf(value));
            }
        }
        notification = hasNotification ? new Notification(title, body) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title, body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
