/*
 * Request body naming a mobile number, operator and circle for a voucher list query, keyed for
 * Gson and parceled as three strings in declaration order.
 */
package com.lanvitor.hotspot.wifi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RechargeVoucherListReq implements Parcelable {
    @SerializedName("mobileNo")
    public String mobileNo;
    @SerializedName("operator")
    public String operator;
    @SerializedName("circle")
    public String circle;

    public static final Creator<RechargeVoucherListReq> CREATOR = new Creator<RechargeVoucherListReq>() {
        @Override
        public RechargeVoucherListReq createFromParcel(Parcel in) {
            return new RechargeVoucherListReq(in);
        }

        @Override
        public RechargeVoucherListReq[] newArray(int size) {
            return new RechargeVoucherListReq[size];
        }
    };

    /**
     * Reads mobileNo, operator and circle in the order writeToParcel writes them; a string written
     * as null is read back as null.
     */
    public RechargeVoucherListReq(Parcel in) {
        mobileNo = in.readString();
        operator = in.readString();
        circle = in.readString();
    }

    public RechargeVoucherListReq() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobileNo);
        dest.writeString(operator);
        dest.writeString(circle);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
