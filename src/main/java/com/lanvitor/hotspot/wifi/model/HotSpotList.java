/*
 * Gson-mapped page of hotspots with a count and an int response code, also parcelable so the whole
 * list can be passed between Android components.
 */
package com.lanvitor.hotspot.wifi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HotSpotList implements Parcelable{
    @SerializedName("hotspotList")
    public ArrayList<HotSpot> hotspotList;
    @SerializedName("hotspotCount")
    public int hotspotCount;
    @SerializedName("responseCode")
    public int responseCode;
    @SerializedName("responseDescription")
    public String responseDescription;

    public HotSpotList() {
    }

    /**
     * Reads the list, count, code and description in the order writeToParcel writes them; a list
     * written as null comes back null.
     */
    protected HotSpotList(Parcel in) {
        hotspotList = in.createTypedArrayList(HotSpot.CREATOR);
        hotspotCount = in.readInt();
        responseCode = in.readInt();
        responseDescription = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList parcels each HotSpot through its own writeToParcel, matching
        // createTypedArrayList with HotSpot.CREATOR on the way back.
        dest.writeTypedList(hotspotList);
        dest.writeInt(hotspotCount);
        dest.writeInt(responseCode);
        dest.writeString(responseDescription);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HotSpotList> CREATOR = new Creator<HotSpotList>() {
        @Override
        public HotSpotList createFromParcel(Parcel in) {
            return new HotSpotList(in);
        }

        @Override
        public HotSpotList[] newArray(int size) {
            return new HotSpotList[size];
        }
    };
}
