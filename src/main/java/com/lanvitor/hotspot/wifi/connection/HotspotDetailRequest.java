/*
 * Gson request body that identifies a network by bssid and ssid. Its constructor is
 * package-private, so only code in this package can build one.
 */
package com.lanvitor.hotspot.wifi.connection;

import com.google.gson.annotations.SerializedName;

public class HotspotDetailRequest {

    @SerializedName(value = "bssid")
    private String bssid;
    @SerializedName(value = "ssid")
    private String ssid;

    HotspotDetailRequest(String bssid, String ssid){
        this.bssid = bssid;
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        return "HotspotDetailRequest{" +
                "bssid='" + bssid + '\'' +
                ", ssid='" + ssid + '\'' +
                '}';
    }
}
