/*
 * Request body carrying a hotspot id, as a string, under the key hotspotId.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class SendAuthErrorReq
{
    @SerializedName("hotspotId")
    public String hotspotId;
}
