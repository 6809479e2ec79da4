/*
 * Builds a request to remove a saved account, sending the given id under saved_account_id along
 * with sid, and calls the inherited log() once both fields are set.
 */
package com.weldaza.sdk.entities.customer;

import com.weldaza.sdk.entities.BaseRequest;
import com.google.gson.annotations.SerializedName;

public class AccountRemoveRequest extends BaseRequest {

    @SerializedName("saved_account_id")
    private final String saved_account_id;

    @SerializedName("sid")
    private final String sid;


    public AccountRemoveRequest(String accountID, String sid) {
        this.saved_account_id = accountID;
        this.sid = sid;
        log();
    }
}
