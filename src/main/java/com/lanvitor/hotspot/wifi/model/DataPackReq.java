/*
 * Data pack request for a mobile number and operator, serialized by Gson and also passable between
 * Android components as a Parcelable.
 */
package com.lanvitor.hotspot.wifi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DataPackReq implements Parcelable{
    @SerializedName("mobileno")
    public String mobileNo;
    @SerializedName("operator")
    public String operator;
    @SerializedName("amount")
    public double amount;
    @SerializedName("postpaid")
    public boolean postpaid;
    @SerializedName("data")
    public double data;

    /**
     * Reads fields in the same order writeToParcel writes them; the boolean comes back true for
     * any non-zero byte.
     */
    public DataPackReq(Parcel in) {
        mobileNo = in.readString();
        operator = in.readString();
        amount = in.readDouble();
        postpaid = in.readByte() != 0;
        data = in.readDouble();
    }

    /**
     * No-argument constructor for building a request field by field before sending it.
     */
    public DataPackReq() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobileNo);
        dest.writeString(operator);
        dest.writeDouble(amount);
        // The boolean goes into the parcel as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (postpaid ? 1 : 0));
        dest.writeDouble(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DataPackReq> CREATOR = new Creator<DataPackReq>() {
        @Override
        public DataPackReq createFromParcel(Parcel in) {
            return new DataPackReq(in);
        }

        @Override
        public DataPackReq[] newArray(int size) {
            return new DataPackReq[size];
        }
    };
}
