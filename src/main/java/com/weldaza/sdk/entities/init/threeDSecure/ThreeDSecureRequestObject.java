/*
 * Top-level 3-D Secure object that groups the payment, account, shipping and MPI-result parts with
 * a billing region code; Gson writes each under its annotated key. getParamsForSignature flattens
 * all parts into one list of colon-separated paths, taking each part's strings and prepending this
 * object's key for that part. Every part is optional: a null part, or one whose list is empty,
 * adds nothing.
 */
package com.weldaza.sdk.entities.init.threeDSecure;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ThreeDSecureRequestObject {
    /**
     * Each constant is both the Gson key of its field and the first segment of that part's
     * signature strings.
     */
    public final static  String PAYMENT_MERCHANT_RISK_CODE = "payment_merchant_risk";
    public final static String CUSTOMER_ACCOUNT_INFO_CODE = "customer_account_info";
    public final static String CUSTOMER_SHIPPING_CODE = "customer_shipping";
    public final static String CUSTOMER_MPI_RESULT_CODE = "customer_mpi_result";
    public final static String BILLING_REGION_CODE_CODE = "billing_region_code";

    @SerializedName(PAYMENT_MERCHANT_RISK_CODE)
    private ThreeDSecurePaymentRequest paymentMerchantRisk;

    @SerializedName(CUSTOMER_ACCOUNT_INFO_CODE)
    private ThreeDSecureCustomerAccountRequest customerAccountInfo;

    @SerializedName(CUSTOMER_SHIPPING_CODE)
    private ThreeDSecureShippingRequest customerShipping;

    @SerializedName(CUSTOMER_MPI_RESULT_CODE)
    private ThreeDSecureMpiResultRequest customerMpiResult;

    @SerializedName(BILLING_REGION_CODE_CODE)
    private String billingRegionCode;


    /**
     * Any argument may be null; values are stored as given, with no checks.
     */
    public ThreeDSecureRequestObject(ThreeDSecurePaymentRequest paymentMerchantRisk,
                                     ThreeDSecureCustomerAccountRequest customerAccountInfo,
                                     ThreeDSecureShippingRequest customerShipping,
                                     ThreeDSecureMpiResultRequest customerMpiResult,
                                     String billingRegionCode
                                     ){
        this.paymentMerchantRisk = paymentMerchantRisk;
        this.customerAccountInfo = customerAccountInfo;
        this.customerShipping = customerShipping;
        this.customerMpiResult = customerMpiResult;
        this.billingRegionCode = billingRegionCode;
    }


    public ThreeDSecurePaymentRequest getPaymentMerchantRisk() {
        return paymentMerchantRisk;
    }

    public ThreeDSecureCustomerAccountRequest getCustomerAccountInfo() {
        return customerAccountInfo;
    }

    public ThreeDSecureShippingRequest getCustomerShipping() {
        return customerShipping;
    }

    public ThreeDSecureMpiResultRequest getCustomerMpiResult() {
        return customerMpiResult;
    }

    public String getBillingRegionCode() {
        return billingRegionCode;
    }

    /**
     * Output order is billing_region_code, then payment_merchant_risk, customer_account_info,
     * customer_shipping and customer_mpi_result, and each part keeps its inner order. Example:
     * billingRegionCode "CA" and a payment with challengeIndicator "01" give
     * ["billing_region_code:CA", "payment_merchant_risk:payment:challenge_indicator:01"]. Returns
     * a new mutable list, empty when nothing is set.
     */
    public List<String> getParamsForSignature(){
        List<String> params = new ArrayList<>();

        if (billingRegionCode != null && !billingRegionCode.isEmpty()){
            params.add(BILLING_REGION_CODE_CODE + ":" + billingRegionCode);
        }
        // Each part's list is built once for the emptiness test and again for the loop. Both calls
        // must therefore return the same strings for the output to be consistent.
        if(paymentMerchantRisk != null && !paymentMerchantRisk.getParamsForSignature().isEmpty()){
            List<String> paymentMerchantRiskParams = paymentMerchantRisk.getParamsForSignature();

            for (String param : paymentMerchantRiskParams){
                params.add(PAYMENT_MERCHANT_RISK_CODE + ":" + param);
            }
        }
        if(customerAccountInfo != null && !customerAccountInfo.getParamsForSignature().isEmpty()){
            List<String> customerAccountInfoParams = customerAccountInfo.getParamsForSignature();

            for(String param: customerAccountInfoParams){
                params.add(CUSTOMER_ACCOUNT_INFO_CODE + ":" + param);
            }
        }
        if(customerShipping != null && !customerShipping.getParamsForSignature().isEmpty()){
            List<String> customerShippingParams = customerShipping.getParamsForSignature();

            for(String param : customerShippingParams){
                params.add(CUSTOMER_SHIPPING_CODE + ":" + param);
            }
        }
        // With the MPI example, the final string is
        // "customer_mpi_result:customer:mpi_result:acs_operation_id:a1", four segments before the
        // value.
        if(customerMpiResult != null && !customerMpiResult.getParamsForSignature().isEmpty()){
            List<String> customerMpiResultParams = customerMpiResult.getParamsForSignature();

            for(String param: customerMpiResultParams){
                params.add(CUSTOMER_MPI_RESULT_CODE + ":" + param);
            }
        }

       return params;
    }
}
