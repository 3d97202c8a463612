/*
 * Gson-mapped reply to a token update carrying only responseCode; it implements Parcelable with
 * describeContents returning 0 and a writeToParcel that writes nothing.
 */
package com.lanvitor.hotspot.wifi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FCMTokenRes implements Parcelable
{
    @SerializedName("responseCode")
    public String responseCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
