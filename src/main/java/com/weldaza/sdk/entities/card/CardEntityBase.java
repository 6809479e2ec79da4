package com.weldaza.sdk.entities.card;

/**
 * Common base type for the card payloads of a sale request.
 */
public class CardEntityBase {

    /**
     * SaleRequest holds its card as this type, so CardEntity, CardSavedEntity or CardTokenEntity
     * can be passed.
     */
    public CardEntityBase() {
    }
}
