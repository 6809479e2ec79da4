/*
 * Allows only one dash in a field by dropping new text that contains a dash once the existing text
 * already has one.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card

import android.text.InputFilter
import android.text.Spanned

internal object DashSymbolFilter : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // A null dest counts as zero dashes.
        val count: Int = dest?.count { it == '-' } ?: 0
        // With dest "12-3" the count is 1, so typing "-" returns "" and nothing is inserted.
        return if (count <= 0 || !source.subSequence(start, end).contains("-")) {
            source
        } else ""
    }
}
