/*
 * Base for APS request bodies: a subclass passes its payment method type and relative endpoint
 * path, which stay out of the JSON as transient fields, and every subclass shares the receipt_data
 * field.
 */
package com.weldaza.sdk.entities.aps;

import com.weldaza.sdk.entities.BaseRequest;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Базовый класс для APS-запросов
 */
public class APSBase extends BaseRequest {

    @Expose(serialize = false)
    private transient TypeMethod type;

    @Expose(serialize = false)
    private transient String url;

    /**
     * Stays null unless setReceiptData is called; with Gson's default settings a null field is
     * omitted from the output.
     */
    @SerializedName("receipt_data")
    private String receiptData;

    public APSBase(TypeMethod type, String url) {
        this.type = type;
        this.url = url;
    }

    public TypeMethod getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

}
