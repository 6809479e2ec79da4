/*
 * Redirect request body for the DOKU method, with endpoint path aps/doku/sale; it serializes as
 * sid, customer, payment_id and the inherited receipt_data, while the type and path stay out of
 * the JSON.
 */
package com.weldaza.sdk.entities.aps.redirect;

import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod;
import com.google.gson.annotations.SerializedName;

public class DokuWalletRedirectAPS extends RedirectAPSBase {

    private static final String URL = "aps/doku/sale";

    @SerializedName("sid")
    private final String sid;

    @SerializedName("customer")
    private final CustomerEntity customerEntity;

    @SerializedName("payment_id")
    private final String paymentId;

    /**
     * sid comes before paymentId; every field is final and is set only here.
     */
    public DokuWalletRedirectAPS(String sid, String paymentId, CustomerEntity customerEntity) {
        super(TypeMethod.DOKU, URL);

        this.sid = sid;
        this.paymentId = paymentId;
        this.customerEntity = customerEntity;

        // Invoked only once all fields hold their values.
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
