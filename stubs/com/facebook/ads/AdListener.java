package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdListener (ad service): the three callbacks the app
 * implements. Only onError is ever called here.
 */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
