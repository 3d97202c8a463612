/*
 * Static values shared app-wide: two mutable state fields and three string labels, none of them
 * final.
 */
package com.lanvitor.hotspot.wifi.utils;

public class AppConstants {
    public static boolean reward = false;
    public static int id = 0;

    public static String CONNECT_KNOWN = "ConnectKnown";
    public static String CONNECT_UNKNOWN = "ConnectUnknown";
    public static String LAUNCH_APP = "AppLaunch";
}
