/*
 * Carries a hotspot id and a float rating as the JSON body of a rating request, with Gson naming
 * the keys, and can pass through a Parcel as the id string followed by the float.
 */
package com.lanvitor.hotspot.wifi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RateHotspotRequest implements Parcelable {

    @SerializedName("hotspotId")
    private String hotspotId;
    @SerializedName("rating")
    private float rating;

    public RateHotspotRequest() {
    }


    /**
     * Takes the rating first and the id second, the reverse of the order in which the Parcel
     * stores them.
     */
    public RateHotspotRequest(float rating,String hotSpotId) {
        this.rating = rating;
        this.hotspotId=hotSpotId;
    }

    /**
     * Reads the id string and then the float, matching writeToParcel; reading the float first
     * would misinterpret the string's bytes.
     */
    protected RateHotspotRequest(Parcel in) {
        this.hotspotId = in.readString();
        this.rating = in.readFloat();
    }

    public static final Creator<RateHotspotRequest> CREATOR = new Creator<RateHotspotRequest>() {
        @Override
        public RateHotspotRequest createFromParcel(Parcel in) {
            return new RateHotspotRequest(in);
        }

        @Override
        public RateHotspotRequest[] newArray(int size) {
            return new RateHotspotRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hotspotId);
        dest.writeFloat(this.rating);
    }
}
