// Stand-in for Google Play services' PendingResult: the stand-in APIs know their answer at once,
// so it holds that answer and hands it to a callback on the main thread, as the real one does.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * The answer of an API call, delivered to a callback or by waiting.
 */
public class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /** Blocks until the result is there; here it already is. */
    public R await() {
        return mResult;
    }

    /** Posts the result to the callback on the main looper, after the caller's code has run. */
    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
