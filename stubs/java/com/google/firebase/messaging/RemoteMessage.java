// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage), part of the
// Firebase replacement (real pushes come from Google's servers through the Play services app): a
// push read from the extras of the intent FirebaseMessagingService receives, under the real keys.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    // Every string extra but the reserved ones ("google.*", "gcm.*", from, message_type, collapse_key).
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getTo() {
        return bundle.getString("google.to");
    }

    public String getMessageId() {
        String id = bundle.getString("google.message_id");
        return id != null ? id : bundle.getString("message_id");
    }

    public long getSentTime() {
        Object sentTime = bundle.get("google.sent_time");
        if (sentTime instanceof Long) {
            return (Long) sentTime;
        }
        if (sentTime instanceof String) {
            try {
                return Long.parseLong((String) sentTime);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public String getMessageType() {
        return bundle.getString("message_type");
    }

    public int getTtl() {
        Object ttl = bundle.get("google.ttl");
        if (ttl instanceof Integer) {
            return (Integer) ttl;
        }
        if (ttl instanceof String) {
            try {
                return Integer.parseInt((String) ttl);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    // A notification part is carried in "gcm.notification.*" (or "gcm.n.*") extras.
    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.notification.") || key.startsWith("gcm.n.")) {
                // This gives an empty Notification whose fields are all absent, where the real one
                // carries title, body and more read from those extras.
                return new Notification();
            }
        }
        return null;
    }

    public String getCollapseKey() {
        return bundle.getString("collapse_key");
    }

    public static class Notification {
        private Notification() {
        }
    }
}
