/*
 * Carries one date and amount pair between screens as a Parcelable, and to or from JSON under the
 * keys named by the annotations. The parcel constructor reads the fields in the order
 * writeToParcel writes them, date and then amount, so the two must change together.
 */
package com.weldaza.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One scheduled payment of a recurring plan: its date ("dd-MM-yyyy") and amount in minor units.
 */
public class ECMPRecurrentInfoSchedule implements Parcelable {

    @SerializedName("date")
    private final String date;

    @SerializedName("amount")
    private final long amount;

    public ECMPRecurrentInfoSchedule(String date, long amount) {
        this.date = date;
        this.amount = amount;
    }

    /**
     * Must mirror writeToParcel exactly, since a Parcel holds no field names and is read back
     * purely by position.
     */
    protected ECMPRecurrentInfoSchedule(Parcel in) {
        date = in.readString();
        amount = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeLong(amount);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<ECMPRecurrentInfoSchedule> CREATOR = new Creator<ECMPRecurrentInfoSchedule>() {
        @Override
        public ECMPRecurrentInfoSchedule createFromParcel(Parcel in) {
            return new ECMPRecurrentInfoSchedule(in);
        }

        @Override
        public ECMPRecurrentInfoSchedule[] newArray(int size) {
            return new ECMPRecurrentInfoSchedule[size];
        }
    };
}
