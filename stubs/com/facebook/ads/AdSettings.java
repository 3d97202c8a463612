package com.facebook.ads;

import java.util.Collection;

/**
 * Stand-in for Facebook Audience Network's AdSettings (ad service): test devices only matter to
 * the ad server, which is not reached, so they are not kept.
 */
public class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevices(Collection<String> deviceHashes) {
    }
}
