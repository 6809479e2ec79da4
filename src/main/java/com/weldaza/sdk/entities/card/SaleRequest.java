/*
 * Builds the body of a sale request: the card payload, the customer, sid, an optional payment id,
 * recurring info and receipt data, each under its SerializedName key. Four constructors cover the
 * combinations of payment id and receipt data and leave the omitted values null. Each constructor
 * calls the inherited log() as its last step, once every field is assigned.
 */
package com.weldaza.sdk.entities.card;

import com.weldaza.sdk.ECMPRecurrentInfo;
import com.weldaza.sdk.entities.BaseRequest;
import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.google.gson.annotations.SerializedName;

public class SaleRequest extends BaseRequest {

    /**
     * Declared as the base type so that any card payload (raw, saved or token) can be sent under
     * the same card key.
     */
    @SerializedName("card")
    private final CardEntityBase card;

    @SerializedName("customer")
    private final CustomerEntity customer;

    @SerializedName("sid")
    private final String sid;

    @SerializedName("payment_id")
    private final String paymentId;

    @SerializedName("receipt_data")
    private final String receiptData;

    @SerializedName("recurring")
    private final ECMPRecurrentInfo recurrent;

    public SaleRequest(CardEntityBase card, CustomerEntity customer, String sid, String paymentId, ECMPRecurrentInfo recurrent, String receiptData) {
        this.card = card;
        this.customer = customer;
        this.sid = sid;
        // An empty payment id becomes null, while null and non-empty values pass through
        // unchanged: "" gives null and "p1" stays "p1".
        this.paymentId = paymentId == null || !paymentId.isEmpty() ? paymentId : null;
        this.recurrent = recurrent;
        this.receiptData = receiptData;
        log();
    }

    public SaleRequest(CardEntityBase card, CustomerEntity customer, String sid, String paymentId, ECMPRecurrentInfo recurrent) {
        this.card = card;
        this.customer = customer;
        this.sid = sid;
        this.paymentId = paymentId == null || !paymentId.isEmpty() ? paymentId : null;
        this.recurrent = recurrent;
        this.receiptData = null;
        log();
    }

    public SaleRequest(CardEntityBase card, CustomerEntity customer, String sid, ECMPRecurrentInfo recurrent) {
        this.card = card;
        this.customer = customer;
        this.sid = sid;
        this.recurrent = recurrent;
        // These constructors take no payment id, so it is always null here and skips the
        // empty-string check.
        this.paymentId = null;
        this.receiptData = null;
        log();
    }

    public SaleRequest(CardEntityBase card, CustomerEntity customer, String sid, ECMPRecurrentInfo recurrent, String receiptData) {
        this.card = card;
        this.customer = customer;
        this.sid = sid;
        this.recurrent = recurrent;
        this.receiptData = receiptData;
        this.paymentId = null;
        log();
    }

    public CardEntityBase getCard() {
        return card;
    }

    public CustomerEntity getCustomer() {
        return customer;
    }

    public String getSid() {
        return sid;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getReceiptData() {
        return receiptData;
    }
}
