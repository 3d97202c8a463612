/*
 * Start-side counterpart of ConnectionEnd. Duration and data are held as strings here, not as the
 * long and double used in ConnectionDetails. With no getters, only Gson serialization and toString
 * read its fields.
 */
package com.lanvitor.hotspot.wifi.connection;

import com.google.gson.annotations.SerializedName;

class ConnectionStart {
    @SerializedName(value = "hotSpotId")
    private int hotSpotId;
    @SerializedName(value = "chId")
    private String chId;
    @SerializedName(value = "startDuration")
    private String startDuration;
    @SerializedName(value = "startData")
    private String startData;

    @Override
    public String toString() {
        return "ConnectionStart{" +
                "chId='" + chId + '\'' +
                ", startDuration=" + startDuration +
                ", startData=" + startData +
                ", hotSpotId=" + hotSpotId +
                '}';
    }

    ConnectionStart(int hotSpotId, String chId, String startDuration, String startData) {
        this.hotSpotId = hotSpotId;
        this.chId = chId;
        this.startDuration = startDuration;
        this.startData = startData;
    }
}
