/*
 * Redirect request body for the MALAYSIA bank method, with endpoint path banks/malaysian/sale;
 * besides the customer it also sends an account object, so the JSON holds sid, payment_id,
 * account, customer and receipt_data.
 */
package com.weldaza.sdk.entities.aps.redirect;

import com.weldaza.sdk.entities.aps.AccountAPS;
import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod;
import com.google.gson.annotations.SerializedName;

public class MalaysiaRedirectAPS extends RedirectAPSBase {

    private static final String URL = "banks/malaysian/sale";

    /**
     * Unannotated, so its JSON key is the field name sid.
     */
    private String sid;

    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("account")
    private AccountAPS accountAPS;

    @SerializedName("customer")
    private CustomerEntity customerEntity;

    /**
     * Arguments come in the order sid, paymentId, account, customer; each is stored as given, and
     * log runs once all four are set.
     */
    public MalaysiaRedirectAPS(String sid, String paymentId, AccountAPS accountAPS, CustomerEntity customerEntity) {
        super(TypeMethod.MALAYSIA, URL);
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
