package com.weldaza.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.weldaza.sdk.threeDSecure.ECMPThreeDSecureInfo;
import com.google.android.gms.wallet.PaymentDataRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Used to pass information about payment to sdk.
 */
@SuppressWarnings("unused")
public class ECMPPaymentInfo implements Parcelable {
    /**
     * Sale is the default set by every constructor.
     */
    public enum ActionType {
        Sale, Auth, Tokenize, Verify
    }

    private final int projectId;
    private final String paymentId;
    private final long paymentAmount;
    private final String paymentDescription;
    private final String paymentCurrency;
    private final String customerId;
    private final String regionCode;
    private String signature;
    private String token;
    private String languageCode;
    private Integer bankId;
    private ActionType actionType;
    private ECMPRecurrentInfo ECMPRecurrentInfo;
    private List<ECMPScreenDisplayMode> ecmpScreenDisplayModeList;
    private ECMPAdditionalField[] ECMPAdditionalFields;
    private ECMPThreeDSecureInfo ecmpThreeDSecureInfo;
    private String merchantId;
    private String receiptData;
    private Boolean hideSavedWallets = false;
    private String forcePaymentMethod;
    private PaymentDataRequest paymentDataRequest;

    /**
     * Constructing entity with information about person who is going to pay.
     *
     * @param projectId          Unique merchant ID. Assigned by the payment provider.
     * @param paymentId          Unique payment ID. Assigned by merchant.
     * @param paymentAmount      Amount in tiyns (payment_amount / 100).
     * @param paymentCurrency    Payment currency code. 3 character alpha code
     * according to ISO 4217.
     * (e.g. RUB, USD, UAH).
     * @param paymentDescription This field can be used to describe the
     * payment in arbitrary form.
     * @param customerId         Unique ID for every end customer assigned by
     * merchant
     * @param regionCode         2 character alpha ISO 3166 Country Code
     */
    public ECMPPaymentInfo(int projectId, String paymentId, long paymentAmount,
                           String paymentCurrency, String paymentDescription,
                           String customerId, String regionCode) {
        // These defaults are shared by all constructors: Sale action, no signature, no additional
        // fields, the device locale's language, and an empty display-mode list that
        // addEcmpScreenDisplayMode appends to.
        this.projectId = projectId;
        this.paymentId = paymentId;
        this.paymentAmount = paymentAmount;
        this.paymentDescription = paymentDescription;
        this.paymentCurrency = paymentCurrency;
        this.customerId = customerId;
        this.regionCode = regionCode;
        signature = null;
        actionType = ActionType.Sale;
        ECMPAdditionalFields = new ECMPAdditionalField[0];
        languageCode = Locale.getDefault().getLanguage();
        receiptData = null;
        ecmpScreenDisplayModeList = new ArrayList<>();
    }

    /**
     * Constructing entity with information about order.
     *
     * @param projectId       Unique merchant ID. Assigned by the payment provider.
     * @param paymentId       Unique payment ID. Assigned by merchant.
     * @param paymentAmount   Amount in tiyns (payment_amount / 100).
     * @param paymentCurrency Payment currency code. 3 character alpha code
     *                        according to ISO 4217.
     *                        (e.g. RUB, USD, UAH).
     */
    @SuppressWarnings("WeakerAccess")
    public ECMPPaymentInfo(int projectId, String paymentId, long paymentAmount,
                           String paymentCurrency) {
        this.projectId = projectId;
        this.paymentId = paymentId;
        this.paymentAmount = paymentAmount;
        this.paymentDescription = null;
        this.paymentCurrency = paymentCurrency;
        this.customerId = null;
        this.regionCode = null;
        signature = null;
        actionType = ActionType.Sale;
        ECMPAdditionalFields = new ECMPAdditionalField[0];
        languageCode = Locale.getDefault().getLanguage();
        receiptData = null;
        ecmpScreenDisplayModeList = new ArrayList<>();
    }

