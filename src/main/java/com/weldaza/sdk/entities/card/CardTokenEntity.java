/*
 * Card payload carrying a CVV and an account token, with the token serialized under the key
 * account_token rather than token.
 */
package com.weldaza.sdk.entities.card;

import com.google.gson.annotations.SerializedName;

public class CardTokenEntity extends CardEntityBase {

    @SerializedName("cvv")
    private final String cvv;

    @SerializedName("account_token")
    private final String token;

    public CardTokenEntity(String cvv, String token) {
        this.cvv = cvv;
        this.token = token;
    }
}
