/*
 * Pairs an SSID with a state string; the constructor passes the SSID through
 * WiFiUtils.unformatSsid before storing it.
 */
package com.lanvitor.hotspot.wifi.events;

import com.lanvitor.hotspot.wifi.utils.WiFiUtils;

public class SupplicantStateEvent {
    public String ssid;
    public String state;

    public SupplicantStateEvent(String ssid, String state) {
        this.ssid = WiFiUtils.unformatSsid(ssid);
        this.state = state;
    }
}
