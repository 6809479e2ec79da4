/*
 * Redirect request body for the YANDEX_MONEY method, with endpoint path aps/yandex-money/sale; it
 * is serialized as payment_id, sid, customer and the inherited receipt_data.
 */
package com.weldaza.sdk.entities.aps.redirect;

import com.weldaza.sdk.entities.customer.CustomerEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod;
import com.google.gson.annotations.SerializedName;

public class YandexMoneyRedirectAPS extends RedirectAPSBase {

    private static final String URL = "aps/yandex-money/sale";

    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("sid")
    private final String sid;

    @SerializedName("customer")
    private final CustomerEntity customerEntity;

    /**
     * Unlike the other APS requests here, this takes paymentId first and then sid; both are plain
     * strings, so a swapped call still compiles and sends the values under the wrong keys.
     */
    public YandexMoneyRedirectAPS(String paymentId, String sid, CustomerEntity customerEntity) {
        super(TypeMethod.YANDEX_MONEY, URL);
        this.paymentId = paymentId;
        this.sid = sid;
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
