/*
 * Pairs an SSID, stored exactly as given, with an int status code.
 */
package com.lanvitor.hotspot.wifi.events;

public class WifiChangeEvent {

    public String ssid;
    public int status;

    public WifiChangeEvent(String ssid, int status) {
        this.ssid = ssid;
        this.status = status;
    }
}
