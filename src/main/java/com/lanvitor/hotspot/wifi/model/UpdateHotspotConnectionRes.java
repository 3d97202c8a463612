/*
 * Gson-mapped reply carrying a response code and its text description.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class UpdateHotspotConnectionRes
{
    @SerializedName("responseCode")
    public String responseCode;
    @SerializedName("responseDescription")
    public String responseDescription;
}
