// Stand-in for Google Analytics' Tracker (Play services): hits would go to the maker's analytics
// account, which is not served here, so the tracker records nothing.
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Sends analytics hits; here they are dropped.
 */
public class Tracker {
    public Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
