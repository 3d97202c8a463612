package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the hotspots around a point. All three values travel as strings; distance is in km.
 */
public class HotSpotRequest {

    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("distance")
    private String distance;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
