/*
 * Gson-mapped list of the user's own hotspots with totals; totalConnectedUsers fills
 * usersconnected and totalDataEarned fills walletBalance.
 */
package com.lanvitor.hotspot.wifi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyHotSpotsRes {

    @SerializedName("totalConnectedUsers")
    public String usersconnected;
    @SerializedName("totalDataEarned")
    public int walletBalance;
    /**
     * Starts empty so the list stays non-null when the JSON omits myhotspotList.
     */
    @SerializedName("myhotspotList")
    public ArrayList<HotSpot> myhotspots=new ArrayList<>();
    @SerializedName("responseCode")
    public String responseCode;

    /**
     * This nested type shadows the top-level HotSpot in this file, so myhotspots holds these
     * lighter records, with an int hotspotId and dataEarned stored in reward.
     */
    public static class HotSpot {


        @SerializedName("latitude")
        public String latitude;
        @SerializedName("hotspotId")
        public int hotspotId;
        @SerializedName("dataEarned")
        public float reward;
        @SerializedName("ssid")
        public String ssid;
        @SerializedName("longitude")
        public String longitude;
        @SerializedName("addedOn")
        public String addedOn;
        @SerializedName("lastUsed")
        public String lastUsed;
        @SerializedName("placeName")
        public String name;
    }
}
