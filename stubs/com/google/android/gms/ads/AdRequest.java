package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest (ad service): the request is built as the app builds it, but no
 * ad server is asked, so the test devices are not kept.
 */
public class AdRequest {

    /** Names the emulator as a test device; it goes nowhere here. */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    /** The code NativeExpressAdView reports: the ad service had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
