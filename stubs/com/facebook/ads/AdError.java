package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError (ad service): no ad is ever served here, so
 * the only error handed out is "no fill".
 */
public class AdError {

    /** What NativeAd.loadAd() reports: the ad service has no ad for this placement. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int mErrorCode;
    private final String mErrorMessage;

    private AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return mErrorCode + ": " + mErrorMessage;
    }
}
