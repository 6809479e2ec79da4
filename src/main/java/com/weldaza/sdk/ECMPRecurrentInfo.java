/*
 * Holds a recurring-payment setup (type, expiry parts, period, time, start date, scheduled payment
 * id, optional amount and schedule) that can be turned into a JSON object or passed between
 * Android components as a Parcel. The public constructor fills a missing time or start date from
 * the device clock and starts with an empty schedule; setAmount and setSchedule add the optional
 * parts afterwards. writeToParcel and the Parcel constructor must handle the fields in exactly the
 * same order. getJSONObject builds the JSON through the SerializedName keys and drops amount and
 * schedule when they carry nothing.
 */
package com.weldaza.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ECMPRecurrentInfo implements Parcelable {
    /**
     * These constants are the JSON keys used both by the SerializedName annotations and by the
     * removals in getJSONObject, so renaming one changes the output key and the removal together.
     */
    private static final String TYPE = "type";
    private static final String EXPIR_DAY = "expiry_day";
    private static final String EXPIR_MONTH = "expiry_month";
    private static final String EXPIR_YEAR = "expiry_year";
    private static final String PERIOD = "period";
    private static final String TIME = "time";
    private static final String START_DATE = "start_date";
    private static final String SCHEDULED_PAYMENT_ID = "scheduled_payment_id";
    private static final String AMOUNT = "amount";
    private static final String SCHEDULE = "schedule";
    private static final String REGISTER = "register";

    /**
     * Starts true and no setter is shown, so every instance built by the public constructor
     * serializes register as true; only the Parcel constructor can restore a different value.
     */
    @SerializedName(REGISTER)
    private boolean register = true;

    @SerializedName(TYPE)
    private String type;

    @SerializedName(EXPIR_DAY)
    private String expiryDay;

    @SerializedName(EXPIR_MONTH)
    private String expiryMonth;

    @SerializedName(EXPIR_YEAR)
    private String expiryYear;

    @SerializedName(PERIOD)
    private String period;

    @SerializedName(TIME)
    private String time;

    @SerializedName(START_DATE)
    private String startDate;

    @SerializedName(SCHEDULED_PAYMENT_ID)
    private String scheduledPaymentID;

    @SerializedName(AMOUNT)
    private long amount;

    @SerializedName(SCHEDULE)
    private ECMPRecurrentInfoSchedule[] schedule;

    public ECMPRecurrentInfo(String type, String expiryDay, String expiryMonth, String expiryYear, String period,
                             String time, String startDate, String scheduledPaymentID) {
        this.type = type;
        this.expiryDay = expiryDay;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.period = period;
        this.time = time;
        this.startDate = startDate;
        this.scheduledPaymentID = scheduledPaymentID;

        // A null or empty time becomes the current local time in 24-hour form, for example
        // 14:05:09; Locale.UK keeps the digits Western whatever the device locale is.
        if (this.time == null || this.time.isEmpty()) {
            DateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.UK);
            this.time = timeFormatter.format(Calendar.getInstance().getTime());
        }

        // A null or empty start date becomes today's date as day, month and four-digit year
        // separated by dashes, so the ninth of March gives 09-03- followed by the year.
        if (this.startDate == null || this.startDate.isEmpty()) {
            DateFormat startDateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);
            this.startDate = startDateFormatter.format(Calendar.getInstance().getTime());
        }
        // Starting with an empty array rather than null lets getJSONObject read schedule.length
        // directly; setSchedule must likewise be given a non-null array.
        schedule = new ECMPRecurrentInfoSchedule[0];
    }

    /**
     * An amount of zero or below counts as absent: getJSONObject then removes the amount key.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setSchedule(ECMPRecurrentInfoSchedule[] schedule) {
        this.schedule = schedule;
    }

    // generate parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as the int 1 or 0 and is read back by comparing with 1; every write
        // here must match a read in the Parcel constructor one for one and in the same order.
        dest.writeInt(this.register ? 1 : 0);
        dest.writeString(this.type);
        dest.writeString(this.expiryDay);
        dest.writeString(this.expiryMonth);
        dest.writeString(this.expiryYear);
        dest.writeString(this.period);
        dest.writeString(this.time);
        dest.writeString(this.startDate);
        dest.writeString(this.scheduledPaymentID);
        dest.writeLong(this.amount);
        // Relies on ECMPRecurrentInfoSchedule being Parcelable; the Parcel constructor rebuilds
        // the array with that class's CREATOR.
        dest.writeTypedArray(this.schedule, flags);
    }

    protected ECMPRecurrentInfo(Parcel in) {
        this.register = in.readInt() == 1;
        this.type = in.readString();
        this.expiryDay = in.readString();
        this.expiryMonth = in.readString();
        this.expiryYear = in.readString();
        this.period = in.readString();
        this.time = in.readString();
        this.startDate = in.readString();
        this.scheduledPaymentID = in.readString();
        this.amount = in.readLong();
        this.schedule = in.createTypedArray(ECMPRecurrentInfoSchedule.CREATOR);
    }

    public static final Creator<ECMPRecurrentInfo> CREATOR = new Creator<ECMPRecurrentInfo>() {
        @Override
        public ECMPRecurrentInfo createFromParcel(Parcel in) {
            return new ECMPRecurrentInfo(in);
        }

        @Override
        public ECMPRecurrentInfo[] newArray(int size) {
            return new ECMPRecurrentInfo[size];
        }
    };
    // end parcelable

    public static JsonObject getJSONObject(ECMPRecurrentInfo src) {
        Gson gson = new Gson();
        // toJsonTree uses the SerializedName keys, and Gson by default leaves out fields that are
        // null, so unset expiry or period strings produce no key at all.
        JsonObject jObj = (JsonObject) gson.toJsonTree(src);
        // For example an amount of 0 removes the amount key, while 1500 keeps it; likewise an
        // empty schedule array removes the schedule key.
        if (src.amount <= 0L) {
            jObj.remove(AMOUNT);
        }
        if (src.schedule.length == 0) {
            jObj.remove(SCHEDULE);
        }

        return jObj;
    }
}
