/*
 * Request body that Gson serializes, each field under its SerializedName key, describing a hotspot
 * to add with its location; password is sent as "NA" and verified as false unless the caller sets
 * them.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class AddHotSpotReq {
    @SerializedName("ssid")
    public String ssid;

    @SerializedName("bssid")
    public String bssid;

    @SerializedName("password")
    public String password = "NA";

    @SerializedName("type")
    public int type;

    @SerializedName("latitude")
    public String latitude;

    @SerializedName("longitude")
    public String longitude;

    @SerializedName("locationAccuracy")
    public String locationAccuracy;

    @SerializedName("verified")
    public boolean verified = false;
}
