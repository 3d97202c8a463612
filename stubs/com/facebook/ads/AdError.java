package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError (ad service): no ad is ever served here, so
 * the only error handed out is "no fill".
 */
public class AdError {

    /** What NativeAd.loadAd() reports: the ad service has no ad for this placement. */
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
