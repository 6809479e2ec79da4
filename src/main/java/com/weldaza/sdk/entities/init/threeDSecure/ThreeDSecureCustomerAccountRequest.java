/*
 * Wraps customer contact fields and a ThreeDSecureAccountRequest under a single "customer" key,
 * both in the Gson JSON shape and in the signature strings. The public constructor always builds
 * the inner Customer, so customer is set on every instance made through it. Signature strings are
 * built bottom-up: the account's strings get "account:" in Customer, every Customer string then
 * gets "customer:" here, and ThreeDSecureRequestObject adds its own key on top.
 */
package com.weldaza.sdk.entities.init.threeDSecure;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThreeDSecureCustomerAccountRequest {
    private static final String OBJECT_NAME = "customer";

    @SerializedName(OBJECT_NAME)
    private Customer customer;

    public ThreeDSecureCustomerAccountRequest(String addressMatch, String homePhone, String workPhone, ThreeDSecureAccountRequest account){
        this.customer = new Customer(addressMatch, homePhone, workPhone, account);
    }

    /**
     * Customer is a non-static inner class, so each instance is tied to its enclosing request.
     * Only the outer constructor creates one.
     */
    private class Customer {
        private static final String ADDRESS_MATCH_CODE = "address_match";
        private static final String HOME_PHONE_CODE = "home_phone";
        private static final String WORK_PHONE_CODE = "work_phone";
        private static final String ACCOUNT_CODE = "account";

        @SerializedName(ADDRESS_MATCH_CODE)
        private String addressMatch;

        @SerializedName(HOME_PHONE_CODE)
        private String homePhone;

        @SerializedName(WORK_PHONE_CODE)
        private String workPhone;

        @SerializedName(ACCOUNT_CODE)
        private ThreeDSecureAccountRequest account;

        Customer(String addressMatch, String homePhone, String workPhone, ThreeDSecureAccountRequest account){
            this.addressMatch = addressMatch;
            this.homePhone = homePhone;
            this.workPhone = workPhone;
            this.account = account;
        }

        @SerializedName(ADDRESS_MATCH_CODE)
        public String getAddressMatch() {
            return addressMatch;
        }

        @SerializedName(ADDRESS_MATCH_CODE)
        public void setAddressMatch(String value) {
            this.addressMatch = value;
        }

        @SerializedName(HOME_PHONE_CODE)
        public String getHomePhone() {
            return homePhone;
        }

        @SerializedName(HOME_PHONE_CODE)
        public void setHomePhone(String value) {
            this.homePhone = value;
        }

        @SerializedName(WORK_PHONE_CODE)
        public String getWorkPhone() {
            return workPhone;
        }

        @SerializedName(WORK_PHONE_CODE)
        public void setWorkPhone(String value) {
            this.workPhone = value;
        }

        @SerializedName(ACCOUNT_CODE)
        public ThreeDSecureAccountRequest getAccount() {
            return account;
        }

        @SerializedName(ACCOUNT_CODE)
        public void setAccount(ThreeDSecureAccountRequest value) {
            this.account = value;
        }

        /**
         * Emits address_match, home_phone and work_phone, then the account's strings, skipping
         * null or empty values. Example: homePhone "123" and an account with only date "d" give
         * ["home_phone:123", "account:date:d"].
         */
        protected List<String> getParamsForSignature(){
            List<String> params = new ArrayList<>();

            if (addressMatch != null && !addressMatch.isEmpty()){
                params.add(ADDRESS_MATCH_CODE + ":" + addressMatch);
            }
            if (homePhone != null && !homePhone.isEmpty()){
                params.add(HOME_PHONE_CODE + ":" + homePhone);
            }
            if (workPhone != null && !workPhone.isEmpty()){
                params.add(WORK_PHONE_CODE + ":" + workPhone);
            }
            // The null test guards the call on account, and an account with no set fields
            // contributes nothing. The account's list is built once for this test and again for
            // the loop below.
            if (account != null && !account.getParamsForSignature().isEmpty()){
                List<String> accountParams = new ArrayList<>();
                for (String p: account.getParamsForSignature()){
                    accountParams.add(ACCOUNT_CODE + ":" + p);
                }
                params.addAll(accountParams);
            }

            return params;
        }
    }

    /**
     * Adds "customer:" to each Customer string, so the example becomes ["customer:home_phone:123",
     * "customer:account:date:d"]. With nothing set, it returns Collections.emptyList(), which is
     * immutable, so callers must not add to the result.
     */
    protected List<String> getParamsForSignature(){
        List<String> paramsCustomer = customer.getParamsForSignature();

        if(!paramsCustomer.isEmpty()){
            List<String> params = new ArrayList<>();
            for (String p: paramsCustomer){
                params.add(OBJECT_NAME + ":" + p);
            }
            return params;
        }else{
            return Collections.emptyList();
        }
    }
}
