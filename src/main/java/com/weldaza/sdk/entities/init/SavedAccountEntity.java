/*
 * Describes one saved payment account read from JSON, with getExpiry reading a card expiry from a
 * nested block and helper classes formatting the number or mapping it to an icon.
 */
package com.weldaza.sdk.entities.init;

import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.presenters.paymenttype.card.CardFieldParamsLogo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class SavedAccountEntity implements Serializable {

    @SerializedName("id")
    private final String id;

    @SerializedName("number")
    private final String number;

    @SerializedName("type")
    private final String type;

    /**
     * The constructor leaves token and additional null; they get values when the object is filled
     * from JSON.
     */
    @SerializedName("token")
    private String token;

    @SerializedName("additional")
    private AdditionalEntity additional;

    public SavedAccountEntity(String id, String number, String type) {
        this.id = id;
        this.number = number;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Returns "" unless the JSON had additional.card.expiry, so a block missing at any level is
     * not an error.
     */
    public String getExpiry() {
        if (additional != null && additional.card != null && additional.card.expiry != null) {
            return additional.card.expiry;
        }
        return "";
    }

    public String getNumberFormatted() {
        return EcmpUtils.getNumberFormatted(number);
    }

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    /**
     * The icon comes from matching the stored number through CardFieldParamsLogo.getByNumber with
     * false as its second argument.
     */
    public int getCardImgID(boolean isShowLightLogo) {
        CardFieldParamsLogo params = CardFieldParamsLogo.getByNumber(number, false);
        return params.iconExtra;
    }

    private class SavedCardEntity implements Serializable {
        @SerializedName("expiry")
        private String expiry;
    }

    private class AdditionalEntity implements Serializable {
        @SerializedName("card")
        private SavedCardEntity card;
    }
}
