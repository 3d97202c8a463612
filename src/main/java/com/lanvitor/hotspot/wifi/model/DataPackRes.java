/*
 * Gson-mapped reply to a data pack request, carrying only responseCode.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class DataPackRes {
    @SerializedName("responseCode")
    public String responseCode;
}
