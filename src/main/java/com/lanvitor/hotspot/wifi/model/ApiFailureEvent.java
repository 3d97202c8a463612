package com.lanvitor.hotspot.wifi.model;

import com.crashlytics.android.answers.CustomEvent;

/**
 * Answers custom event. The constructor argument becomes the event name.
 */
public class ApiFailureEvent extends CustomEvent{
    /**
     * Creates a Custom Answers event with the given eventName
     */
    public ApiFailureEvent(String api_failure) {
        super(api_failure);
    }
}
