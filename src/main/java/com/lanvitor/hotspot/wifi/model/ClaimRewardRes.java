/*
 * Gson-mapped reply to a reward claim, carrying only responseCode.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class ClaimRewardRes {
    @SerializedName("responseCode")
    public String responseCode;
}
