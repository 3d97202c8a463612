/*
 * Request body with hotspot id, total duration, data consumed and a numeric id, each keyed for
 * Gson.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class UpdateHotspotConnectionReq
{
    @SerializedName("hotspotId")
    public String hotSpotId;
    @SerializedName("totalDuration")
    public long duration;
    @SerializedName("totalDataConsumed")
    public double dataConsumed;
    @SerializedName("id")
    public int chId;

}
