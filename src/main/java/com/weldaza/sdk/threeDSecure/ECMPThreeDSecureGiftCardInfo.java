/*
 * Carries gift card figures (amount, currency, count) for a 3-D Secure request as a Parcelable.
 * Amount and count are boxed Integers, so null means unset, but the setters take a primitive int
 * and cannot put a null back once a value is set.
 */
package com.weldaza.sdk.threeDSecure;

import android.os.Parcel;
import android.os.Parcelable;

public class ECMPThreeDSecureGiftCardInfo implements Parcelable{

    private Integer amount;
    private String currency;
    private Integer count;

    public ECMPThreeDSecureGiftCardInfo() {
    }

    /**
     * Unlike the setters, this constructor accepts null for amount and count.
     */
    public ECMPThreeDSecureGiftCardInfo(Integer amount, String currency, Integer count) {
        this.amount = amount;
        this.currency = currency;
        this.count = count;
    }

    public Integer getAmount() {
        return amount;
    }

    /**
     * The int is autoboxed, so this setter always leaves a non-null amount.
     */
    public ECMPThreeDSecureGiftCardInfo setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public ECMPThreeDSecureGiftCardInfo setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public Integer getCount() {
        return count;
    }

    public ECMPThreeDSecureGiftCardInfo setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * Create parcel object
     */
    public static final Parcelable.Creator<ECMPThreeDSecureGiftCardInfo> CREATOR = new Parcelable.Creator<ECMPThreeDSecureGiftCardInfo>() {
        @Override
        public ECMPThreeDSecureGiftCardInfo createFromParcel(Parcel in) {
            return new ECMPThreeDSecureGiftCardInfo(in);
        }

        @Override
        public ECMPThreeDSecureGiftCardInfo[] newArray(int size) {
            return new ECMPThreeDSecureGiftCardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue marks null apart from a number, which the readValue in the Parcel
        // constructor takes back, so an unset amount or count stays null.
        dest.writeValue(amount);
        dest.writeString(currency);
        dest.writeValue(count);
    }

    /**
     * Private, so only CREATOR rebuilds instances from a parcel; it reads amount, currency and
     * count in the order they were written.
     */
    private ECMPThreeDSecureGiftCardInfo(Parcel in) {
        // readValue returns Object; the cast holds because writeValue stored either an Integer or
        // null here.
        amount = (Integer) in.readValue(Integer.class.getClassLoader());
        currency = in.readString();
        count = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
