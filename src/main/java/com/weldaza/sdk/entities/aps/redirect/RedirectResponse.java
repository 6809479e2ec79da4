/*
 * Deserialized reply for redirect methods: a top-level status plus a nested request object that
 * holds a return URL and a general block with project and payment ids, which the getters read
 * through the nesting.
 */
package com.weldaza.sdk.entities.aps.redirect;

import com.weldaza.sdk.entities.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Базовый класс ответа по редиректным методам
 */
public class RedirectResponse extends BaseResponse {

    @SerializedName("status")
    private final String status;

    @SerializedName("request")
    private final RequestResponseObject request;

    public RedirectResponse(String status, RequestResponseObject request) {
        this.status = status;
        this.request = request;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Throws NullPointerException if the reply had no request or general object; an absent
     * project_id reads as 0.
     */
    public int getProjectid() {
        return request.general.project_id;
    }

    /**
     * Read from request.return_url; unlike the no-redirect reply, this request object has no
     * status of its own.
     */
    public String getReturnUrl() {
        return request.returnUrl;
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

        @SerializedName("return_url")
        private final String returnUrl;

        public RequestResponseObject(GeneralResponseObject general, String returnUrl) {
            this.general = general;
            this.returnUrl = returnUrl;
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
