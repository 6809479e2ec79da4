/*
 * Holds the reply to a sale: a status string and a nested request object whose general part
 * carries the project and payment ids. The getters reach into those nested objects and return
 * placeholder values when a part is absent.
 */
package com.weldaza.sdk.entities.card;

import com.weldaza.sdk.entities.BaseResponse;
import com.google.gson.annotations.SerializedName;

public final class SaleResponse extends BaseResponse {

    @SerializedName("status")
    private final String status;

    @SerializedName("request")
    private final RequestResponseObject request;

    public SaleResponse(String status, RequestResponseObject request) {
        this.status = status;
        this.request = request;
    }

    public String getStatus() {
        return status;
    }

    public int getProjectid() {
        // Returns -1 when the general block is missing, so a reply that carries only request_id
        // yields -1.
        return (request.general != null) ? request.general.project_id : -1;
    }

    public String getRequestid() {
        // Falls back to a single space, not null, when request_id is absent.
        return (request.request_id != null) ? request.request_id : " ";

    }

    public String getPaymentid() {
        // Returns a single space only when general is missing; if general is present but
        // payment_id is absent, the result is null.
        return request.general != null ? request.general.payment_id : " ";

    }

    public final class RequestResponseObject {

        @SerializedName("general")
        private final GeneralResponseObject general;

        @SerializedName("request_id")
        private final String request_id;

        public RequestResponseObject(GeneralResponseObject general, String request_id) {
            this.general = general;
            this.request_id = request_id;
        }
    }

    public final class GeneralResponseObject {

        @SerializedName("project_id")
        private final int project_id;

        @SerializedName("payment_id")
        private final String payment_id;


        public GeneralResponseObject(int project_id, String payment_id) {
            this.project_id = project_id;
            this.payment_id = payment_id;
        }
    }
}
