package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad (ad service): the type the listener callbacks
 * hand back. Here only NativeAd is one.
 */
public interface Ad {
}
