/*
 * Gson-mapped record of one connection: hotspot id, chId, a long duration and a double data
 * amount. The fields are set once by the package-private constructor and read through getters. The
 * SerializedName values fix the JSON keys, so renaming a Java field leaves the wire format alone,
 * while editing an annotation value changes it.
 */
package com.lanvitor.hotspot.wifi.connection;

import com.google.gson.annotations.SerializedName;

class ConnectionDetails{
    @SerializedName(value = "chId")
    private String chId;
    @SerializedName(value = "duration")
    private long duration;
    @SerializedName(value = "data")
    private double data;
    @SerializedName(value = "hotSpotId")
    private int hotSpotId;

    @Override
    public String toString() {
        return "ConnectionDetails{" +
                "chId='" + chId + '\'' +
                ", duration=" + duration +
                ", data=" + data +
                ", hotSpotId=" + hotSpotId +
                '}';
    }

    /**
     * The argument order differs from the field order because hotSpotId comes first.
     */
    ConnectionDetails(int hotSpotId, String chId, long duration, double data) {
        this.chId = chId;
        this.duration = duration;
        this.data = data;
        this.hotSpotId = hotSpotId;
    }

    public int getHotSpotId() {
        return hotSpotId;
    }

    public String getChId(){
        return chId;
    }

    public long getDuration() {
        return duration;
    }

    public double getData() {
        return data;
    }
}
