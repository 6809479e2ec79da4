/*
 * Holds the shipping details of a 3-D Secure request as eleven strings: delivery type, time and
 * email, address usage data, the postal address and a name indicator. No value is parsed or
 * checked, so format and nullness are left to the caller. Setters return this for chaining. The
 * object is parceled as the first nested object inside ECMPThreeDSecureCustomerInfo, so its layout
 * becomes part of that class's parcel.
 */
package com.weldaza.sdk.threeDSecure;

import android.os.Parcel;
import android.os.Parcelable;

public class ECMPThreeDSecureShippingInfo implements Parcelable{

    /**
     * Every field is a String, so parceling uses only writeString and readString, which keep null
     * values.
     */
    private String type;
    private String deliveryTime;
    private String deliveryEmail;
    private String addressUsageIndicator;
    private String addressUsage;
    private String city;
    private String country;
    private String address;
    private String postal;
    private String regionCode;
    private String nameIndicator;

    public ECMPThreeDSecureShippingInfo() {
    }

    /**
     * Eleven positional String parameters of the same type: swapping two, such as city and
     * country, still compiles but stores each value in the wrong field.
     */
    public ECMPThreeDSecureShippingInfo(String type, String deliveryTime, String deliveryEmail,
                                        String addressUsageIndicator, String addressUsage, String city,
                                        String country, String address, String postal, String regionCode, String nameIndicator) {
        this.type = type;
        this.deliveryTime = deliveryTime;
        this.deliveryEmail = deliveryEmail;
        this.addressUsageIndicator = addressUsageIndicator;
        this.addressUsage = addressUsage;
        this.city = city;
        this.country = country;
        this.address = address;
        this.postal = postal;
        this.regionCode = regionCode;
        this.nameIndicator = nameIndicator;
    }

    public String getType() {
        return type;
    }

    public ECMPThreeDSecureShippingInfo setType(String type) {
        this.type = type;
        return this;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    /**
     * deliveryTime is kept as text; no time format is enforced.
     */
    public ECMPThreeDSecureShippingInfo setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
        return this;
    }

    public String getDeliveryEmail() {
        return deliveryEmail;
    }

    public ECMPThreeDSecureShippingInfo setDeliveryEmail(String deliveryEmail) {
        this.deliveryEmail = deliveryEmail;
        return this;
    }

    public String getAddressUsageIndicator() {
        return addressUsageIndicator;
    }

    public ECMPThreeDSecureShippingInfo setAddressUsageIndicator(String addressUsageIndicator) {
        this.addressUsageIndicator = addressUsageIndicator;
        return this;
    }

    public String getAddressUsage() {
        return addressUsage;
    }

    public ECMPThreeDSecureShippingInfo setAddressUsage(String addressUsage) {
        this.addressUsage = addressUsage;
        return this;
    }

    public String getCity() {
        return city;
    }

    public ECMPThreeDSecureShippingInfo setCity(String city) {
        this.city = city;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public ECMPThreeDSecureShippingInfo setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public ECMPThreeDSecureShippingInfo setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getPostal() {
        return postal;
    }

    public ECMPThreeDSecureShippingInfo setPostal(String postal) {
        this.postal = postal;
        return this;
    }

    public String getRegionCode() {
        return regionCode;
    }

    /**
     * This regionCode is separate from the customer's billingRegionCode; setting one leaves the
     * other unchanged.
     */
    public ECMPThreeDSecureShippingInfo setRegionCode(String regionCode) {
        this.regionCode = regionCode;
        return this;
    }

    public String getNameIndicator() {
        return nameIndicator;
    }

    public ECMPThreeDSecureShippingInfo setNameIndicator(String nameIndicator) {
        this.nameIndicator = nameIndicator;
        return this;
    }

    /**
     * Create parcel object
     */
    public static final Parcelable.Creator<ECMPThreeDSecureShippingInfo> CREATOR = new Parcelable.Creator<ECMPThreeDSecureShippingInfo>() {
        @Override
        public ECMPThreeDSecureShippingInfo createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor below.
            return new ECMPThreeDSecureShippingInfo(in);
        }

        @Override
        public ECMPThreeDSecureShippingInfo[] newArray(int size) {
            // The platform sizes this array when unparceling arrays; every entry starts null.
            return new ECMPThreeDSecureShippingInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order follows field declaration, and the Parcel constructor must read in
        // exactly this sequence, because a parcel of strings carries no field names. Inserting a
        // field in only one of the two places would shift every later value.
        dest.writeString(type);
        dest.writeString(deliveryTime);
        dest.writeString(deliveryEmail);
        dest.writeString(addressUsageIndicator);
        dest.writeString(addressUsage);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(address);
        dest.writeString(postal);
        dest.writeString(regionCode);
        dest.writeString(nameIndicator);
    }

    /**
     * Mirrors writeToParcel. For example, swapping the city and country reads would give each
     * field the other's value after a round trip.
     */
    protected ECMPThreeDSecureShippingInfo(Parcel in) {
        type = in.readString();
        deliveryTime = in.readString();
        deliveryEmail = in.readString();
        addressUsageIndicator = in.readString();
        addressUsage = in.readString();
        city = in.readString();
        country = in.readString();
        address = in.readString();
        postal = in.readString();
        regionCode = in.readString();
        nameIndicator = in.readString();
    }
}
