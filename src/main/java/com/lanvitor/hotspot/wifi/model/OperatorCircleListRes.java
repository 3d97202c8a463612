/*
 * Holds a server reply that lists circles and operators, filled from JSON by Gson through the
 * @SerializedName keys, and lets it travel between Android components as a Parcelable. The outer
 * object writes its response code and then two typed lists, and each list element writes its own
 * two strings through its nested CREATOR. Reading happens in the same sequence as writing, so a
 * field added to any of the three types must be written and read at the same position on both
 * sides.
 */
package com.lanvitor.hotspot.wifi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OperatorCircleListRes implements Parcelable {

    @SerializedName("responseCode")
    public String responseCode;


    @SerializedName("circleList")
    public ArrayList<CircleListItem> circleListItems=new ArrayList<>();

    @SerializedName("operatorList")
    public ArrayList<OperatorListItem> operatorList=new ArrayList<>();

    public static class CircleListItem implements Parcelable{
        @SerializedName("circleValue")
        public String circleValue;

        @SerializedName("circleName")
        public String circleName;

        public CircleListItem(){}

        protected CircleListItem(Parcel in) {
            // Reads circleValue before circleName, matching writeToParcel; swapping the order on
            // only one side would exchange the two values after a round trip.
            circleValue = in.readString();
            circleName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(circleValue);
            parcel.writeString(circleName);
        }

        public static Creator<CircleListItem> CREATOR = new Creator<CircleListItem>() {
            @Override
            public CircleListItem createFromParcel(Parcel in) {
                return new CircleListItem(in);
            }

            @Override
            public CircleListItem[] newArray(int size) {
                return new CircleListItem[size];
            }
        };
    }



    public static class OperatorListItem implements Parcelable{
        @SerializedName("operatorValue")
        public String operatorValue;

        @SerializedName("operator")
        public String operator;

        public OperatorListItem(){}

        protected OperatorListItem(Parcel in) {
            // Reads operatorValue and then operator, the same order writeToParcel writes them.
            operatorValue = in.readString();
            operator = in.readString();
        }

        public static Creator<OperatorListItem> CREATOR = new Creator<OperatorListItem>() {
            @Override
            public OperatorListItem createFromParcel(Parcel in) {
                return new OperatorListItem(in);
            }

            @Override
            public OperatorListItem[] newArray(int size) {
                return new OperatorListItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(operatorValue);
            parcel.writeString(operator);
        }
    }



    public OperatorCircleListRes(){}


    protected OperatorCircleListRes(Parcel in) {
        responseCode = in.readString();
        // createTypedArrayList first reads the count that writeTypedList stored and then rebuilds
        // each element with the nested CREATOR, so the circle list must be read before the
        // operator list, just as it is written.
        circleListItems = in.createTypedArrayList(CircleListItem.CREATOR);
        operatorList = in.createTypedArrayList(OperatorListItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(responseCode);
        // writeTypedList stores the element count followed by each item, and encodes a null list
        // as a marker that createTypedArrayList turns back into null rather than an empty list.
        parcel.writeTypedList(circleListItems);
        parcel.writeTypedList(operatorList);
    }

    public static Creator<OperatorCircleListRes> CREATOR = new Creator<OperatorCircleListRes>() {
        @Override
        public OperatorCircleListRes createFromParcel(Parcel in) {
            return new OperatorCircleListRes(in);
        }

        @Override
        public OperatorCircleListRes[] newArray(int size) {
            return new OperatorCircleListRes[size];
        }
    };
}
