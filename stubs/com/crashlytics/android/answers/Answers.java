package com.crashlytics.android.answers;

/**
 * Stand-in for Crashlytics Answers (analytics service, not served): events are not recorded.
 */
public class Answers {

    private static final Answers sInstance = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return sInstance;
    }

    public void logCustom(CustomEvent event) {
    }
}
