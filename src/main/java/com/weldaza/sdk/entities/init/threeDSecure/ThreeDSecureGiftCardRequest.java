/*
 * Holds a gift-card amount, currency and count, and lists the ones that are set as "key:value"
 * strings for a signature. ThreeDSecurePaymentRequest nests it under "gift_card".
 */
package com.weldaza.sdk.entities.init.threeDSecure;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThreeDSecureGiftCardRequest {
    public final static String AMOUNT_CODE = "amount";
    public final static String CURRENCY_CODE = "currency";
    public final static String COUNT_CODE = "count";

    @SerializedName(AMOUNT_CODE)
    private Integer amount;

    @SerializedName(CURRENCY_CODE)
    private String currency;

    @SerializedName(COUNT_CODE)
    private Integer count;

    public ThreeDSecureGiftCardRequest(
            Integer amount,
            String currency,
            Integer count
    ){
            this.amount = amount;
            this.currency = currency;
            this.count = count;
    }

    public Integer getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * Output order is amount, count, currency rather than declaration order, and moving a check
     * changes the signed order. Example: amount 500, currency "" and count null give
     * ["amount:500"]. When nothing is set, it returns an immutable empty list instead of a new
     * ArrayList.
     */
    protected List<String> getParamsForSignature(){
        if (isEmptyParams()){
            return Collections.emptyList();
        }else{
            List<String> paramsString = new ArrayList<>();

            if (amount != null){
                paramsString.add(AMOUNT_CODE + ":" + amount);
            }
            if (count != null){
                paramsString.add(COUNT_CODE + ":" + count);
            }
            if (currency != null && !currency.isEmpty()){
                paramsString.add(CURRENCY_CODE + ":" + currency);
            }
            return paramsString;
        }
    }

    /**
     * True only when both Integers are null and currency is null or empty, so an amount or count
     * of 0 counts as set.
     */
    private boolean isEmptyParams(){
        return amount == null
                && count == null
                && (currency == null || currency.isEmpty());
    }
}
