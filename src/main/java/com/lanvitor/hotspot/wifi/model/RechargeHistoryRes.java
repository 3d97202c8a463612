/*
 * Models a recharge history reply: a response code plus a list of redemption entries, each holding
 * status, operator, data, mobile number and a numeric recharge date, all mapped by Gson from their
 * JSON keys. Both levels are Parcelable; the outer object writes the code and then hands the list
 * to writeTypedList, which calls each entry's writeToParcel in turn. The Parcel constructors read
 * back in that same sequence, so reads and writes must change together.
 */
package com.lanvitor.hotspot.wifi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RechargeHistoryRes implements Parcelable {
    @SerializedName("redeemptionList")
    public ArrayList<RedeemptionList> redeemptionArrayList = new ArrayList<>();
    @SerializedName("responseCode")
    public String responseCode;


    public static final Creator<RechargeHistoryRes> CREATOR = new Creator<RechargeHistoryRes>() {
        @Override
        public RechargeHistoryRes createFromParcel(Parcel in) {
            return new RechargeHistoryRes(in);
        }

        @Override
        public RechargeHistoryRes[] newArray(int size) {
            return new RechargeHistoryRes[size];
        }
    };

    /**
     * Reads responseCode and then the redemption list, in the order writeToParcel writes them.
     */
    protected RechargeHistoryRes(Parcel in) {
        responseCode = in.readString();
        redeemptionArrayList = in.createTypedArrayList(RedeemptionList.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(responseCode);
        dest.writeTypedList(redeemptionArrayList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RechargeHistoryRes() {

    }


    public static class RedeemptionList implements Parcelable {

        @SerializedName("status")
        public String status;
        @SerializedName("operator")
        public String operator;
        @SerializedName("data")
        public String data;
        @SerializedName("mobileNo")
        public String mobileNo;
        @SerializedName("rechargeDate")
        public long rechargeDate;

        public static final Creator<RedeemptionList> CREATOR = new Creator<RedeemptionList>() {
            @Override
            public RedeemptionList createFromParcel(Parcel in) {
                return new RedeemptionList(in);
            }

            @Override
            public RedeemptionList[] newArray(int size) {
                return new RedeemptionList[size];
            }
        };

        /**
         * Reads date, operator, status, mobile number and data, which differs from the field
         * declarations but matches writeToParcel; the reads must follow the writes exactly or the
         * strings land in the wrong fields.
         */
        protected RedeemptionList(Parcel in) {
            rechargeDate = in.readLong();
            operator = in.readString();
            status = in.readString();
            mobileNo = in.readString();
            data = in.readString();
        }

        public RedeemptionList() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(rechargeDate);
            dest.writeString(operator);
            dest.writeString(status);
            dest.writeString(mobileNo);
            dest.writeString(data);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
