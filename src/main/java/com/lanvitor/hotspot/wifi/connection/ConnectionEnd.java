/*
 * Gson-mapped record for closing a connection. It holds the hotspot id and chId, with end duration
 * and data kept as strings under the endDuration and endData keys. It has no getters, so its
 * values are read only by serialization or toString.
 */
package com.lanvitor.hotspot.wifi.connection;

import com.google.gson.annotations.SerializedName;

class ConnectionEnd {
    @SerializedName(value = "chId")
    private String chId;
    @SerializedName(value = "endDuration")
    private String endDuration;
    @SerializedName(value = "endData")
    private String endData;
    @SerializedName(value = "hotSpotId")
    private int hotSpotId;

    @Override
    public String toString() {
        return "ConnectionEnd{" +
                "chId='" + chId + '\'' +
                ", endDuration=" + endDuration +
                ", endData=" + endData +
                ", hotSpotId=" + hotSpotId +
                '}';
    }

    ConnectionEnd(int hotSpotId, String chId, String endDuration, String endData) {
        this.chId = chId;
        this.endDuration = endDuration;
        this.endData = endData;
        this.hotSpotId = hotSpotId;
    }
}
