/*
 * Request body describing a hotspot's id, type, SSID, BSSID and location, with latitude, longitude
 * and accuracy all sent as strings.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class UpdateHotspotReq
{
    @SerializedName("id")
    public String hotspotId;
    @SerializedName("type")
    public String type;
    @SerializedName("ssid")
    public String ssid;
    /**
     * Starts as NA, which Gson sends unless a caller assigns another value.
     */
    @SerializedName("password")
    public String password = "NA";
    @SerializedName("bssid")
    public String bssid;
    @SerializedName("latitude")
    public String latitude;
    @SerializedName("longitude")
    public String longitude;
    @SerializedName("locationAccuracy")
    public String locationAccuracy;
}
