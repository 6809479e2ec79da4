/*
 * Wraps the additional submit button layout in a RelativeLayout and forwards taps on its button to
 * an optional callback. setDisable switches the enabled flag and the themed colors together.
 */
package com.weldaza.sdk.components.customelements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;

public class ECMPAdditionalButton extends RelativeLayout {

    public interface ECMPAdditionalButtonCallback {
        void onSubmitButtonPress();
    }

    /**
     * Public and nullable; the XML constructor leaves it null, and taps do nothing until one is
     * assigned.
     */
    public ECMPAdditionalButtonCallback callback;

    public ECMPAdditionalButton(Context context, ECMPAdditionalButtonCallback callback) {
        super(context);
        this.callback = callback;
        init(context);
    }

    public ECMPAdditionalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * true disables the button and applies the theme's disabled colors; false enables it with the
     * primary tint and the action button text color.
     */
    public void setDisable(boolean disable) {
        Button buttonSubmit = findViewById(R.id.buttonSubmit);
        buttonSubmit.setEnabled(!disable);
        if(disable) {
            buttonSubmit.setBackgroundColor(ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor);
            buttonSubmit.setTextColor(ThemeManager.getInstance().getTheme().actionButtonDisableTextColor);
        } else {
            buttonSubmit.setBackgroundColor(ThemeManager.getInstance().getTheme().primaryTintColor);
            buttonSubmit.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
        }
    }

    private void init(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // findViewById here and in setDisable finds the button.
        LayoutInflater.from(context).inflate(R.layout.ecmp_additional_button_layout, this, true);
        Button buttonSubmit = findViewById(R.id.buttonSubmit);
        // The callback is read at tap time, so one assigned after construction is still used.
        buttonSubmit.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSubmitButtonPress();
            }
        });
    }

}
