/*
 * View helpers for the keyboard components: dp to pixels by display density, and a text field's
 * line mode and length limit.
 */
package com.weldaza.sdk.components.keyboard.utilities

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import kotlin.math.roundToInt

object ComponentUtils {

    /**
     * Rounds to nearest with ties up, e.g. 3 dp at density 1.5 gives 5 px.
     */
    fun dpToPx(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density).roundToInt()

    /**
     * Single or multi line, and no more than maxCharacters characters.
     */
    fun configureTextField(editText: EditText, isSingleLine: Boolean, maxCharacters: Int) {
        editText.isSingleLine = isSingleLine
        // Replaces every filter the field had.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCharacters))
    }
}
