// Stand-in for Google Play services' ResultCallback: receives the answers of the stand-in APIs.
package com.google.android.gms.common.api;

/**
 * Called on the main thread with the result of a PendingResult.
 */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
