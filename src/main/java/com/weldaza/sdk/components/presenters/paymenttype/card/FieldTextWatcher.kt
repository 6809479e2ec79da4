/*
 * Connects an EditText's text changes to a card field validator by forwarding the before-change
 * and after-change callbacks, while onTextChanged is left empty.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card

import android.text.Editable
import android.text.TextWatcher

class FieldTextWatcher(private val validator: CardHelper.FieldValidator) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        validator.beforeTextChangedInner(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * The live Editable is handed over, so edits the validator makes to s call this watcher again.
     */
    override fun afterTextChanged(s: Editable) {
        validator.afterTextChangedInner(s)
    }
}
