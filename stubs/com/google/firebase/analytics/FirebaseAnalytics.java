// Stand-in for Firebase Analytics: events would go to the maker's Firebase project, which is not
// served here, so nothing is recorded.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Logs app events; here they are dropped.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
    }
}
