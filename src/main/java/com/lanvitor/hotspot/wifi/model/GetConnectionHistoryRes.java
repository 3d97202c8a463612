/*
 * Gson-mapped reply holding responseCode and the chId key as an int.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class GetConnectionHistoryRes {
    @SerializedName("responseCode")
    public String responseCode;
    @SerializedName("chId")
    public int chId;
}
