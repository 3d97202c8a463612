package com.crashlytics.android;

/**
 * Stand-in for Crashlytics (analytics service, not served): crash reports go nowhere, so a
 * logged exception is not recorded.
 */
public class Crashlytics {

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
    }
}
