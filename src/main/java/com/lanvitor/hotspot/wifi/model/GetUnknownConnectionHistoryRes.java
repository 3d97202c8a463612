/*
 * Gson-mapped reply carrying only the responseDescription text.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class GetUnknownConnectionHistoryRes {
    @SerializedName("responseDescription")
    public String responseDescription;
}
