// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message as handed to
// FirebaseMessagingService, read from the extras of the Intent that delivers it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A message received from Firebase Cloud Messaging: its data payload.
 */
public final class RemoteMessage {
    private final Map<String, String> mData = new HashMap<>();

    /** The data pairs of the extras; the sender ("from") and other reserved keys are left out. */
    public RemoteMessage(Bundle extras) {
        Bundle bundle = extras != null ? extras : new Bundle();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals("from") && !key.equals("collapse_key")
                    && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                mData.put(key, (String) value);
            }
        }
    }

    public Map<String, String> getData() {
        return mData;
    }
}
