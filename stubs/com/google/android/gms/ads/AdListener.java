package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdListener (ad service): the callbacks the app overrides (and calls
 * through super). Only onAdFailedToLoad is ever called here.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
