/*
 * Immutable description of a saved payment account, mapped from JSON keys such as expiry_month and
 * expiry_year. The constructor sets every value once, and the getters only read them.
 */
package com.weldaza.sdk.entities.customer;

import com.google.gson.annotations.SerializedName;

public final class AccountEntity {

    @SerializedName("number")
    private final String number;
    @SerializedName("type")
    private final String type;
    @SerializedName("card_holder")
    private final String cardHolder;
    /**
     * Expiry month and year are kept as strings here, unlike the int fields of CardEntity.
     */
    @SerializedName("expiry_month")
    private final String month;
    @SerializedName("expiry_year")
    private final String year;
    /**
     * The id is a long, whereas AccountRemoveRequest takes the account id as a String.
     */
    @SerializedName("id")
    private final long id;

    public AccountEntity(String number, String type, String cardHolder, String month, String year, long id) {
        this.number = number;
        this.type = type;
        this.cardHolder = cardHolder;
        this.month = month;
        this.year = year;
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public long getId() {
        return id;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
