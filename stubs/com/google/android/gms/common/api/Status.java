// Stand-in for Google Play services' Status: the stand-in APIs answer with a status code only;
// there is no Play services screen that could resolve a failure.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

/**
 * The status code of an API result.
 */
public final class Status {
    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /** Code 0 is success, as in CommonStatusCodes. */
    public boolean isSuccess() {
        return mStatusCode == 0;
    }

    /**
     * A status from these stand-ins carries no resolution (no Play services activity exists here),
     * so nothing is started.
     */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
    }
}
