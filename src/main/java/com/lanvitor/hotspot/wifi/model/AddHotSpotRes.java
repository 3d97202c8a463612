/*
 * Gson-mapped response to adding a hotspot that can also travel between Android components as a
 * Parcelable, with the JSON key "id" landing in hotSpotId.
 */
package com.lanvitor.hotspot.wifi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddHotSpotRes implements Parcelable {

    @SerializedName("status")
    public String status;
    @SerializedName("id")
    public String hotSpotId;
    @SerializedName("responseCode")
    public String responseCode;
    @SerializedName("responseDescription")
    public String responsedescription;

    public AddHotSpotRes() {
    }

    /**
     * Reads the four strings in the exact order writeToParcel writes them; changing either order
     * without the other shifts values into the wrong fields.
     */
    protected AddHotSpotRes(Parcel in) {
        status = in.readString();
        hotSpotId = in.readString();
        responseCode = in.readString();
        responsedescription = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(status);
        parcel.writeString(hotSpotId);
        parcel.writeString(responseCode);
        parcel.writeString(responsedescription);
    }

    /**
     * Android uses this to rebuild instances from a parcel and to allocate typed arrays of them.
     */
    public static final Creator<AddHotSpotRes> CREATOR = new Creator<AddHotSpotRes>() {
        @Override
        public AddHotSpotRes createFromParcel(Parcel in) {
            return new AddHotSpotRes(in);
        }

        @Override
        public AddHotSpotRes[] newArray(int size) {
            return new AddHotSpotRes[size];
        }
    };
}
