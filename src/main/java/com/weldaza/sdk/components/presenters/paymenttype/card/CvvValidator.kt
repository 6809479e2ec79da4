/*
 * Checks the CVV field by comparing its length with a value held in a shared mutable reference.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card

import android.widget.EditText
import kotlin.jvm.internal.Ref

class CvvValidator(private val helper: CardHelper, private val cvvLength: Ref.IntRef, editText: EditText, maxLength: Int) : CardHelper.FieldValidator(editText, maxLength) {

    override fun validate(): Boolean {
        // The element is read on every call, so a later change to cvvLength applies at once.
        return helper.cardCvv.length() == cvvLength.element
    }
}
