/*
 * Holds the status string of an account-removal reply, mapped from the JSON key status and exposed
 * read-only.
 */
package com.weldaza.sdk.entities.customer;

import com.weldaza.sdk.entities.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class AccountRemoveResponse extends BaseResponse {

    @SerializedName("status")
    private final String status;

    public AccountRemoveResponse(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
