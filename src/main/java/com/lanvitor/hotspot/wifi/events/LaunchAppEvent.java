/*
 * Crashlytics Answers custom event whose name the caller supplies at construction.
 */
package com.lanvitor.hotspot.wifi.events;

import com.crashlytics.android.answers.CustomEvent;

public class LaunchAppEvent extends CustomEvent {

    public LaunchAppEvent(String eventName) {
        super(eventName);
    }
}
