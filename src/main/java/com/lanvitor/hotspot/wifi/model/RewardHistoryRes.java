/*
 * Models a reward history reply: a response code, an integer wallet balance and a list of reward
 * entries under rewardHistoryList. Each entry records an event name and id, a description, a
 * hotspot id and SSID, a place name, the amount earned, a long reward date and a referred user.
 * Both the reply and its entries are Parcelable; the reply writes code, balance and then the entry
 * list, and each constructor reads fields in exactly the order its writeToParcel emits them.
 */
package com.lanvitor.hotspot.wifi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RewardHistoryRes implements Parcelable {
    @SerializedName("responseCode")
    public String responseCode;
    @SerializedName("walletBalance")
    public int walletBalance;
    @SerializedName("rewardHistoryList")
    public ArrayList<RewardHistoryData> myhotspots = new ArrayList<>();

    public static final Creator<RewardHistoryRes> CREATOR = new Creator<RewardHistoryRes>() {
        @Override
        public RewardHistoryRes createFromParcel(Parcel in) {
            return new RewardHistoryRes(in);
        }

        @Override
        public RewardHistoryRes[] newArray(int size) {
            return new RewardHistoryRes[size];
        }
    };

    protected RewardHistoryRes(Parcel in) {
        responseCode = in.readString();
        walletBalance = in.readInt();
        myhotspots = in.createTypedArrayList(RewardHistoryData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseCode);
        dest.writeInt(walletBalance);
        dest.writeTypedList(myhotspots);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RewardHistoryRes() {

    }

    public static class RewardHistoryData implements Parcelable {
        @SerializedName("eventName")
        public String eventName;
        @SerializedName("description")
        public String description;
        @SerializedName("ssid")
        public String ssid;
        @SerializedName("hotspotId")
        public int hotspotId;
        @SerializedName("rewardEarned")
        public int rewardEarned;
        @SerializedName("rewardDate")
        public long rewardDate;
        @SerializedName("referredUser")
        public String referredUser;
        @SerializedName("placeName")
        public String placeName;
        /**
         * The JSON key is rewardEventId while the Java field is eventId; renaming the field keeps
         * the mapping because Gson reads the annotation, not the field name.
         */
        @SerializedName("rewardEventId")
        public int eventId;

        /**
         * Reads place name, hotspot id, SSID, event id, earned amount, date and then the three
         * remaining strings, the order writeToParcel uses; reordering only one side would shift
         * ints into string slots and garble the entry.
         */
        protected RewardHistoryData(Parcel in) {
            placeName = in.readString();
            hotspotId = in.readInt();
            ssid = in.readString();
            eventId = in.readInt();
            rewardEarned = in.readInt();
            rewardDate = in.readLong();
            eventName = in.readString();
            description = in.readString();
            referredUser = in.readString();

        }

        public static final Creator<RewardHistoryData> CREATOR = new Creator<RewardHistoryData>() {
            @Override
            public RewardHistoryData createFromParcel(Parcel in) {
                return new RewardHistoryData(in);
            }

            @Override
            public RewardHistoryData[] newArray(int size) {
                return new RewardHistoryData[size];
            }
        };

        public RewardHistoryData() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(placeName);
            dest.writeInt(hotspotId);
            dest.writeString(ssid);
            dest.writeInt(eventId);
            dest.writeInt(rewardEarned);
            dest.writeLong(rewardDate);
            dest.writeString(eventName);
            dest.writeString(description);
            dest.writeString(referredUser);

        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
