/*
 * Allows at most two dots in a field by dropping new text that contains a dot once the existing
 * text already holds two.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card

import android.text.InputFilter
import android.text.Spanned

internal object DotSymbolFilter : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val count: Int = dest?.count { it == '.' } ?: 0
        // With dest "1.2" the count is 1, so a dot still passes; with "1.2.3" the count is 2, so a
        // typed "." becomes "".
        return if (count <= 1 || !source.subSequence(start, end).contains(".")) {
            source
        } else ""
    }
}
