/*
 * Holds the values the payment result screen shows: amount, currency, card number, payment id,
 * method name and error text. It also holds optional extras: customer name, valid date, QR code
 * link, barcode link and barcode number. With the no-arg constructor the first group starts as
 * empty strings and 0, while the extras start as null. Either other constructor overwrites the
 * defaults with whatever is passed, null included.
 */
package com.weldaza.sdk.components.presenters.result;

public class ResultInfo {

    /**
     * These defaults apply only when the no-arg constructor is used and no setter is called.
     */
    private String currency = "";
    private String error = "";
    private String cardNumber = "";
    private String paymentId = "";
    private String namePaymentMethod = "";
    /**
     * Read by the presenter and passed to `EcmpUtils.getFormattedAmount` before the currency is
     * appended.
     */
    private long amount = 0;

    /**
     * Optional extras, null unless set by the full constructor or a setter. The presenter shows
     * each one only when it is non-null and non-empty.
     */
    private String customerName;
    private String validDate;
    private String qrCode;
    private String barCodeLink;
    private String barCodeNumber;

    public ResultInfo() {
    }

    /**
     * `amount` is the last argument here, after the extras, unlike its place in the field order.
     */
    public ResultInfo(String currency, String error, String cardNumber, String paymentId, String namePaymentMethod, String customerName, String validDate, String qrCode, String barCodeLink, String barCodeNumber, long amount) {
        this.currency = currency;
        this.error = error;
        this.cardNumber = cardNumber;
        this.paymentId = paymentId;
        this.namePaymentMethod = namePaymentMethod;
        this.amount = amount;
        this.customerName = customerName;
        this.validDate = validDate;
        this.qrCode = qrCode;
        this.barCodeLink = barCodeLink;
        this.barCodeNumber = barCodeNumber;
    }

    /**
     * Leaves every optional extra null, so the result screen shows no customer name, valid date,
     * QR code or barcode.
     */
    public ResultInfo(String currency, String error, String cardNumber, String paymentId, String namePaymentMethod, long amount) {
        this.currency = currency;
        this.error = error;
        this.cardNumber = cardNumber;
        this.paymentId = paymentId;
        this.namePaymentMethod = namePaymentMethod;
        this.amount = amount;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getBarCodeLink() {
        return barCodeLink;
    }

    public void setBarCodeLink(String barCodeLink) {
        this.barCodeLink = barCodeLink;
    }

    public String getBarCodeNumber() {
        return barCodeNumber;
    }

    public void setBarCodeNumber(String barCodeNumber) {
        this.barCodeNumber = barCodeNumber;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getNamePaymentMethod() {
        return namePaymentMethod;
    }

    public void setNamePaymentMethod(String namePaymentMethod) {
        this.namePaymentMethod = namePaymentMethod;
    }

}
