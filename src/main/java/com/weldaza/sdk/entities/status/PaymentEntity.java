/*
 * Holds a payment's state as read from a status response. Gson fills the fields by their
 * @SerializedName keys, and the Status enum maps the server's status strings to constants.
 * getGroupStatus folds those many statuses into the smaller GroupStatus set that callers branch
 * on, and getTryAgainAvailable is derived from it. Redirect details and the cascading flag can be
 * attached after construction through setters. Several getters stand in for missing data: a null
 * status reads as UNKNOWN, a null cascading flag as false and a null clarification array as an
 * empty array.
 */
package com.weldaza.sdk.entities.status;

import com.weldaza.sdk.components.d3s.AcsEntity;
import com.weldaza.sdk.entities.clarification.ClarificationEntity;
import com.weldaza.sdk.entities.customer.AccountEntity;
import com.google.gson.annotations.SerializedName;

public final class PaymentEntity {

    /**
     * High-order payment status
     */
    public enum GroupStatus {
        /**
         * Coarse outcome reached only through getGroupStatus. Several Status values share each
         * group, and FAIL also catches any status without its own case.
         */
        SUCCESS,
        FAIL,
        D3S,
        PROSESSING,
        TRY_AGAIN,
        DECLINE,
        CLARIFICATION
    }


    /**
     * Payment status
     */
    public enum Status {
        /**
         * Processing...
         */
        @SerializedName(value = "processing", alternate = "external processing")
        PROCESSING,
        /**
         * Redirect
         */
        @SerializedName(value = "awaiting redirect result")
        AWAITING_REDIRECT_RESULT,
        /**
         * 3DS
         */
        @SerializedName(value = "awaiting 3ds result")
        AWAITING_3DS_RESULT,
        /**
         * Awaiting capture
         */
        @SerializedName(value = "awaiting capture")
        AWAITING_CAPTURE,

        /**
         * Has no group case of its own, so it reaches FAIL together with the default branch.
         */
        @SerializedName(value = "canceled")
        CANCELED,
        /**
         * Successful
         */
        @SerializedName(value = "success")
        SUCCESS,
        /**
         * Declined
         */
        @SerializedName(value = "decline")
        DECLINE,
        /**
         * Try again
         */
        @SerializedName(value = "awaiting customer")
        AWAITING_CUSTOMER,
        /**
         * Awaiting clarification
         */
        @SerializedName(value = "awaiting clarification")
        AWAITING_CLARIFICATION,

        @SerializedName(value = "refund processing")
        REFUND_PROCESSING,

        @SerializedName(value = "reversal processing")
        REVERSAL_PROCESSING,

        @SerializedName(value = "refund reversal processing")
        REFUND_REVERSAL_PROCESSING,

        @SerializedName(value = "refunded")
        REFUNDED,

        @SerializedName(value = "reversed")
        REVERSED,

        @SerializedName(value = "partially refunded")
        PARTIALLY_REFUNDED,

        /**
         * Has no annotation, so Gson matches it only by the name "UNKNOWN". A status string that
         * matches no constant is read by Gson's enum adapter as null, and getStatus turns that
         * null into UNKNOWN.
         */
        UNKNOWN
    }

    @SerializedName(value = "status")
    private final Status status;

    @SerializedName(value = "purchase")
    private final String purchase;

    @SerializedName(value = "id")
    private final String id;

    @SerializedName(value = "date")
    private final String date;

    @SerializedName(value = "method")
    private final String method;

    @SerializedName(value = "description")
    private final String description;

    @SerializedName(value = "account")
    private final AccountEntity account;

    /**
     * A primitive, so an absent "sum" leaves 0 instead of null, and zero cannot be told apart from
     * missing.
     */
    @SerializedName(value = "sum")
    private final long sum;

    @SerializedName(value = "acs")
    private final AcsEntity acsEntity;

    @SerializedName(value = "type")
    private final String type;

    @SerializedName(value = "token")
    private final String token;

    @SerializedName(value = "clarification_fields")
    private final ClarificationEntity[] clarificationEntities;

    @SerializedName(value = "currency")
    private final String currency;

    /**
     * Not final, unlike the fields above, so setCascadingWithRedirect can replace it after
     * parsing.
     */
    @SerializedName(value = "cascading_with_redirect")
    private Boolean cascadingWithRedirect;

