/*
 * Holds a Firebase RemoteMessage in a public field, null until a caller assigns it.
 */
package com.lanvitor.hotspot.wifi.events;

import com.google.firebase.messaging.RemoteMessage;

public class PushMessageReceived {
    public RemoteMessage remoteMessage;
}
