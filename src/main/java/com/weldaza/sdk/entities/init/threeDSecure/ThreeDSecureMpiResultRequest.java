/*
 * Builds the MPI-result part of a 3-D Secure request: three strings nested as customer then
 * mpi_result in the JSON, with the same nesting in the signature strings. The constructor always
 * creates both Customer and MpiResult, so the customer.mpiResult chain read by
 * getParamsForSignature is filled on instances made through it. Here the "mpi_result:" prefix is
 * added inside MpiResult itself, while "customer:" is added by the outer class.
 */
package com.weldaza.sdk.entities.init.threeDSecure;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThreeDSecureMpiResultRequest {
    private static final String OBJECT_NAME = "customer";

    @SerializedName(OBJECT_NAME)
    private Customer customer;

    public ThreeDSecureMpiResultRequest(String acsOperationId, String authenticationFlow, String authenticationTimestamp){
        this.customer = new Customer(new MpiResult(acsOperationId, authenticationFlow, authenticationTimestamp));
    }

    /**
     * Customer has no signature method of its own; the outer getParamsForSignature reads its
     * mpiResult field directly.
     */
    class Customer{
        /**
         * Reuses MpiResult.OBJECT_NAME, so the JSON key and the "mpi_result" signature segment
         * come from one constant.
         */
        @SerializedName(MpiResult.OBJECT_NAME)
        private MpiResult mpiResult;

        public Customer(MpiResult mpiResult) {
            this.mpiResult = mpiResult;
        }
    }

    class MpiResult{
        private static final String OBJECT_NAME = "mpi_result";
        private static final String ACS_OPERATION_ID_CODE = "acs_operation_id";
        private static final String AUTHENTICATION_FLOW_CODE = "authentication_flow";
        private static final String AUTHENTICATION_TIMESTAMP_CODE = "authentication_timestamp";

        @SerializedName(ACS_OPERATION_ID_CODE)
        private String acsOperationId;

        @SerializedName(AUTHENTICATION_FLOW_CODE)
        private String authenticationFlow;

        @SerializedName(AUTHENTICATION_TIMESTAMP_CODE)
        private String authenticationTimestamp;

        /**
         * Leaves all three strings null, so isEmptyParams returns true and the signature list is
         * empty.
         */
        MpiResult(){}

        MpiResult(String acsOperationId, String authenticationFlow, String authenticationTimestamp){
            this.acsOperationId = acsOperationId;
            this.authenticationFlow = authenticationFlow;
            this.authenticationTimestamp = authenticationTimestamp;
        }

        public String getAcsOperationId() {
            return acsOperationId;
        }

        public String getAuthenticationFlow() {
            return authenticationFlow;
        }

        public String getAuthenticationTimestamp() {
            return authenticationTimestamp;
        }

        /**
         * Each set value becomes "mpi_result:key:value". Example: acsOperationId "a1" with the
         * others null gives ["mpi_result:acs_operation_id:a1"]. When all three are unset, an
         * immutable empty list is returned.
         */
        protected List<String> getParamsForSignature(){
            if(isEmptyParams()){
                return Collections.emptyList();
            }else{
                List<String> params = new ArrayList<>();
                String objName = OBJECT_NAME + ":";

                if (acsOperationId != null && !acsOperationId.isEmpty()){
                    params.add(objName + ACS_OPERATION_ID_CODE + ":" + acsOperationId);
                }
                if (authenticationFlow != null && !authenticationFlow.isEmpty()){
                    params.add(objName + AUTHENTICATION_FLOW_CODE + ":" + authenticationFlow);
                }
                if (authenticationTimestamp != null && !authenticationTimestamp.isEmpty()){
                    params.add(objName + AUTHENTICATION_TIMESTAMP_CODE + ":" + authenticationTimestamp);
                }
                return params;
            }
        }

        /**
         * True only when all three strings are null or empty, which is the same test each add
         * below applies field by field.
         */
        private boolean isEmptyParams(){
            return  (acsOperationId == null || acsOperationId.isEmpty())
                    && (authenticationFlow == null || authenticationFlow.isEmpty())
                    && (authenticationTimestamp == null || authenticationTimestamp.isEmpty());
        }
    }

    /**
     * Prefixes "customer:", so the example becomes "customer:mpi_result:acs_operation_id:a1". With
     * nothing set, the loop adds nothing and a new empty ArrayList is returned. This path needs
     * customer and its mpiResult to be non-null; the constructor sets both.
     */
    protected List<String> getParamsForSignature(){
        List<String> params = new ArrayList<>();

        for(String param: this.customer.mpiResult.getParamsForSignature()){
            params.add(OBJECT_NAME + ":" + param);
        }

        return params;
    }

    public Customer getCustomer() {
        return customer;
    }
}
