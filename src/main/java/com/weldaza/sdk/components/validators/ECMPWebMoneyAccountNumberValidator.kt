/*
 * Checks an account number field: the value is valid only at exactly 12 characters, and inserted
 * text starting with a non-digit is dropped.
 */
package com.weldaza.sdk.components.validators

import android.text.Editable
import android.text.InputFilter

class ECMPWebMoneyAccountNumberValidator : ECMPValidatorBase() {

    private val maxLength = 12

    override fun isValid(text: String?) = !text.isNullOrEmpty() && text.length == maxLength

    override fun canChangeText(s: Editable?): Boolean {
        // Text up to 12 characters is always accepted; anything longer is left to the base class
        // rule.
        if (s.toString().length <= maxLength) return true
        return super.canChangeText(s)
    }

    override fun getInputFilter(): InputFilter? {
        return InputFilter { source, _, _, _, _, _ ->
            if (source.isNotEmpty() && !Character.isDigit(source[0])) ""
            else null
        }
    }
}
