/*
 * Request body for the BIGC method, with endpoint path cash/bigccash/sale and no redirect step;
 * its JSON holds sid, payment_id and customer plus the inherited receipt_data.
 */
package com.weldaza.sdk.entities.aps.noredirect;

import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod;
import com.google.gson.annotations.SerializedName;

public class BigcAPS extends NoRedirectAPSBase {

    private static final String URL = "cash/bigccash/sale";

    /**
     * Has no SerializedName, so Gson writes it under the field name sid.
     */
    private String sid;

    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("customer")
    private CustomerEntity customerEntity;

    public BigcAPS(String sid, String paymentId, CustomerEntity customerEntity) {
        super(TypeMethod.BIGC, URL);

        this.sid = sid;
        this.paymentId = paymentId;
        this.customerEntity = customerEntity;

        // Called last, once every field has been assigned.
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
