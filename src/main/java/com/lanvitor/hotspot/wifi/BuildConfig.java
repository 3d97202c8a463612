package com.lanvitor.hotspot.wifi;

/**
 * Build constants. A Gradle build generates this class; the Maven build keeps it as source.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.lanvitor.hotspot.wifi";
}
