package com.weldaza.sdk.components.presenters.paymenttype.card

import android.widget.EditText
import kotlin.jvm.internal.Ref

class CardHelper3(   private val outer: CardHelper ,cvvLenght: Ref.IntRef ,editText: EditText,superParam3 : Int) : CardHelper.FieldValidator(editText,superParam3) {

    val cvvLenght=cvvLenght

    override fun validate(): Boolean {
        // Valid only when the CVV length exactly equals the expected length. The ref is read on
        // every call, so later writes to it apply immediately.
        return outer.cardCvv.length() == cvvLenght.element
    }
}
