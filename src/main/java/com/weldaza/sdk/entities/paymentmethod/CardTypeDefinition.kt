/*
 * Holds one recognized card type with the pattern and length bounds the server sent.
 */
package com.weldaza.sdk.entities.paymentmethod

data class CardTypeDefinition(
    val type: CardType,
    val regExp: String,
    val maxLength: Int,
    val minLength: Int
)
