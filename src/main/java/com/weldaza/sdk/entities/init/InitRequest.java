/*
 * Builds the request body for payment initialisation, each value in a final field under the JSON
 * key named by the matching constant. Values come from a payment-info object through
 * fromPaymentData or from one of two constructors, where the short one takes the language from the
 * device locale and leaves the other optional fields null. The full constructor passes every
 * string through getValue, so empty strings are stored as null, and then calls log.
 */
package com.weldaza.sdk.entities.init;

import android.text.TextUtils;

import com.weldaza.sdk.ECMPPaymentInfo;
import com.weldaza.sdk.entities.BaseRequest;
import com.weldaza.sdk.entities.init.threeDSecure.ThreeDSecureRequestObject;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public final class InitRequest extends BaseRequest {
    /**
     * Each constant is the JSON key for one field below, so changing a value changes the key that
     * field is serialized under.
     */
    public static final String PROJECT_ID = "project_id";
    public static final String PAYMENT_ID = "payment_id";
    public static final String PAYMENT_AMOUNT = "payment_amount";
    public static final String PAYMENT_DESCRIPTION = "payment_description";
    public static final String PAYMENT_CURRENCY = "payment_currency";
    public static final String CUSTOMER_ID = "customer_id";
    public static final String REGION_CODE = "region_code";
    public static final String SIGNATURE_CODE = "signature";
    public static final String TOKEN_CODE = "account_token";
    public static final String LANGUAGE_CODE = "language_code";
    public static final String FORCE_PAYMENT_METHOD_CODE = "force_payment_method";
    public static final String THREEDSECURE_INFO_CODE = "secure_info";
    public static final String HIDE_SAVE_WALLETS_CODE = "hide_saved_wallets";
    public static final String RECEIPT_DATA_CODE = "receipt_data";

    @SerializedName(PROJECT_ID)
    private final int projectId;
    @SerializedName(PAYMENT_ID)
    private final String paymentId;
    @SerializedName(PAYMENT_AMOUNT)
    private final long paymentAmount;
    @SerializedName(PAYMENT_DESCRIPTION)
    private final String paymentDescription;
    @SerializedName(PAYMENT_CURRENCY)
    private final String paymentCurrency;
    @SerializedName(CUSTOMER_ID)
    private final String customerId;
    @SerializedName(REGION_CODE)
    private final String regionCode;
    @SerializedName(SIGNATURE_CODE)
    private final String signature;
    @SerializedName(TOKEN_CODE)
    private final String token;
    @SerializedName(LANGUAGE_CODE)
    private final String languageCode;
    @SerializedName(FORCE_PAYMENT_METHOD_CODE)
    private final String forcePaymentMethod;
    /**
     * Boxed so it can stay null when the caller gives no value, unlike the primitive projectId and
     * paymentAmount.
     */
    @SerializedName(HIDE_SAVE_WALLETS_CODE)
    private final Boolean hideSavedWallets;
    @SerializedName(THREEDSECURE_INFO_CODE)
    private final ThreeDSecureRequestObject secureInfo;
    @SerializedName(RECEIPT_DATA_CODE)
    private final String receiptData;

    /**
     * Copies each value from paymentData, the receipt data included.
     */
    public static InitRequest fromPaymentData(ECMPPaymentInfo paymentData, ThreeDSecureRequestObject secureInfo) {
        // Arguments follow the full constructor's order, where receiptData comes before secureInfo
        // and hideSavedWallets is last; empty strings from paymentData still become null there.
        return new InitRequest(
                paymentData.getProjectId(),
                paymentData.getPaymentId(),
                paymentData.getPaymentAmount(),
                paymentData.getPaymentDescription(),
                paymentData.getPaymentCurrency(),
                paymentData.getCustomerId(),
                paymentData.getRegionCode(),
                paymentData.getSignature(),
                paymentData.getToken(),
                paymentData.getLanguageCode(),
                paymentData.getForcePaymentMethod(),
                paymentData.getReceiptData(),
                secureInfo,
                paymentData.getHideSavedWallets()
        );
    }

    /**
     * Create the InitRequest object using the default locale language
     *
     * @param projectId       the project id
     * @param paymentId       the payment id
     * @param paymentAmount   the payment amount
     * @param paymentCurrency the payment currency
     * @param signature       the signature
     */
    public InitRequest(int projectId, String paymentId, long paymentAmount, String paymentCurrency,
                       String signature, Boolean hideSavedWallets) {
        // The language is read when the object is built, e.g. "en" under an English default
        // locale; description, customer id, region, token, forced method, receipt data and
        // secureInfo are all null.
        this(projectId, paymentId, paymentAmount, null, paymentCurrency,
                null, null, signature, null, Locale.getDefault().getLanguage(),
                null, null, null, hideSavedWallets);
    }

    public InitRequest(int projectId, String paymentId, long paymentAmount, String paymentDescription,
                       String paymentCurrency, String customerId, String regionCode, String signature,
                       String token, String languageCode, String forcePaymentMethod, String receiptData, ThreeDSecureRequestObject secureInfo,
                       Boolean hideSavedWallets) {
        this.projectId = projectId;
        this.paymentId = getValue(paymentId);
        this.paymentAmount = paymentAmount;
        this.paymentDescription = getValue(paymentDescription);
        this.paymentCurrency = getValue(paymentCurrency);
        this.customerId = getValue(customerId);
        this.regionCode = getValue(regionCode);
        this.signature = getValue(signature);
        this.token = getValue(token);
        this.languageCode = getValue(languageCode);
        this.forcePaymentMethod = getValue(forcePaymentMethod);
        this.receiptData = getValue(receiptData);
        this.secureInfo = secureInfo;
        this.hideSavedWallets = hideSavedWallets;
        // Called only after every field is assigned; moved earlier, it would run while later
        // fields still hold their default values.
        this.log();
    }

    /**
     * TextUtils.isEmpty is true for null and for length zero, so "" and null both map to null,
     * while a blank " " is kept as is.
     */
    private String getValue(String value) {
        if (TextUtils.isEmpty(value))
            return null;
        return value;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public long getPaymentAmount() {
        return paymentAmount;
    }

    public String getPaymentDescription() {
        return paymentDescription;
    }

    public String getPaymentCurrency() {
        return paymentCurrency;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getSignature() {
        return signature;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getForcePaymentMethod() {
        return forcePaymentMethod;
    }
}
