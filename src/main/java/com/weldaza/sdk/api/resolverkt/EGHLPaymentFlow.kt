/*
 * Five init getters each return a raw-string literal passed through trimIndent. The class holds no
 * state, and the companion factory only calls the no-argument constructor.
 */
package com.weldaza.sdk.api.resolverkt

/**
 * Responses for eGHL payment methods; each currently yields an empty string.
 */
class EGHLPaymentFlow {

    fun getInitMCash(): String {
        return """
        """.trimIndent()
    }

    fun getInitBoost(): String {
        return """
        """.trimIndent()
    }

    fun getInitBigc(): String {
        return """
        """.trimIndent()
    }

    fun getInitMalaysiaBank(): String {
        return """
        """.trimIndent()
    }

    fun getInitThailandBank(): String {
        return """
        """.trimIndent()
    }

    companion object {

        fun newInstance() = EGHLPaymentFlow()
    }

}
