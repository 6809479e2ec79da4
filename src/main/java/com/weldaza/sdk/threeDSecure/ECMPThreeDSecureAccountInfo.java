/*
 * Holds 3-D Secure account-history values in a form that can be written to an Android Parcel.
 * Values come in through the full constructor or through chained setters, each of which returns
 * this. The counts are Integer, so a value never set stays null rather than 0. writeToParcel and
 * the Parcel constructor must handle the fields in the same order with matching calls, and CREATOR
 * links that constructor into Android's unmarshalling.
 */
package com.weldaza.sdk.threeDSecure;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @hide
 */
public class ECMPThreeDSecureAccountInfo implements Parcelable {
    private String additional;
    private String ageIndicator;
    private String date;
    private String changeIndicator;
    private String changeDate;
    private String passChangeIndicator;
    private String passChangeDate;
    /**
     * These four are boxed so they can stay null when unset, which the writeValue and readValue
     * pair keeps across a Parcel round trip.
     */
    private Integer purchaseNumber;
    private Integer provisionAttempts;
    private Integer activityDay;
    private Integer activityYear;
    private String paymentAgeIndicator;
    private String paymentAge;
    private String suspiciousActivity;
    private String authMethod;
    private String authTime;
    private String authData;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public ECMPThreeDSecureAccountInfo() {
    }

    /**
     * The only way to set the four counts to null explicitly, since their setters take a primitive
     * int.
     */
    public ECMPThreeDSecureAccountInfo(String additional, String ageIndicator, String date, String changeIndicator, String changeDate, String passChangeIndicator, String passChangeDate, Integer purchaseNumber, Integer provisionAttempts, Integer activityDay, Integer activityYear, String paymentAgeIndicator, String paymentAge, String suspiciousActivity, String authMethod, String authTime, String authData) {
        this.additional = additional;
        this.ageIndicator = ageIndicator;
        this.date = date;
        this.changeIndicator = changeIndicator;
        this.changeDate = changeDate;
        this.passChangeIndicator = passChangeIndicator;
        this.passChangeDate = passChangeDate;
        this.purchaseNumber = purchaseNumber;
        this.provisionAttempts = provisionAttempts;
        this.activityDay = activityDay;
        this.activityYear = activityYear;
        this.paymentAgeIndicator = paymentAgeIndicator;
        this.paymentAge = paymentAge;
        this.suspiciousActivity = suspiciousActivity;
        this.authMethod = authMethod;
        this.authTime = authTime;
        this.authData = authData;
    }

    /**
     * Android looks up a public static field with exactly this name to rebuild instances from a
     * Parcel, so it must not be renamed or made non-static.
     */
    public static final Creator<ECMPThreeDSecureAccountInfo> CREATOR = new Creator<ECMPThreeDSecureAccountInfo>() {
        @Override
        public ECMPThreeDSecureAccountInfo createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which has to read in the order
            // writeToParcel writes.
            return new ECMPThreeDSecureAccountInfo(source);
        }

