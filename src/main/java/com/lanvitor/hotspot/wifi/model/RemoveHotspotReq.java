/*
 * Request body holding one hotspot id, which Gson sends as a JSON number because the field is an
 * int.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class RemoveHotspotReq
{
    @SerializedName("hotspotId")
    public int hotspotId;
}
