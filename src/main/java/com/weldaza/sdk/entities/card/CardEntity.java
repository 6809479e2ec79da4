/*
 * Holds raw card details for a sale as an immutable value: the constructor sets each field once,
 * the getters only read them, and the SerializedName keys set the JSON names, such as card_holder
 * for the holder name.
 */
package com.weldaza.sdk.entities.card;

import com.google.gson.annotations.SerializedName;

public final class CardEntity extends CardEntityBase {
    @SerializedName("pan")
    private final String pan;
    @SerializedName("year")
    private final int year;
    @SerializedName("month")
    private final int month;
    @SerializedName("card_holder")
    private final String cardHolder;
    @SerializedName("cvv")
    private final String cvv;
    @SerializedName("save")
    private final boolean save;

    /**
     * Values are stored as given, and month and year are not range-checked, so callers must pass
     * valid numbers.
     */
    public CardEntity(String pan, int year, int month, String cardHolder, String cvv, boolean save) {
        this.pan = pan;
        this.year = year;
        this.month = month;
        this.cardHolder = cardHolder;
        this.cvv = cvv;
        this.save = save;
    }

    public String getPan() {
        return pan;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getCvv() {
        return cvv;
    }

    public boolean isSave() {
        return save;
    }
}
