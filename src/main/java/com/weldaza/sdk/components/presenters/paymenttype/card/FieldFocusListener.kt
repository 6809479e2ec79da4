/*
 * Forwards focus changes to a card field validator, then runs its validation whenever the field
 * holds text.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card

import android.text.Editable
import android.view.View

internal class FieldFocusListener(private val validator: CardHelper.FieldValidator) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        validator.onFocusChangeInner(v, hasFocus)
        val text: Editable = validator.mEditText.text
        // A blank field skips handleValidation, so focusing or leaving an empty field raises no
        // validation result.
        if (text.length > 0) {
            validator.handleValidation()
        }
    }
}
