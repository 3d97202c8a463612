package com.crashlytics.android.answers;

/**
 * Stand-in for Crashlytics Answers' CustomEvent (analytics service, not served): the base of the
 * app's named events; Answers records nothing, so the name is not kept.
 */
public class CustomEvent {

    public CustomEvent(String eventName) {
    }
}
