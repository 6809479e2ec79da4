/*
 * Builds a phone-style number pad as four rows of three keys: 1-3, 4-6, 7-9, and a bottom row
 * holding 0, erase and a finishing key. createRows sets the text size, then builds every key with
 * the inherited createButton helper and wraps each list with createRow. Digit keys pass their
 * character. Erase, Next and Done pass KeyboardController.SpecialKey values. The bottom row's
 * order and labels depend on showDoneButton and hasNextFocus.
 */
package com.weldaza.sdk.components.keyboard.keyboard.layouts

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import com.weldaza.sdk.components.keyboard.keyboard.controllers.KeyboardController

/**
 * Layout implementation for the number keyboard.
 * Displays numbers 0-9 with action buttons (Delete, Done, Next).
 */
class NumberKeyboardLayout : KeyboardLayout {

    constructor(context: Context, controller: KeyboardController?) : super(context, controller)

    constructor(context: Context) : this(context, null)

    override fun createRows(): List<LinearLayout> {
        // Every key gets a fifth of the weight, so each three-key row adds up to 0.6 rather than
        // 1.
        val weight = 1.0f / 5

        setTextSize(22.0f)

        val rowTop: MutableList<View> = ArrayList()
        rowTop.add(createButton("1", weight, '1'))
        rowTop.add(createButton("2", weight, '2'))
        rowTop.add(createButton("3", weight, '3'))

        val rowMiddle: MutableList<View> = ArrayList()
        rowMiddle.add(createButton("4", weight, '4'))
        rowMiddle.add(createButton("5", weight, '5'))
        rowMiddle.add(createButton("6", weight, '6'))

        val rowBottom: MutableList<View> = ArrayList()
        rowBottom.add(createButton("7", weight, '7'))
        rowBottom.add(createButton("8", weight, '8'))
        rowBottom.add(createButton("9", weight, '9'))

        val rowZero: MutableList<View> = ArrayList()

        // Older platforms may lack a glyph for the erase symbol
        val symbol = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) "<-" else "⌫"

        // With the done button shown, the row reads erase, 0, finish. With hasNextFocus true it
        // gives [⌫, 0, Next], otherwise [⌫, 0, Done].
        if (showDoneButton) {
            rowZero.add(createButton(symbol, weight, KeyboardController.SpecialKey.BACKSPACE))
            rowZero.add(createButton("0", weight, '0'))

            if (hasNextFocus) {
                rowZero.add(createButton("Next", weight, KeyboardController.SpecialKey.NEXT))
            } else {
                rowZero.add(createButton("Done", weight, KeyboardController.SpecialKey.DONE))
            }
        } else {
            // Without the done button, the left key shows a blank label but still sends DONE, and
            // erase moves to the right: [" ", 0, ⌫].
            rowZero.add(createButton(" ", weight, KeyboardController.SpecialKey.DONE))
            rowZero.add(createButton("0", weight, '0'))
            rowZero.add(createButton(symbol, weight, KeyboardController.SpecialKey.BACKSPACE))
        }

        // Rows are returned top to bottom in the order they are added, so the 0 row stays last.
        val rows: MutableList<LinearLayout> = ArrayList()
        rows.add(createRow(rowTop))
        rows.add(createRow(rowMiddle))
        rows.add(createRow(rowBottom))
        rows.add(createRow(rowZero))

        return rows
    }
}
