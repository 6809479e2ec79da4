/*
 * Deserialized reply for no-redirect methods: a top-level status sits beside a nested request
 * object that holds its own status and a general block with project and payment ids, and the
 * getters reach through that nesting.
 */
package com.weldaza.sdk.entities.aps.noredirect;

import com.weldaza.sdk.entities.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Базовый класс ответа по безредиректным методам
 */
public class NoRedirectResponse extends BaseResponse {

    @SerializedName("status")
    private final String status;

    @SerializedName("request")
    private final RequestResponseObject request;

    public NoRedirectResponse(String status, RequestResponseObject request) {
        this.status = status;
        this.request = request;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Throws NullPointerException when the reply had no request or general object; a missing
     * project_id reads as 0.
     */
    public int getProjectid() {
        return request.general.project_id;
    }

    /**
     * Returns the status nested inside request, not the top-level one that getStatus returns.
     */
    public String getGeneralStatus() {
        return request.status;
    }

    /**
     * Follows the same path as getProjectid, so the same null rules apply.
     */
    public String getPaymentid() {
        return request.general.payment_id;
    }

    public final class RequestResponseObject {

        @SerializedName("general")
        private final GeneralResponseObject general;

        @SerializedName("status")
        private final String status;


        public RequestResponseObject(GeneralResponseObject general, String status) {
            this.general = general;
            this.status = status;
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
