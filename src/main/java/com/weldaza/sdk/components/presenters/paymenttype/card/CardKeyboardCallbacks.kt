/*
 * Turns the custom keyboard's callbacks into layout changes on the card form. While the keyboard
 * is open, the presenter's widest layout gets bottom padding. When a card field takes focus, its
 * bottom line shows the editing look. When the field loses focus, the line shows the default or
 * error look, chosen by that field's check in cardHelper.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card

import android.widget.EditText
import com.weldaza.sdk.components.keyboard.keyboard.CustomKeyboardCallbacks
import com.weldaza.sdk.components.presenters.paymenttype.card.PaymentTypeCardPresenter.BottomViewType
import kotlin.math.roundToInt

class CardKeyboardCallbacks(private val presenter: PaymentTypeCardPresenter, private val density: Float) : CustomKeyboardCallbacks {

    override fun onKeyboardStateChange(isShown: Boolean) {
        // The padding is 200 density-independent pixels rounded to whole pixels; at density 2.0
        // that is 400 px, and 0 once the keyboard closes.
        presenter.linearLayoutMaximumWidth?.setPadding(0, 0, 0, if (isShown) {
            (200 * density).roundToInt()
        } else {
            0
        })
    }

    override fun onFieldFocusChange(editText: EditText, isFocused: Boolean) {
        // The three field checks are separate ifs, so a focus change on any other field changes no
        // bottom view.
        if (editText == presenter.cardPan) {
            if (isFocused) {
                PaymentTypeCardPresenterSetup.setBottomView(
                    density,
                    presenter.viewBottomPan,
                    presenter.errorCardNumber,
                    BottomViewType.EDIT
                )
            } else {
                PaymentTypeCardPresenterSetup.setBottomView(
                    density,
                    presenter.viewBottomPan,
                    presenter.errorCardNumber,
                    if (presenter.cardHelper != null && presenter.cardHelper?.isPanValid() == true) {
                        BottomViewType.DEFAULT
                    } else {
                        BottomViewType.ERROR
                    }
                )
            }
        }
        if (editText == presenter.cardHolder) {
            if (isFocused) {
                PaymentTypeCardPresenterSetup.setBottomView(
                    density,
                    presenter.viewBottomHolder,
                    presenter.errorHolder,
                    BottomViewType.EDIT
                )
            } else {
                PaymentTypeCardPresenterSetup.setBottomView(
                    density,
                    presenter.viewBottomHolder,
                    presenter.errorHolder,
                    if (presenter.cardHelper != null && presenter.cardHelper?.isHolderValid() == true) {
                        BottomViewType.DEFAULT
                    } else {
                        BottomViewType.ERROR
                    }
                )
            }
        }
        if (editText == presenter.cardCvv) {
            if (isFocused) {
                PaymentTypeCardPresenterSetup.setBottomView(
                    density,
                    presenter.viewBottomCVV!!,
                    presenter.errorCVV!!,
                    BottomViewType.EDIT
                )
            } else {
                PaymentTypeCardPresenterSetup.setBottomView(
                    density,
                    presenter.viewBottomCVV!!,
                    presenter.errorCVV!!,
                    if (presenter.cardHelper != null && presenter.cardHelper?.isCvvValid() == true) {
                        BottomViewType.DEFAULT
                    } else {
                        BottomViewType.ERROR
                    }
                )
            }
        }
    }
}
