/*
 * Sends the full card number text to the field manager after every edit, and the other two
 * callbacks do nothing.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card

import android.text.Editable
import android.text.TextWatcher

class PanTextWatcher(private val manager: CardHelper.CardFieldManager) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        // The whole current text is passed each time, not only the changed range.
        manager.handlePan(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