    /**
     * Constructs only tokenizing payment entity.
     *
     * @param projectId       Unique merchant ID. Assigned by the payment provider.
     * @param paymentAmount   Amount in tiyns (payment_amount / 100).
     * @param paymentCurrency Payment currency code. 3 character alpha code
     *                        according to ISO 4217.
     *                        (e.g. RUB, USD, UAH).
     */
    public ECMPPaymentInfo(int projectId, long paymentAmount, String paymentCurrency) {
        // Without a payment id, payment_id is left out of the signature string.
        this.projectId = projectId;
        this.paymentId = null;
        this.paymentAmount = paymentAmount;
        this.paymentDescription = null;
        this.paymentCurrency = paymentCurrency;
        this.customerId = null;
        this.regionCode = null;
        signature = null;
        actionType = ActionType.Sale;
        ECMPAdditionalFields = new ECMPAdditionalField[0];
        languageCode = Locale.getDefault().getLanguage();
        receiptData = null;
        ecmpScreenDisplayModeList = new ArrayList<>();
    }

    /**
     * Restores the entity from a parcel.
     *
     * @param in Parcel
     */
    protected ECMPPaymentInfo(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them. A new field has to
        // go into both methods at the same position.
        projectId = in.readInt();
        paymentId = in.readString();
        paymentAmount = in.readLong();
        paymentDescription = in.readString();
        paymentCurrency = in.readString();
        customerId = in.readString();
        regionCode = in.readString();
        signature = in.readString();
        token = in.readString();
        bankId = (Integer) in.readValue(Integer.class.getClassLoader());
        actionType = (ActionType) in.readSerializable();
        ECMPRecurrentInfo = in.readParcelable(ECMPRecurrentInfo.class.getClassLoader());
        ECMPAdditionalFields = in.createTypedArray(ECMPAdditionalField.CREATOR);
        languageCode = in.readString();
        receiptData = in.readString();
        ecmpThreeDSecureInfo = in.readParcelable(ECMPThreeDSecureInfo.class.getClassLoader());
        hideSavedWallets = in.readByte() != 0;
        forcePaymentMethod = in.readString();
        ecmpScreenDisplayModeList = new ArrayList<>();
        in.readList(ecmpScreenDisplayModeList, ECMPScreenDisplayMode.class.getClassLoader());
        paymentDataRequest = in.readParcelable(PaymentDataRequest.class.getClassLoader());
        merchantId = in.readString();
    }

    public static final Creator<ECMPPaymentInfo> CREATOR = new Creator<ECMPPaymentInfo>() {
        @Override
        public ECMPPaymentInfo createFromParcel(Parcel in) {
            return new ECMPPaymentInfo(in);
        }

        @Override
        public ECMPPaymentInfo[] newArray(int size) {
            return new ECMPPaymentInfo[size];
        }
    };

    /**
     * Collects the signed parameters. Optional strings are added only when non-empty, so null and
     * "" sign the same. project_id, payment_amount and payment_currency are always present, and
     * hide_saved_wallets always appears as 1 or 0. Signature, bank id, action type, recurrent
     * info, receipt data and merchant id are never signed.
     */
    private static Map<String, Object> paramsForSignature(ECMPPaymentInfo paymentData) {

        Map<String, Object> map = new HashMap<>();

        map.put("project_id", paymentData.getProjectId());
        if (!TextUtils.isEmpty(paymentData.getPaymentId())) {
            map.put("payment_id", paymentData.getPaymentId());
        }
        map.put("payment_amount", paymentData.getPaymentAmount());
        if (!TextUtils.isEmpty(paymentData.getPaymentDescription())) {
            map.put("payment_description", paymentData.getPaymentDescription());
        }
        map.put("payment_currency", paymentData.getPaymentCurrency());
        if (!TextUtils.isEmpty(paymentData.getCustomerId())) {
            map.put("customer_id", paymentData.getCustomerId());
        }
        if (!TextUtils.isEmpty(paymentData.getRegionCode())) {
            map.put("region_code", paymentData.getRegionCode());
        }
        if (!TextUtils.isEmpty(paymentData.getToken())) {
            map.put("account_token", paymentData.getToken());
        }
        if (!TextUtils.isEmpty(paymentData.getLanguageCode())) {
            map.put("language_code", paymentData.getLanguageCode());
        }
        if (!TextUtils.isEmpty(paymentData.getForcePaymentMethod())) {
            map.put("force_payment_method", paymentData.getForcePaymentMethod());
        }
        map.put("hide_saved_wallets", paymentData.getHideSavedWallets() ? 1 : 0);
        return map;
    }

    /**
     * Unique merchant ID. Assigned by the payment provider.
     */
    public int getProjectId() {
        return projectId;
    }

    /**
     * Unique payment ID. Assigned by merchant.
     */
    public String getPaymentId() {
        return paymentId;
    }