        @Override
        public ECMPThreeDSecureAccountInfo[] newArray(int size) {
            // Only allocates an array of null slots for Android to fill.
            return new ECMPThreeDSecureAccountInfo[size];
        }
    };

    public String getAdditional() {
        return additional;
    }

    public ECMPThreeDSecureAccountInfo setAdditional(String additional) {
        this.additional = additional;
        return this;
    }

    public String getAgeIndicator() {
        return ageIndicator;
    }

    public ECMPThreeDSecureAccountInfo setAgeIndicator(String ageIndicator) {
        this.ageIndicator = ageIndicator;
        return this;
    }

    public String getDate() {
        return date;
    }

    public ECMPThreeDSecureAccountInfo setDate(String date) {
        this.date = date;
        return this;
    }

    public String getChangeIndicator() {
        return changeIndicator;
    }

    public ECMPThreeDSecureAccountInfo setChangeIndicator(String changeIndicator) {
        this.changeIndicator = changeIndicator;
        return this;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public ECMPThreeDSecureAccountInfo setChangeDate(String changeDate) {
        this.changeDate = changeDate;
        return this;
    }

    public String getPassChangeIndicator() {
        return passChangeIndicator;
    }

    public ECMPThreeDSecureAccountInfo setPassChangeIndicator(String passChangeIndicator) {
        this.passChangeIndicator = passChangeIndicator;
        return this;
    }

    public String getPassChangeDate() {
        return passChangeDate;
    }

    public ECMPThreeDSecureAccountInfo setPassChangeDate(String passChangeDate) {
        this.passChangeDate = passChangeDate;
        return this;
    }

    public Integer getPurchaseNumber() {
        return purchaseNumber;
    }

    /**
     * Takes a primitive int that is autoboxed, so after a count is set this setter cannot clear it
     * back to null.
     */
    public ECMPThreeDSecureAccountInfo setPurchaseNumber(int purchaseNumber) {
        this.purchaseNumber = purchaseNumber;
        return this;
    }

    public Integer getProvisionAttempts() {
        return provisionAttempts;
    }

    public ECMPThreeDSecureAccountInfo setProvisionAttempts(int provisionAttempts) {
        this.provisionAttempts = provisionAttempts;
        return this;
    }

    public Integer getActivityDay() {
        return activityDay;
    }

    public ECMPThreeDSecureAccountInfo setActivityDay(int activityDay) {
        this.activityDay = activityDay;
        return this;
    }

    public Integer getActivityYear() {
        return activityYear;
    }

    public ECMPThreeDSecureAccountInfo setActivityYear(int activityYear) {
        this.activityYear = activityYear;
        return this;
    }

    public String getPaymentAgeIndicator() {
        return paymentAgeIndicator;
    }

    public ECMPThreeDSecureAccountInfo setPaymentAgeIndicator(String paymentAgeIndicator) {
        this.paymentAgeIndicator = paymentAgeIndicator;
        return this;
    }

    public String getPaymentAge() {
        return paymentAge;
    }

    public ECMPThreeDSecureAccountInfo setPaymentAge(String paymentAge) {
        this.paymentAge = paymentAge;
        return this;
    }

    public String getSuspiciousActivity() {
        return suspiciousActivity;
    }

    public ECMPThreeDSecureAccountInfo setSuspiciousActivity(String suspiciousActivity) {
        this.suspiciousActivity = suspiciousActivity;
        return this;
    }

    public String getAuthMethod() {
        return authMethod;
    }

    public ECMPThreeDSecureAccountInfo setAuthMethod(String authMethod) {
        this.authMethod = authMethod;
        return this;
    }

    public String getAuthTime() {
        return authTime;
    }

    public ECMPThreeDSecureAccountInfo setAuthTime(String authTime) {
        this.authTime = authTime;
        return this;
    }

    public String getAuthData() {
        return authData;
    }

    public ECMPThreeDSecureAccountInfo setAuthData(String authData) {
        this.authData = authData;
        return this;
    }

    @Override
    public int describeContents() {
        // Zero means the written data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order of the writes below is the wire format. Inserting, removing or reordering one
        // without the same change in the Parcel constructor shifts every later field.
        parcel.writeString(this.additional);
        parcel.writeString(this.ageIndicator);
        parcel.writeString(this.date);
        parcel.writeString(this.changeIndicator);
        parcel.writeString(this.changeDate);
        parcel.writeString(this.passChangeIndicator);
        parcel.writeString(this.passChangeDate);
        // writeValue marks null apart from a number, matching the readValue at the same position
        // in the Parcel constructor, so an unset count reads back as null.
        parcel.writeValue(this.purchaseNumber);
        parcel.writeValue(this.provisionAttempts);
        parcel.writeValue(this.activityDay);
        parcel.writeValue(this.activityYear);

        // The strings resume after the four counts, which matches the readString calls that follow
        // the readValue calls in the constructor.
        parcel.writeString(this.paymentAgeIndicator);
        parcel.writeString(this.paymentAge);
        parcel.writeString(this.suspiciousActivity);
        parcel.writeString(this.authMethod);
        parcel.writeString(this.authTime);
        parcel.writeString(this.authData);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Parcel keeps no field names, so
     * position alone decides which value lands where.
     */
    protected ECMPThreeDSecureAccountInfo(Parcel in) {
        additional = in.readString();
        ageIndicator = in.readString();
        date = in.readString();
        changeIndicator = in.readString();
        changeDate = in.readString();
        passChangeIndicator = in.readString();
        passChangeDate = in.readString();
        // readValue returns an Object, so the cast is needed. A null written by writeValue comes
        // back as null, and the cast keeps it null.
        purchaseNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        provisionAttempts = (Integer) in.readValue(Integer.class.getClassLoader());
        activityDay = (Integer) in.readValue(Integer.class.getClassLoader());
        activityYear = (Integer) in.readValue(Integer.class.getClassLoader());
        paymentAgeIndicator = in.readString();
        paymentAge = in.readString();
        suspiciousActivity = in.readString();
        authMethod = in.readString();
        authTime = in.readString();
        authData = in.readString();
    }
}
