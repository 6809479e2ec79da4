/*
 * Serves as a base for screen presenters, holding shared setup steps that subclasses call with
 * their Activity: capping layout width, applying theme colors and wiring the payment-info button.
 * Each theme and action step looks up one view by id and skips it when the screen lacks it. The
 * activity field is read by getActivity and findViewById, but this class never assigns it, so a
 * subclass must set it before those calls.
 */
package com.weldaza.sdk.components.presenters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.customelements.CustomOnLayoutChangeListener;

public class ECPBasePresenter {
    protected Activity activity;
    /**
     * Handed, along with the screen density, to every CustomOnLayoutChangeListener created below.
     */
    protected static int MAXIMUM_SCREEN_WIDTH = 400;

    protected void setupMaximumWidth(Activity activity, LinearLayout additionalLayout) {
        // The screen must contain linearLayoutMaximumWidth, because a null layout would fail at
        // setVisibility; unlike setupTheme, this step has no null check.
        setMaximumScreenWidthForLayout(activity, activity.findViewById(R.id.linearLayoutMaximumWidth));
        setMaximumScreenWidthForLayout(activity, additionalLayout);
    }

    protected void setupMaximumWidth(Activity activity) {
        setMaximumScreenWidthForLayout(activity, activity.findViewById(R.id.linearLayoutMaximumWidth));
    }

    private void setMaximumScreenWidthForLayout(Activity activity, LinearLayout layout) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // INVISIBLE hides the layout but keeps it in layout passes, so the listener still gets its
        // changes. This class never makes it visible again.
        layout.setVisibility(View.INVISIBLE);
        layout.addOnLayoutChangeListener(new CustomOnLayoutChangeListener(layout, displayMetrics.density, MAXIMUM_SCREEN_WIDTH, activity.getApplicationContext()));
    }

    protected void setupTheme(Activity activity) {
        View backgroundLayout = activity.findViewById(R.id.layoutBackground);
        if (backgroundLayout != null) {
            backgroundLayout.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);
        }

        TextView textViewHeading = activity.findViewById(R.id.textViewHeading);
        if (textViewHeading != null) {
            textViewHeading.setTextColor(ThemeManager.getInstance().getTheme().headingTextColor);
        }

        Button buttonCancel = activity.findViewById(R.id.buttonCancel);
        if (buttonCancel != null) {
            buttonCancel.setTextColor(ThemeManager.getInstance().getTheme().menuTextColor);
        }

        ImageButton buttonBack = activity.findViewById(R.id.buttonBack);
        if (buttonBack != null) {
            buttonBack.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
        }

        ImageButton buttonClose = activity.findViewById(R.id.buttonClose);
        if (buttonClose != null) {
            buttonClose.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
        }
    }

    /**
     * An empty hook; subclasses override it to fill in their texts.
     */
    protected void setupTranslations(Activity activity) {
    }

    protected void setupAction(Activity activity) {
        final ImageView buttonPaymentInformation = activity.findViewById(R.id.paymentInformationButton);
        if (buttonPaymentInformation != null) {
            // The lambda captures the activity argument, not the field.
            buttonPaymentInformation.setOnClickListener(v -> EcmpUtils.showPaymentInfo(activity));
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * T is fixed by the caller's target type, so a view of another type fails with a
     * ClassCastException at the assignment.
     */
    public <T extends View> T findViewById(int id) {
        return getActivity().findViewById(id);
    }

}
