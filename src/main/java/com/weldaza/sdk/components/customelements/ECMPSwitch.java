/*
 * Recolours a standard Switch from the shared theme each time its checked state is set. The toggle
 * that CompoundButton runs on a tap also goes through setChecked, so user taps and code calls both
 * recolour.
 */
package com.weldaza.sdk.components.customelements;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Switch;

import com.weldaza.sdk.components.ThemeManager;

public class ECMPSwitch extends Switch {

    public ECMPSwitch(Context context) {
        super(context);
    }

    public ECMPSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ECMPSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super runs first so the state is stored before recolouring; the thumb and track are
     * recoloured even when the state did not change.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        changeColor(checked);
    }

    /**
     * Thumb and track always get the same colour: the primary tint when checked and the disabled
     * background colour when not. MULTIPLY tints the drawables' existing colours instead of
     * replacing them, and a missing drawable is skipped. A NullPointerException is only printed,
     * so the switch keeps working with its old colours.
     */
    private void changeColor(boolean isChecked) {
        int thumbColor;
        int trackColor;
        if (isChecked) {
            thumbColor = ThemeManager.getInstance().getTheme().primaryTintColor;
            trackColor = ThemeManager.getInstance().getTheme().primaryTintColor;
        } else {
            thumbColor = ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor;
            trackColor = ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor;
        }
        try {
            if (getThumbDrawable() != null) {
                getThumbDrawable().setColorFilter(thumbColor, PorterDuff.Mode.MULTIPLY);
            }
            if (getTrackDrawable() != null) {
                getTrackDrawable().setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
