/*
 * Card payload that names a stored card by its id, together with the CVV, serialized under the
 * keys id and cvv.
 */
package com.weldaza.sdk.entities.card;

import com.google.gson.annotations.SerializedName;

public class CardSavedEntity extends CardEntityBase {

    @SerializedName("cvv")
    private final String cvv;

    @SerializedName("id")
    private final String id;

    public CardSavedEntity(String cvv, String id) {
        this.cvv = cvv;
        this.id = id;
    }
}
