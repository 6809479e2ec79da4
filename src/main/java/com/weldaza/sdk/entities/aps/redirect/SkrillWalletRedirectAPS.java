/*
 * Redirect request body for the SKRILL_WALLET method, with endpoint path aps/skrill-wallet/sale;
 * its JSON holds sid, payment_id, customer and the inherited receipt_data.
 */
package com.weldaza.sdk.entities.aps.redirect;

import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod;
import com.google.gson.annotations.SerializedName;

public class SkrillWalletRedirectAPS extends RedirectAPSBase {

    private static final String URL = "aps/skrill-wallet/sale";

    /**
     * Unannotated, so Gson writes it under the key sid.
     */
    private final String sid;

    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("customer")
    private final CustomerEntity customerEntity;

    /**
     * Arguments come in the order sid, paymentId, customer; log runs once all three are stored.
     */
    public SkrillWalletRedirectAPS(String sid, String paymentId, CustomerEntity customerEntity) {
        super(TypeMethod.SKRILL_WALLET, URL);

        this.sid = sid;
        this.paymentId = paymentId;
        this.customerEntity = customerEntity;

        log();
    }

    public String getSid() {
        return sid;
    }

    public CustomerEntity getCustomerEntity() {
        return customerEntity;
    }

    public String getPaymentId() {
        return paymentId;
    }

}
