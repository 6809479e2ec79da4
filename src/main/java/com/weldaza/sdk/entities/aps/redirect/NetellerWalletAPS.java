/*
 * Redirect request body for the NETELLER_WALLET method, with endpoint path aps/neteller/sale; it
 * sends sid, payment_id, an account object, customer and the inherited receipt_data.
 */
package com.weldaza.sdk.entities.aps.redirect;

import com.weldaza.sdk.entities.aps.AccountAPS;
import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod;
import com.google.gson.annotations.SerializedName;

public class NetellerWalletAPS extends RedirectAPSBase {

    /**
     * Static, so it is never serialized; the constructor passes it to the base as the endpoint
     * path.
     */
    private static final String URL = "aps/neteller/sale";

    /**
     * Unannotated, so its JSON key is the field name sid.
     */
    private final String sid;

    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("account")
    private final AccountAPS accountAPS;

    @SerializedName("customer")
    private final CustomerEntity customerEntity;

    /**
     * Arguments come in the order sid, paymentId, account, customer; log runs only after all four
     * fields are set.
     */
    public NetellerWalletAPS(String sid, String paymentId, AccountAPS accountAPS, CustomerEntity customerEntity) {
        super(TypeMethod.NETELLER_WALLET, URL);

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
