package com.weldaza.sdk.components

import com.weldaza.sdk.entities.paymentmethod.CardTypeDefinition

/**
 * Resolves card properties from the card number typed so far, which may be a partial prefix.
 */
interface CardTypeManager {
    /**
     * Returns the matching definition, or null if no card type matches.
     */
    fun getCardTypeDefinition(pan: String): CardTypeDefinition?
    /**
     * Method return card type name
     *
     * @param pan prefix of card number
     * @return card type name, null if the card is unknown
     */
    fun getNameCardType(pan: String): String?

    /**
     * Method return card type logo
     *
     * @param pan prefix of card number
     * @return card logo resource id, null if the card is unknown
     */
    fun getResourceIdLogoCardType(pan: String): Int?

    /**
     * Method return CVV length
     *
     * @param pan prefix of card number
     * @return length of CVV code
     */
    fun getCVVLength(pan: String): Int

}