    /**
     * Amount in tiyns (payment_amount / 100).
     */
    public long getPaymentAmount() {
        return paymentAmount;
    }

    /**
     * This field can be used to describe the payment in arbitrary form.
     */
    public String getPaymentDescription() {
        return paymentDescription;
    }

    /**
     * Payment currency code. 3 character alpha code according to
     * ISO 4217.
     * (e.g. RUB, USD, UAH).
     */
    public String getPaymentCurrency() {
        return paymentCurrency;
    }

    /**
     * Unique ID for every end customer assigned by merchant.
     */
    public String getCustomerId() {
        return customerId;
    }

    /**
     * 2 character alpha ISO 3166 Country Code.
     */
    public String getRegionCode() {
        return regionCode;
    }

    /**
     * Purchase signature.
     */
    public String getSignature() {
        return signature;
    }

    /**
     * @param signature Set purchase signature.
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Payment token.
     */
    public String getToken() {
        return token;
    }

    /**
     * @param token Set payment token.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Payment action type.
     */
    public ActionType getActionType() {
        return actionType;
    }

    /**
     * Information for payment by recurrent.
     */
    public ECMPRecurrentInfo getECMPRecurrentInfo() {
        return ECMPRecurrentInfo;
    }

    /**
     * @return ISO 639-1 2 chars language code.
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * @return Array of modes sdk screens.
     */
    public List<ECMPScreenDisplayMode> getEcmpScreenDisplayModes() {
        return ecmpScreenDisplayModeList;
    }

    /**
     * @param languageCode Language code, needed for sdk translations.
     */
    public void setLanguageCode(String languageCode) {
        // A null or empty code is ignored, so the locale default or the last valid code stays.
        if ((languageCode != null) && (!languageCode.isEmpty())) {
            this.languageCode = languageCode;
        }
    }

    /**
     * @return String in base64 with data required to send checks to customers.
     */
    public String getReceiptData() {
        return receiptData;
    }

    /**
     * @return Bank id for cardholder authorization.
     */
    public Integer getBankId() {
        return bankId;
    }

    /**
     * @param bankId Bank id for cardholder authorization.
     */
    public void setBankId(Integer bankId) {
        this.bankId = bankId;
    }

    /**
     * @param actionType action which will be done by sdk: ActionType.Sale / ActionType.Auth.
     */
    public void setAction(ActionType actionType) {
        this.actionType = actionType;
    }

    /**
     * Contains information about payment by recurrent.
     */
    public void setRecurrent(ECMPRecurrentInfo ECMPRecurrentInfo) {
        this.ECMPRecurrentInfo = ECMPRecurrentInfo;
    }

    /**
     * @param ecmpScreenDisplayMode values to choose which screen will be shown in sdk.
     */
    public void setEcmpScreenDisplayMode(List<ECMPScreenDisplayMode> ecmpScreenDisplayMode) {
        // The list is kept as given, so later addEcmpScreenDisplayMode calls append to that same
        // list.
        this.ecmpScreenDisplayModeList = ecmpScreenDisplayMode;
    }

    /**
     * @param ecmpScreenDisplayMode - value to choose screen in sdk, see ECMPScreenDisplayMode
     * @return ECMPPaymentInfo
     */
    public ECMPPaymentInfo addEcmpScreenDisplayMode(String ecmpScreenDisplayMode) {
        // A string that maps to no mode is dropped without error. Both overloads return this for
        // chaining.
        ECMPScreenDisplayMode mode = ECMPScreenDisplayMode.Companion.toMode(ecmpScreenDisplayMode);
        if (mode != null) {
            this.ecmpScreenDisplayModeList.add(mode);
        }
        return this;
    }

    /**
     * @param ecmpScreenDisplayMode - value to choose screen in sdk, see ECMPScreenDisplayMode
     * @return ECMPPaymentInfo
     */
    public ECMPPaymentInfo addEcmpScreenDisplayMode(ECMPScreenDisplayMode ecmpScreenDisplayMode) {
        this.ecmpScreenDisplayModeList.add(ecmpScreenDisplayMode);
        return this;
    }

    /**
     * @return Contains array of additional fields which will be added to sdk screen.
     */
    public ECMPAdditionalField[] getECMPAdditionalFields() {
        return ECMPAdditionalFields;
    }

