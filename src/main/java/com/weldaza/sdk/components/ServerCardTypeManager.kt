/*
 * Detects a card type from a possibly spaced or masked card number by testing server-supplied
 * definitions in list order. Every public lookup goes through getCardType and reads fields of the
 * first definition that matches.
 */
package com.weldaza.sdk.components

import com.weldaza.sdk.entities.paymentmethod.CardTypeDefinition

class ServerCardTypeManager(
        private val cardTypes: List<CardTypeDefinition>, private
        val delayDetect: Boolean
) : CardTypeManager {

    override fun getCardTypeDefinition(pan: String): CardTypeDefinition?
    {
        return getCardType(pan)
    }

    override fun getNameCardType(pan: String): String? {
        return getCardType(pan)?.type?.name
    }

    override fun getResourceIdLogoCardType(pan: String): Int? {
        return getCardType(pan)?.type?.logo
    }

    override fun getCVVLength(pan: String): Int {
        // An unknown card defaults to a 3-digit CVV.
        return (getCardType(pan)?.type?.cvvLength ?: 3)
    }

    private fun getCardType(pan: String): CardTypeDefinition? {
        if (pan.isEmpty())
            return null
        val number = pan.replace(" ", "").replace("*", "")
        // With delayDetect on, fewer than six digits gives no type yet.
        if (delayDetect && number.length < 6)
            return null

        // The first regex that matches anywhere in the zero-padded number wins, so list order sets
        // priority. Example: with delayDetect off, "4111" against a minLength of 16 is tested as
        // "4111000000000000".
        for (cardType in cardTypes) {
            val regex = Regex(cardType.regExp)
            val value = getPanMaxLength(number, cardType.minLength)
            if (regex.containsMatchIn(value))
                return cardType
        }
        return null
    }

    private fun getPanMaxLength(pan: String, count: Int): String {
        var startPan = pan
        while (startPan.length < count)
            startPan += "0"
        return startPan
    }
}
