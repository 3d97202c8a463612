/*
 * Gson-mapped reply that exposes only the server's responseCode string.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class RatingResponse
{
    @SerializedName("responseCode")
    public String responseCode;

}
