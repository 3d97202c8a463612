/*
 * Crashlytics Answers custom event whose name the caller supplies at construction.
 */
package com.lanvitor.hotspot.wifi.events;

import com.crashlytics.android.answers.CustomEvent;

public class SignInEvent extends CustomEvent {

    public SignInEvent(String eventName) {
        super(eventName);
    }
}
