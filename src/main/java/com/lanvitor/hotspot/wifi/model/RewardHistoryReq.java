/*
 * Wraps a user id both as a Gson request body under userId and as a Parcelable written as a single
 * int.
 */
package com.lanvitor.hotspot.wifi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RewardHistoryReq implements Parcelable
{
    /**
     * Boxed Integer, so it stays null until assigned, and Gson omits the userId key while it is
     * null unless the Gson instance is set to serialize nulls.
     */
    @SerializedName("userId")
    public Integer userId;

    public static final Creator<RewardHistoryReq> CREATOR = new Creator<RewardHistoryReq>()
    {
        @Override
        public RewardHistoryReq createFromParcel(Parcel in)
        {
            return new RewardHistoryReq(in);
        }

        @Override
        public RewardHistoryReq[] newArray(int size)
        {
            return new RewardHistoryReq[size];
        }
    };

    protected RewardHistoryReq(Parcel in)
    {
        userId = in.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public RewardHistoryReq()
    {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(userId);

    }

}
