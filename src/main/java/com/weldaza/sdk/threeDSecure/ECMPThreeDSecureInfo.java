/*
 * Bundles the customer and payment parts of a 3-D Secure request into one Parcelable and turns
 * them into the list of values used for a signature. getParamsForSignature builds a fresh mapper,
 * maps this object into a ThreeDSecureRequestObject and returns that object's list, so the mapper
 * decides what the list contains. Parceling writes payment before customer, and the Parcel
 * constructor reads in that same order.
 */
package com.weldaza.sdk.threeDSecure;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldaza.sdk.entities.init.threeDSecure.ThreeDSecureRequestObject;
import com.weldaza.sdk.threeDSecure.mapper.ThreeDSecureInfoToRequestObjectMapper;
import com.weldaza.sdk.threeDSecure.mapper.ThreeDSecureObjectMapper;

import java.util.List;

public class ECMPThreeDSecureInfo implements Parcelable {

    private ECMPThreeDSecureCustomerInfo threeDSecureCustomerInfo;

    private ECMPThreeDSecurePaymentInfo threeDSecurePaymentInfo;

    public ECMPThreeDSecureInfo() {
    }

    /**
     * Either part may be null; nothing here checks them.
     */
    public ECMPThreeDSecureInfo(ECMPThreeDSecureCustomerInfo threeDSecureCustomerInfo,
                                ECMPThreeDSecurePaymentInfo threeDSecurePaymentInfo) {
        this.threeDSecureCustomerInfo = threeDSecureCustomerInfo;
        this.threeDSecurePaymentInfo = threeDSecurePaymentInfo;
    }

    public ECMPThreeDSecureCustomerInfo getThreeDSecureCustomerInfo() {
        return threeDSecureCustomerInfo;
    }

    public ECMPThreeDSecureInfo setThreeDSecureCustomerInfo(ECMPThreeDSecureCustomerInfo threeDSecureCustomerInfo) {
        this.threeDSecureCustomerInfo = threeDSecureCustomerInfo;
        return this;
    }

    public ECMPThreeDSecurePaymentInfo getThreeDSecurePaymentInfo() {
        return threeDSecurePaymentInfo;
    }

    public ECMPThreeDSecureInfo setThreeDSecurePaymentInfo(ECMPThreeDSecurePaymentInfo threeDSecurePaymentInfo) {
        this.threeDSecurePaymentInfo = threeDSecurePaymentInfo;
        return this;
    }

    /**
     * Create parcel object
     */
    public static final Parcelable.Creator<ECMPThreeDSecureInfo> CREATOR = new Parcelable.Creator<ECMPThreeDSecureInfo>() {
        @Override
        public ECMPThreeDSecureInfo createFromParcel(Parcel in) {
            return new ECMPThreeDSecureInfo(in);
        }

        @Override
        public ECMPThreeDSecureInfo[] newArray(int size) {
            return new ECMPThreeDSecureInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Payment goes first even though customer is declared first; the constructor below relies
        // on this order.
        dest.writeParcelable(threeDSecurePaymentInfo,flags);
        dest.writeParcelable(threeDSecureCustomerInfo, flags);
    }

    protected ECMPThreeDSecureInfo(Parcel in) {
        // Each nested type's class loader lets readParcelable find that type's CREATOR.
        threeDSecurePaymentInfo = in.readParcelable(ECMPThreeDSecurePaymentInfo.class.getClassLoader());
        threeDSecureCustomerInfo = in.readParcelable(ECMPThreeDSecureCustomerInfo.class.getClassLoader());
    }

    /**
     * Makes a new mapper on each call; no mapper instance is kept between calls.
     */
    private static ThreeDSecureObjectMapper<ECMPThreeDSecureInfo> getMapper() {
        return new ThreeDSecureInfoToRequestObjectMapper();
    }

    /**
     * Maps the current field values on every call, so changes made through the setters show up in
     * the next list.
     */
    public List<String> getParamsForSignature() {
        ThreeDSecureObjectMapper<ECMPThreeDSecureInfo> mapper = getMapper();
        // The whole object goes to the mapper, including any parts left null.
        ThreeDSecureRequestObject secureRequestObject =  mapper.map(this);
        return secureRequestObject.getParamsForSignature();
}}
