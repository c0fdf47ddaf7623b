// Stand-in for Firebase Cloud Messaging: keeps the topics this app instance is subscribed to.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Only records the topic locally, whereas the library subscribes through Firebase's servers.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
