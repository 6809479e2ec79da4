/*
 * Holds the account-history fields of a 3-D Secure request and turns the ones that are set into
 * "key:value" strings for a signature. Each field's Gson @SerializedName uses the same constant
 * that getParamsForSignature uses as its prefix, so the JSON key and the signed key always match.
 * There are no setters, so values come from the full constructor or from Gson filling the fields
 * by reflection. ThreeDSecureCustomerAccountRequest nests an instance under "account" and adds
 * further prefixes to each string on the way up.
 */
package com.weldaza.sdk.entities.init.threeDSecure;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ThreeDSecureAccountRequest {
    /**
     * Each constant does two jobs: it is the Gson key in the annotation below and the prefix in
     * getParamsForSignature. Editing one renames the JSON key and the signed key together.
     */
    static final String ADDITIONAL_CODE = "additional";
    static final String AGE_INDICATOR_CODE = "age_indicator";
    static final String DATE_CODE = "date";
    static final String CHANGE_INDICATOR_CODE = "change_indicator";
    static final String CHANGE_DATE_CODE = "change_date";
    static final String PASS_CHANGE_INDICATOR_CODE = "pass_change_indicator";
    static final String PASS_CHANGE_DATE_CODE = "pass_change_date";
    static final String PURCHASE_NUMBER_CODE = "purchase_number";
    static final String PROVISION_ATTEMPTS_CODE = "provision_attempts";
    static final String ACTIVITY_DAY_CODE = "activity_day";
    static final String ACTIVITY_YEAR_CODE = "activity_year";
    static final String PAYMENT_AGE_INDICATOR_CODE = "payment_age_indicator";
    static final String PAYMENT_AGE_CODE = "payment_age";
    static final String SUSPICIOUS_ACTIVITY_CODE = "suspicious_activity";
    static final String AUTH_METHOD_CODE = "auth_method";
    static final String AUTH_TIME_CODE = "auth_time";
    static final String AUTH_DATA_CODE = "auth_data";
    @SerializedName(ADDITIONAL_CODE)
    private String additional;
    @SerializedName(AGE_INDICATOR_CODE)
    private String ageIndicator;
    @SerializedName(DATE_CODE)
    private String date;
    @SerializedName(CHANGE_INDICATOR_CODE)
    private String changeIndicator;
    @SerializedName(CHANGE_DATE_CODE)
    private String changeDate;
    @SerializedName(PASS_CHANGE_INDICATOR_CODE)
    private String passChangeIndicator;
    @SerializedName(PASS_CHANGE_DATE_CODE)
    private String passChangeDate;
    /**
     * Count-like fields are Integer rather than int so that "not set" can be null and be left out
     * of the signature. A primitive would default to 0 and would always be emitted.
     */
    @SerializedName(PURCHASE_NUMBER_CODE)
    private Integer purchaseNumber;
    @SerializedName(PROVISION_ATTEMPTS_CODE)
    private Integer provisionAttempts;
    @SerializedName(ACTIVITY_DAY_CODE)
    private Integer activityDay;
    @SerializedName(ACTIVITY_YEAR_CODE)
    private Integer activityYear;
    @SerializedName(PAYMENT_AGE_INDICATOR_CODE)
    private String paymentAgeIndicator;
    @SerializedName(PAYMENT_AGE_CODE)
    private String paymentAge;
    @SerializedName(SUSPICIOUS_ACTIVITY_CODE)
    private String suspiciousActivity;
    @SerializedName(AUTH_METHOD_CODE)
    private String authMethod;
    @SerializedName(AUTH_TIME_CODE)
    private String authTime;
    @SerializedName(AUTH_DATA_CODE)
    private String authData;

    /**
     * Leaves every field null, so getParamsForSignature on such an instance returns an empty list.
     */
    public ThreeDSecureAccountRequest(){}

    /**
     * Arguments are stored as given, with no checks. Null or empty strings are allowed; they are
     * kept in the fields but drop out of the signature list.
     */
    public ThreeDSecureAccountRequest(String additional, String ageIndicator, String date,
                                      String changeIndicator, String changeDate, String passChangeIndicator,
                                      String passChangeDate, Integer purchaseNumber, Integer provisionAttempts,
                                      Integer activityDay, Integer activityYear, String paymentAgeIndicator,
                                      String paymentAge, String suspiciousActivity, String authMethod,
                                      String authTime, String authData){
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

    public String getAdditional() {
        return additional;
    }

    public String getAgeIndicator() {
        return ageIndicator;
    }

    public String getDate() {
        return date;
    }

    public String getChangeIndicator() {
        return changeIndicator;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public String getPassChangeIndicator() {
        return passChangeIndicator;
    }

    public String getPassChangeDate() {
        return passChangeDate;
    }

    public Integer getPurchaseNumber() {
        return purchaseNumber;
    }

    public Integer getProvisionAttempts() {
        return provisionAttempts;
    }

    public Integer getActivityDay() {
        return activityDay;
    }

    public Integer getActivityYear() {
        return activityYear;
    }

    public String getPaymentAgeIndicator() {
        return paymentAgeIndicator;
    }

    public String getPaymentAge() {
        return paymentAge;
    }

    public String getSuspiciousActivity() {
        return suspiciousActivity;
    }

    public String getAuthMethod() {
        return authMethod;
    }

    public String getAuthTime() {
        return authTime;
    }

    public String getAuthData() {
        return authData;
    }

    /**
     * Builds one "key:value" string per set field, following the order of the checks below, which
     * is the declaration order. Returns a new mutable list, possibly empty but never null.
     * Example: additional "x", date "", purchaseNumber 0 and everything else null gives
     * ["additional:x", "purchase_number:0"], because the empty date is skipped.
     */
    protected List<String> getParamsForSignature(){
        List<String> params = new ArrayList<>();

        // String fields pass only when they are non-null and non-empty, so an empty value is
        // treated the same as an unset one.
        if (additional != null && !additional.isEmpty()){
            params.add(ADDITIONAL_CODE + ":" + additional);
        }
        if (ageIndicator != null && !ageIndicator.isEmpty()){
            params.add(AGE_INDICATOR_CODE + ":" + ageIndicator);
        }
        if (date != null && !date.isEmpty()){
            params.add(DATE_CODE + ":" + date);
        }
        if (changeIndicator != null && !changeIndicator.isEmpty()){
            params.add(CHANGE_INDICATOR_CODE + ":" + changeIndicator);
        }
        if (changeDate != null && !changeDate.isEmpty()){
            params.add(CHANGE_DATE_CODE + ":" + changeDate);
        }
        if (passChangeIndicator != null && !passChangeIndicator.isEmpty()){
            params.add(PASS_CHANGE_INDICATOR_CODE + ":" + passChangeIndicator);
        }
        if (passChangeDate != null && !passChangeDate.isEmpty()){
            params.add(PASS_CHANGE_DATE_CODE + ":" + passChangeDate);
        }
        // Integer fields need only the null check, so zero and negative numbers are kept. For
        // example, provisionAttempts 0 yields "provision_attempts:0". The value is appended
        // through string concatenation of the Integer, giving its decimal form.
        if (purchaseNumber != null){
            params.add(PURCHASE_NUMBER_CODE + ":" + purchaseNumber);
        }
        if (provisionAttempts != null){
            params.add(PROVISION_ATTEMPTS_CODE + ":" + provisionAttempts);
        }
        if (activityDay != null){
            params.add(ACTIVITY_DAY_CODE + ":" + activityDay);
        }
        if (activityYear != null){
            params.add(ACTIVITY_YEAR_CODE + ":" + activityYear);
        }
        // The string checks resume here: the four Integer fields sit between the pass-change and
        // payment-age strings in the output, matching their position among the field declarations.
        if (paymentAgeIndicator != null && !paymentAgeIndicator.isEmpty()){
            params.add(PAYMENT_AGE_INDICATOR_CODE + ":" + paymentAgeIndicator);
        }
        if (paymentAge != null && !paymentAge.isEmpty()){
            params.add(PAYMENT_AGE_CODE + ":" + paymentAge);
        }
        if (suspiciousActivity != null && !suspiciousActivity.isEmpty()){
            params.add(SUSPICIOUS_ACTIVITY_CODE + ":" + suspiciousActivity);
        }
        if (authMethod != null && !authMethod.isEmpty()){
            params.add(AUTH_METHOD_CODE + ":" + authMethod);
        }
        if (authTime != null && !authTime.isEmpty()){
            params.add(AUTH_TIME_CODE + ":" + authTime);
        }
        // authData is the last check, so its string, when present, is always the final entry in
        // the list.
        if (authData != null && !authData.isEmpty()){
            params.add(AUTH_DATA_CODE + ":" + authData);
        }

        // The list order carries through unchanged into
        // ThreeDSecureRequestObject.getParamsForSignature, so reordering these checks reorders
        // that output too.
        return params;
    }
}