    /**
     * Neither redirect field carries an annotation, so Gson maps them by their field names.
     * Otherwise they are filled only through the setters.
     */
    private String redirectInfo;

    private RedirectInfo redirectInfoObject;

    public PaymentEntity(final Status status, final String purchase, final String id, final String date,
                         final String method, final String description, final AccountEntity account, final AcsEntity acsEntity,
                         final String token, final ClarificationEntity[] clarificationEntities, final long sum, String currency,
                         final Boolean cascadingWithRedirect, final String type) {
        this.status = status;
        this.purchase = purchase;
        this.id = id;
        this.date = date;
        this.method = method;
        this.description = description;
        this.account = account;
        this.acsEntity = acsEntity;
        this.token = token;
        this.clarificationEntities = clarificationEntities;
        this.sum = sum;
        this.type = type;
        this.currency = currency;
        this.cascadingWithRedirect = cascadingWithRedirect;
        // If Gson builds the instance instead, this constructor is skipped, because the class has
        // no no-arg constructor; redirectInfo then starts as null rather than "".
        this.redirectInfo = "";
        this.redirectInfoObject = null;
    }

    public GroupStatus getGroupStatus() {
        // Switches on getStatus, not on the field, so a null status cannot throw here. Example:
        // REFUNDED and AWAITING_CAPTURE both give SUCCESS, while UNKNOWN falls to default and
        // gives FAIL. A new Status constant added without a case also lands in FAIL.
        switch (getStatus()) {
            case SUCCESS:
            case REFUND_PROCESSING:
            case REVERSAL_PROCESSING:
            case REFUND_REVERSAL_PROCESSING:
            case REFUNDED:
            case REVERSED:
            case PARTIALLY_REFUNDED:
            case AWAITING_CAPTURE:
                return GroupStatus.SUCCESS;
            case PROCESSING:
            case AWAITING_REDIRECT_RESULT:
                return GroupStatus.PROSESSING;
            case AWAITING_3DS_RESULT:
                return GroupStatus.D3S;
            case AWAITING_CUSTOMER:
                return GroupStatus.TRY_AGAIN;
            case DECLINE:
                return GroupStatus.DECLINE;
            case AWAITING_CLARIFICATION:
                return GroupStatus.CLARIFICATION;
            case CANCELED:
            default:
                return GroupStatus.FAIL;
        }
    }

    public void setRedirectInfo(String redirectInfo) {
        this.redirectInfo = redirectInfo;
    }

    public void setRedirectInfoObject(RedirectInfo redirectInfoObject) {
        this.redirectInfoObject = redirectInfoObject;
    }

    public Status getStatus() {
        // Any caller that switches on getStatus can rely on it never being null.
        return status != null ? status : Status.UNKNOWN;
    }

    public long getSum() {
        return sum;
    }

    public void setCascadingWithRedirect(Boolean cascadingWithRedirect) {
        this.cascadingWithRedirect = cascadingWithRedirect;
    }

    public Boolean getCascadingWithRedirect() {
        // Never returns null, since null is mapped to false.
        return cascadingWithRedirect == null ? false : cascadingWithRedirect;
    }

    public String getPurchase() {
        return purchase;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getMethod() {
        return method;
    }

    public String getDescription() {
        return description;
    }

    public AccountEntity getAccount() {
        return account;
    }

    public boolean getTryAgainAvailable() {
        // True only for AWAITING_CUSTOMER, the single status grouped as TRY_AGAIN.
        return getGroupStatus() == GroupStatus.TRY_AGAIN;
    }

    public AcsEntity getAcs() {
        return acsEntity;
    }

    public String getToken() {
        return token;
    }

    public ClarificationEntity[] getClarificationEntities() {
        // When the field is null this builds a new zero-length array on each call; otherwise it
        // returns the stored array itself.
        return clarificationEntities != null ? clarificationEntities : new ClarificationEntity[0];
    }

    public String getCurrency() {
        return currency;
    }

    public String getRedirectInfo() {
        return redirectInfo;
    }

    public RedirectInfo getRedirectInfoObject() {
        return redirectInfoObject;
    }

    public String getType() {
        return type;
    }
}
