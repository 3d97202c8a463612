/*
 * Models the voucher list reply: three lists of data packs under the twoGList, threeGList and
 * fourGList keys, plus response code, description, operator and circle. The three nested pack
 * types share the same four fields and the same Parcel layout and differ only in which list holds
 * them. Parceling writes the three typed lists first and the four strings after, and the Parcel
 * constructor reads them back in that order, each list rebuilt through its own element CREATOR.
 */
package com.lanvitor.hotspot.wifi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RechargeVoucherListRes implements Parcelable {
    @SerializedName("twoGList")
    public ArrayList<VoucherPackList> twoGPackList = new ArrayList<>();
    @SerializedName("threeGList")
    public ArrayList<ThreeGPackList> threeGPackList = new ArrayList<>();
    @SerializedName("fourGList")
    public ArrayList<FourGPackList> fourGPackList = new ArrayList<>();
    @SerializedName("responseCode")
    public String responseCode;
    @SerializedName("responseDescription")
    public String responseDescription;
    @SerializedName("operator")
    public String operator;
    @SerializedName("circle")
    public String circle;

    /**
     * Lists come first and strings after, mirroring writeToParcel; because each typed list is
     * length-prefixed, a list written as null comes back as null rather than empty.
     */
    protected RechargeVoucherListRes(Parcel in) {
        twoGPackList = in.createTypedArrayList(VoucherPackList.CREATOR);
        threeGPackList = in.createTypedArrayList(ThreeGPackList.CREATOR);
        fourGPackList = in.createTypedArrayList(FourGPackList.CREATOR);
        responseCode = in.readString();
        responseDescription = in.readString();
        operator = in.readString();
        circle = in.readString();
    }

    public RechargeVoucherListRes() {

    }

    public static final Creator<RechargeVoucherListRes> CREATOR = new Creator<RechargeVoucherListRes>() {
        @Override
        public RechargeVoucherListRes createFromParcel(Parcel in) {
            return new RechargeVoucherListRes(in);
        }

        @Override
        public RechargeVoucherListRes[] newArray(int size) {
            return new RechargeVoucherListRes[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(twoGPackList);
        dest.writeTypedList(threeGPackList);
        dest.writeTypedList(fourGPackList);
        dest.writeString(responseCode);
        dest.writeString(responseDescription);
        dest.writeString(operator);
        dest.writeString(circle);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * One pack offered under the threeGList key, with amount and data as boxed Doubles so a
     * missing JSON value stays null instead of becoming 0.
     */
    public static class ThreeGPackList implements Parcelable {
        @SerializedName("amount")
        public Double amount;
        @SerializedName("description")
        public String description;
        @SerializedName("validity")
        public String validity;
        @SerializedName("data")
        public Double data;

        /**
         * Reads data, validity, description and amount, which is the write order rather than the
         * declaration order; readValue returns the tagged object that writeValue stored, including
         * null, and the cast restores the Double.
         */
        protected ThreeGPackList(Parcel in) {
            data = (Double) in.readValue(Double.class.getClassLoader());
            validity = in.readString();
            description = in.readString();
            amount = (Double) in.readValue(Double.class.getClassLoader());
        }

        public static final Creator<ThreeGPackList> CREATOR = new Creator<ThreeGPackList>() {
            @Override
            public ThreeGPackList createFromParcel(Parcel in) {
                return new ThreeGPackList(in);
            }

            @Override
            public ThreeGPackList[] newArray(int size) {
                return new ThreeGPackList[size];
            }
        };

        public ThreeGPackList() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as values, so a pack whose reply lacked a key keeps its null.
            dest.writeValue(data);
            dest.writeString(validity);
            dest.writeString(description);
            dest.writeValue(amount);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Same shape and Parcel layout as ThreeGPackList, used for entries under the fourGList key.
     */
    public static class FourGPackList implements Parcelable {
        @SerializedName("amount")
        public Double amount;
        @SerializedName("description")
        public String description;
        @SerializedName("validity")
        public String validity;
        @SerializedName("data")
        public Double data;

        public FourGPackList() {

        }

        /**
         * Same read sequence as the other pack types, data, validity, description, amount, with
         * the two Doubles read as nullable values.
         */
        protected FourGPackList(Parcel in) {
            data = (Double) in.readValue(Double.class.getClassLoader());
            validity = in.readString();
            description = in.readString();
            amount = (Double) in.readValue(Double.class.getClassLoader());
        }

        public static final Creator<FourGPackList> CREATOR = new Creator<FourGPackList>() {
            @Override
            public FourGPackList createFromParcel(Parcel in) {
                return new FourGPackList(in);
            }

            @Override
            public FourGPackList[] newArray(int size) {
                return new FourGPackList[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue stores a type tag with each Double, which lets a null data or amount
            // survive the round trip.
            dest.writeValue(data);
            dest.writeString(validity);
            dest.writeString(description);
            dest.writeValue(amount);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Pack entry held in twoGPackList, with the same four fields and Parcel layout as the 3G and
     * 4G types.
     */
    public static class VoucherPackList implements Parcelable {
        @SerializedName("amount")
        public Double amount;

        @SerializedName("description")
        public String description;

        @SerializedName("validity")
        public String validity;

        @SerializedName("data")
        public Double data;

        public VoucherPackList() {

        }


        /**
         * Reads the four fields in the order this type's writeToParcel produces them.
         */
        protected VoucherPackList(Parcel in) {
            data = (Double) in.readValue(Double.class.getClassLoader());
            validity = in.readString();
            description = in.readString();
            amount = (Double) in.readValue(Double.class.getClassLoader());
        }

        public static final Creator<VoucherPackList> CREATOR = new Creator<VoucherPackList>() {
            @Override
            public VoucherPackList createFromParcel(Parcel in) {
                return new VoucherPackList(in);
            }

            @Override
            public VoucherPackList[] newArray(int size) {
                return new VoucherPackList[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(data);
            dest.writeString(validity);
            dest.writeString(description);
            dest.writeValue(amount);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
