/*
 * Draws a span in the theme's primary tint without an underline, and on click clears the selection
 * before calling the listener stored as the pair's second value.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card

import android.text.Selection
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.weldaza.sdk.components.ThemeManager

class LinkClickableSpan(private val link: Pair<*, *>) : ClickableSpan() {

    override fun onClick(view: View) {
        // The casts throw unless the span sits in a TextView whose text is Spannable.
        val tv = view as TextView
        // Collapsing the selection to offset 0 removes the highlight left on the tapped span.
        Selection.setSelection((tv.text as Spannable), 0)
        view.invalidate()
        (link.second as View.OnClickListener).onClick(view)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ThemeManager.getInstance().theme.primaryTintColor
        ds.isUnderlineText = false
    }

}
