/*
 * Sets up a full-width text input with a fixed 80dp height. It uses 15dp padding on all sides,
 * 18dp text, a white background and light grey hint text, with text anchored to the top-left.
 * Setup finishes by handing the field to ComponentUtils.configureTextField with a limit of 25
 * characters.
 */
package com.weldaza.sdk.components.keyboard.textFields

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import com.weldaza.sdk.components.keyboard.keyboard.CustomKeyboardView
import com.weldaza.sdk.components.keyboard.utilities.ComponentUtils

@SuppressLint("AppCompatCustomView")
class CustomTextField(context: Context) : EditText(context) {
    /**
     * Defaults to QWERTY; nothing in this class reads it.
     */
    var keyboardType = CustomKeyboardView.KeyboardType.QWERTY
    companion object {
        const val DEFAULT_TEXT_SIZE = 18f
        const val DEFAULT_MAX_CHARS = 25
    }

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ComponentUtils.dpToPx(context, 80)
        )

        val padding = ComponentUtils.dpToPx(context, 15)
        setPadding(padding, padding, padding, padding)

        // Using DIP, the size scales with screen density but ignores the user's font-scale
        // setting, unlike SP.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE)
        setBackgroundColor(Color.WHITE)
        setHintTextColor(Color.LTGRAY)
        gravity = Gravity.START or Gravity.TOP

        // Runs after the styling above and passes true along with the 25-character cap.
        ComponentUtils.configureTextField(this, true, DEFAULT_MAX_CHARS)
    }
}
