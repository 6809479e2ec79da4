/*
 * Redirect request body for the QIWI wallet method, with endpoint path aps/qiwi/sale; alongside
 * sid, payment_id and customer it serializes an account object and the inherited receipt_data.
 */
package com.weldaza.sdk.entities.aps.redirect;

import com.weldaza.sdk.entities.aps.AccountAPS;
import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod;
import com.google.gson.annotations.SerializedName;

/**
 * QIWI Wallet redirect aps
 */
public class QIWIRedirectAPS extends RedirectAPSBase {

    /**
     * Static, so Gson skips it; the constructor hands it to the base as the endpoint path.
     */
    private static final String URL = "aps/qiwi/sale";

    private final String sid;

    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("account")
    private AccountAPS accountAPS;

    @SerializedName("customer")
    private final CustomerEntity customerEntity;

    /**
     * Takes sid, paymentId, account and customer in that order, and calls log only after storing
     * all four.
     */
    public QIWIRedirectAPS(String sid, String paymentId, AccountAPS accountAPS, CustomerEntity customerEntity) {
        super(TypeMethod.QIWI, URL);
        this.sid = sid;
        this.paymentId = paymentId;
        this.accountAPS = accountAPS;
        this.customerEntity = customerEntity;

        log();
    }

    public String getSid() {
        return sid;
    }

    public AccountAPS getAccountAPS() {
        return accountAPS;
    }

    public CustomerEntity getCustomerEntity() {
        return customerEntity;
    }

    public String getPaymentId() {
        return paymentId;
    }

}
