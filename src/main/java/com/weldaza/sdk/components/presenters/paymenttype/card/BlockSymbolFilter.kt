/*
 * Rejects each inserted chunk of text unless the given regex finds a match somewhere inside it.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

internal class BlockSymbolFilter(private val pattern: Pattern) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // find() accepts a match anywhere, so one matching character lets the whole chunk through,
        // while returning the empty string discards the edit.
        return if (!pattern.matcher(source.subSequence(start, end)).find()) {
            ""
        } else source
    }
}
