package com.apsalar.sdk;

import android.content.Context;

/**
 * Stand-in for the Apsalar SDK (analytics service, not served): no session is opened and events
 * are not recorded.
 */
public class Apsalar {

    private Apsalar() {
    }

    public static void startSession(Context context, String apiKey, String secret) {
    }

    public static void event(String eventName) {
    }

    public static void unregisterApsalarReceiver(Context context) {
    }
}
