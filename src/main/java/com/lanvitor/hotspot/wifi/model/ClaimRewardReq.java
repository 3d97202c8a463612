/*
 * Request body naming the reward event to claim, sent as rewardEventId.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

public class ClaimRewardReq {
    @SerializedName("rewardEventId")
    public int rewardEventId;
}
