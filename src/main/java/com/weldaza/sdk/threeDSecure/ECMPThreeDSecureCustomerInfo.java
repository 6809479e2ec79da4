/*
 * Holds the customer details sent with a 3-D Secure request. These are three plain strings, a
 * billing region code, and nested account, shipping and result objects, each of which is itself
 * Parcelable. Setters return the same instance so calls can be chained, and nothing is checked, so
 * any field may stay null. The object crosses Android component boundaries through writeToParcel
 * and the Parcel constructor, which must read fields in exactly the order they were written.
 * Android looks up the CREATOR field to rebuild it.
 */
package com.weldaza.sdk.threeDSecure;

import android.os.Parcel;
import android.os.Parcelable;

public class ECMPThreeDSecureCustomerInfo implements Parcelable {

    private String addressMatch;
    private String homePhone;
    private String workPhone;
    private ECMPThreeDSecureAccountInfo accountInfo;
    private String billingRegionCode;
    private ECMPThreeDSecureShippingInfo shippingInfo;
    private ECMPThreeDSecureMpiResultInfo mpiResultInfo;

    /**
     * Leaves every field null; callers fill it through the chained setters.
     */
    public ECMPThreeDSecureCustomerInfo() {
    }

    /**
     * Sets only the three strings; the billing region and the three nested objects stay null and
     * are written to the parcel as nulls.
     */
    public ECMPThreeDSecureCustomerInfo(String addressMatch, String homePhone, String workPhone) {
        this.addressMatch = addressMatch;
        this.homePhone = homePhone;
        this.workPhone = workPhone;
    }

    /**
     * Parameter order differs from parcel order: the billing region comes before account info
     * here, while the parcel writes shipping, then the result, then account.
     */
    public ECMPThreeDSecureCustomerInfo(String addressMatch, String homePhone, String workPhone, String billingRegionCode, ECMPThreeDSecureAccountInfo accountInfo,
                                        ECMPThreeDSecureShippingInfo shippingInfo,
                                        ECMPThreeDSecureMpiResultInfo mpiResultInfo) {
        this.addressMatch = addressMatch;
        this.homePhone = homePhone;
        this.workPhone = workPhone;
        this.billingRegionCode = billingRegionCode;
        this.accountInfo = accountInfo;
        this.shippingInfo = shippingInfo;
        this.mpiResultInfo = mpiResultInfo;
    }

    public ECMPThreeDSecureShippingInfo getShippingInfo() {
        return shippingInfo;
    }

    /**
     * Returns this so setters can be chained, as in new
     * ECMPThreeDSecureCustomerInfo().setHomePhone(a).setShippingInfo(s).
     */
    public ECMPThreeDSecureCustomerInfo setShippingInfo(ECMPThreeDSecureShippingInfo shippingInfo) {
        this.shippingInfo = shippingInfo;
        return this;
    }

    public ECMPThreeDSecureMpiResultInfo getMpiResultInfo() {
        return mpiResultInfo;
    }

    public ECMPThreeDSecureCustomerInfo setMpiResultInfo(ECMPThreeDSecureMpiResultInfo mpiResultInfo) {
        this.mpiResultInfo = mpiResultInfo;
        return this;
    }

    public String getAddressMatch() {
        return addressMatch;
    }

    public ECMPThreeDSecureCustomerInfo setAddressMatch(String addressMatch) {
        this.addressMatch = addressMatch;
        return this;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public ECMPThreeDSecureCustomerInfo setHomePhone(String homePhone) {
        this.homePhone = homePhone;
        return this;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public ECMPThreeDSecureCustomerInfo setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
        return this;
    }

    public ECMPThreeDSecureAccountInfo getAccountInfo() {
        return accountInfo;
    }

    public ECMPThreeDSecureCustomerInfo setAccountInfo(ECMPThreeDSecureAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
        return this;
    }

    /**
     * Create parcel object
     */
    public static final Parcelable.Creator<ECMPThreeDSecureCustomerInfo> CREATOR = new Parcelable.Creator<ECMPThreeDSecureCustomerInfo>() {
        @Override
        public ECMPThreeDSecureCustomerInfo createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which reads fields in the order
            // writeToParcel wrote them.
            return new ECMPThreeDSecureCustomerInfo(in);
        }

        @Override
        public ECMPThreeDSecureCustomerInfo[] newArray(int size) {
            // Used by the platform when unparceling arrays; every entry starts null.
            return new ECMPThreeDSecureCustomerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four strings go first, then the nested objects in the order shipping, result, account.
        // The Parcel constructor reads this same order, so a new field must go at the same
        // position in both.
        dest.writeString(addressMatch);
        dest.writeString(homePhone);
        dest.writeString(workPhone);
        dest.writeString(billingRegionCode);
        // The flags are passed on to each nested object's own writeToParcel.
        dest.writeParcelable(shippingInfo,flags);
        dest.writeParcelable(mpiResultInfo,flags);
        dest.writeParcelable(accountInfo, flags);
    }

    /**
     * Reads back in writeToParcel's order. Each nested type uses its own class loader so
     * readParcelable can find that type's CREATOR.
     */
    protected ECMPThreeDSecureCustomerInfo(Parcel in) {
        addressMatch = in.readString();
        homePhone = in.readString();
        workPhone = in.readString();
        billingRegionCode = in.readString();
        shippingInfo = in.readParcelable(ECMPThreeDSecureShippingInfo.class.getClassLoader());
        mpiResultInfo = in.readParcelable(ECMPThreeDSecureMpiResultInfo.class.getClassLoader());
        accountInfo = in.readParcelable(ECMPThreeDSecureAccountInfo.class.getClassLoader());
    }

    public String getBillingRegionCode() {
        return billingRegionCode;
    }

    /**
     * Chainable like the other setters; the region code travels as the fourth string in the
     * parcel.
     */
    public ECMPThreeDSecureCustomerInfo setBillingRegionCode(String billingRegionCode) {
        this.billingRegionCode = billingRegionCode;
        return this;
    }
}