    /**
     * @param ECMPAdditionalFields Set fields which are needed in payment to add them to additional fields form in sdk screen.
     */
    public void setECMPAdditionalFields(ECMPAdditionalField[] ECMPAdditionalFields) {
        this.ECMPAdditionalFields = ECMPAdditionalFields;
    }

    /**
     * @return Contains additional field which is needed for 3ds transactions.
     */
    public ECMPThreeDSecureInfo getEcmpThreeDSecureInfo() {
        return ecmpThreeDSecureInfo;
    }

    /**
     * @param receiptData - String in base64 with data required to send checks to customers.
     */
    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    /**
     * @param ecmpThreeDSecureInfo Set additional field which is needed for 3ds transactions.
     */
    public void setEcmpThreeDSecureInfo(ECMPThreeDSecureInfo ecmpThreeDSecureInfo) {
        this.ecmpThreeDSecureInfo = ecmpThreeDSecureInfo;
    }

    /**
     * @return Optional PaymentDataRequest object, required to start Google Pay.
     */
    public PaymentDataRequest getPaymentDataRequest() {
        return paymentDataRequest;
    }

    /**
     * @param paymentDataRequest Linked PaymentDataRequest object, required to start Google Pay.
     */
    public void setPaymentDataRequest(PaymentDataRequest paymentDataRequest) {
        this.paymentDataRequest = paymentDataRequest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format and must stay matched to ECMPPaymentInfo(Parcel).
        dest.writeInt(projectId);
        dest.writeString(paymentId);
        dest.writeLong(paymentAmount);
        dest.writeString(paymentDescription);
        dest.writeString(paymentCurrency);
        dest.writeString(customerId);
        dest.writeString(regionCode);
        dest.writeString(signature);
        dest.writeString(token);
        // writeValue marks null apart from a number, so an unset bank id reads back as null.
        dest.writeValue(bankId);

        dest.writeSerializable(actionType);
        dest.writeParcelable(ECMPRecurrentInfo, 0);
        dest.writeTypedArray(ECMPAdditionalFields, flags);
        dest.writeString(languageCode);
        dest.writeString(receiptData);
        dest.writeParcelable(ecmpThreeDSecureInfo, 0);
        dest.writeByte((byte) (hideSavedWallets ? 1 : 0));
        dest.writeString(forcePaymentMethod);
        dest.writeList(ecmpScreenDisplayModeList);
        dest.writeParcelable(paymentDataRequest, 0);
        dest.writeString(merchantId);
    }

    /**
     * @return Parameters line for create signature.
     */
    public String getParamsForSignature() {

        // Builds "key:value;" pairs with the keys in ascending order. For project 123, amount
        // 1000, currency USD, language en and wallets not hidden, the result is
        // "hide_saved_wallets:0;language_code:en;payment_amount:1000;payment_currency:USD;project_id:123".
        Map<String, Object> params = paramsForSignature(this);

        Set<String> keys = params.keySet();
        ArrayList<String> sortedKeys = new ArrayList<>(keys);
        // Natural String order, which is case-sensitive, so the signing side must sort keys the
        // same way.
        Collections.sort(sortedKeys);
        StringBuilder paramsStr = new StringBuilder();

        for (final String key : sortedKeys) {
            paramsStr
                    .append(key)
                    .append(":")
                    .append(Objects.requireNonNull(params.get(key)).toString())
                    .append(";");
        }

        // 3-D Secure values come after all main pairs. They are sorted only among themselves, each
        // with the "secure_info:" prefix, and are not merged into the main key order.
        if ((ecmpThreeDSecureInfo != null)) {
            List<String> secureParams = ecmpThreeDSecureInfo.getParamsForSignature();
            Collections.sort(secureParams);
            for (String value : secureParams) {
                paramsStr
                        .append("secure_info:")
                        .append(value)
                        .append(";");
            }
        }
        // Drops the final ";". project_id is always in the map, so the string is never empty at
        // this point.
        return paramsStr.substring(0, paramsStr.length() - 1);
    }

    public Boolean getHideSavedWallets() {
        return hideSavedWallets;
    }

    public void setHideSavedWallets(Boolean hideSavedWallets) {
        this.hideSavedWallets = hideSavedWallets;
    }

    public String getForcePaymentMethod() {
        return forcePaymentMethod;
    }

    public void setForcePaymentMethod(String forcePaymentMethod) {
        this.forcePaymentMethod = forcePaymentMethod;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
