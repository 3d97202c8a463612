/*
 * Gson request body that sends only a hotspot id under the key hotspotId.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class RatingRequest
{
    @SerializedName("hotspotId")
    public String hotspotId;
}
