// Stand-in for Firebase Cloud Messaging's RemoteMessage: the push message the app's service
// receives, read from the delivered intent's extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    /** Every string extra of the message intent but the reserved gcm.* ones, as Firebase's getData(). */
    public RemoteMessage(Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Only gcm.* keys are left out; Firebase's getData also drops google.* keys, from
                // and collapse_key.
                if (value instanceof String && !key.startsWith("gcm.")) data.put(key, (String) value);
            }
        }
        String title = extras == null ? null : extras.getString("gcm.notification.title");
        String body = extras == null ? null : extras.getString("gcm.notification.body");
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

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
