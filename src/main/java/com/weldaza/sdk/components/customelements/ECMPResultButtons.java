/*
 * Lays out, themes and translates the result-screen buttons, and keeps their width and click
 * handlers in step with whether Retry is shown. The constructor finds the child views, then runs
 * refreshView, which needs buttonDone, and then applies colours and text. setShowTryAgain runs
 * refreshView again, and setLoadingTryAgain switches the Retry content to a spinner and greys out
 * Done while a retry is running.
 */
package com.weldaza.sdk.components.customelements;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.tranlsation.TranslationsManager;

/**
 * Result-screen row with a Done button and an optional Retry button. Both report to the listener
 * set with setListener.
 */
public class ECMPResultButtons extends LinearLayout {

    private static final String TITLE_BUTTON_DONE = "button_done";
    private static final String TITLE_BUTTON_RETRY = "button_try_again";

    private ECMPResultButtonsListener resultButtonsListener;
    /**
     * Assigning this field directly does not call refreshView, so visibility and width limits stay
     * as they were; use setShowTryAgain.
     */
    public boolean showTryAgain = true;
    private Button buttonDone;
    private RelativeLayout buttonRetry;
    private TextView textViewRetry;
    private View.OnLayoutChangeListener layoutChangeListener;

    public ECMPResultButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ecmp_result_buttons_layout, this, true);
        setupOutlets();
        refreshView();
        setupTheme();
        setupTranslation();
    }

    /**
     * Each lookup runs only while its field is still null, so repeated calls keep the views
     * already found.
     */
    private void setupOutlets() {
        if (buttonDone == null) {
            buttonDone = findViewById(R.id.buttonDone);
        }
        if (buttonRetry == null) {
            buttonRetry = findViewById(R.id.buttonRetry);
        }
        if (textViewRetry == null) {
            textViewRetry = findViewById(R.id.textViewRetry);
        }
    }

    /**
     * Looks each view up again by id and skips any the layout lacks. The two button backgrounds
     * must be GradientDrawables for the casts to work.
     */
    private void setupTheme() {
        Button buttonDone = findViewById(R.id.buttonDone);
        if (buttonDone != null) {
            buttonDone.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
            GradientDrawable shapeDrawable = (GradientDrawable) buttonDone.getBackground();
            shapeDrawable.setColor(ThemeManager.getInstance().getTheme().primaryTintColor);
        }

        View buttonRetry = findViewById(R.id.buttonRetry);
        if (buttonRetry != null) {
            GradientDrawable shapeDrawable = (GradientDrawable) buttonRetry.getBackground();
            shapeDrawable.setColor(ThemeManager.getInstance().getTheme().primaryTintColor);
        }

        TextView textViewRetry = findViewById(R.id.textViewRetry);
        if (textViewRetry != null) {
            textViewRetry.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
        }

        ImageView imageViewRetry = findViewById(R.id.imageViewRetry);
        if (imageViewRetry != null) {
            imageViewRetry.setColorFilter(ThemeManager.getInstance().getTheme().actionButtonTextColor);
        }

        ProgressBar progressBarLoading = findViewById(R.id.progressBarLoading);
        if (progressBarLoading != null) {
            progressBarLoading.getIndeterminateDrawable().setColorFilter(ThemeManager.getInstance().getTheme().actionButtonTextColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Text comes from TranslationsManager and not from layout strings, so the labels follow its
     * language.
     */
    private void setupTranslation() {
        if (buttonDone != null) {
            buttonDone.setText(TranslationsManager.getText(TITLE_BUTTON_DONE, getContext()));
        }
        if (textViewRetry != null) {
            textViewRetry.setText(TranslationsManager.getText(TITLE_BUTTON_RETRY, getContext()));
        }
    }

    public void setShowTryAgain(boolean showTryAgain) {
        this.showTryAgain = showTryAgain;
        refreshView();
        this.invalidate();
    }

    /**
     * While loading, Retry shows only the tinted spinner and both buttons are disabled, so a
     * second retry or a Done tap cannot start. Done also takes the disabled colours. Passing false
     * restores the icon, the text and the theme colours.
     */
    public void setLoadingTryAgain(boolean isLoading) {
        ProgressBar progressBarLoading = findViewById(R.id.progressBarLoading);
        if (progressBarLoading != null) {
            progressBarLoading.setVisibility(isLoading ? VISIBLE : GONE);
        }

        ImageView imageViewRetry = findViewById(R.id.imageViewRetry);
        if (imageViewRetry != null) {
            imageViewRetry.setVisibility(isLoading ? GONE : VISIBLE);
        }

        TextView textViewRetry = findViewById(R.id.textViewRetry);
        if (textViewRetry != null) {
            textViewRetry.setVisibility(isLoading ? GONE : VISIBLE);
        }

        if (buttonDone != null) {
            buttonDone.setTextColor(isLoading ? ThemeManager.getInstance().getTheme().actionButtonDisableTextColor : ThemeManager.getInstance().getTheme().actionButtonTextColor);
            GradientDrawable shapeDrawable = (GradientDrawable) buttonDone.getBackground();
            shapeDrawable.setColor(isLoading ? ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor : ThemeManager.getInstance().getTheme().primaryTintColor);
            buttonDone.setEnabled(!isLoading);
        }
        if (buttonRetry != null) {
            buttonRetry.setEnabled(!isLoading);
        }
    }

    /**
     * Shared by the constructor and setShowTryAgain. It resizes the layout, then re-binds both
     * click handlers and sets Retry's visibility from showTryAgain.
     */
    private void refreshView() {
        LinearLayout layoutResultButtons = findViewById(R.id.layoutResultButtons);
        buttonRetry = findViewById(R.id.buttonRetry);
        // The wider limit applies only in landscape with Retry shown: landscape with Retry gives
        // 600, landscape without gives 400, and portrait always gives 400.
        int maximumWidth = showTryAgain ? 600 : 400;
        int maximumWidthInDP = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? maximumWidth : 400;
        // The previous listener is removed before a new one is attached, so repeated
        // setShowTryAgain calls leave only one width listener on the layout.
        layoutResultButtons.removeOnLayoutChangeListener(layoutChangeListener);
        // The limit is passed in dp together with the display density, so the listener gets both
        // values it needs for pixel sizes.
        layoutChangeListener = new CustomOnLayoutChangeListener(layoutResultButtons, getResources().getDisplayMetrics().density, maximumWidthInDP, getContext());
        layoutResultButtons.addOnLayoutChangeListener(layoutChangeListener);

        buttonDone.setOnClickListener(v -> {
            if (resultButtonsListener != null) {
                resultButtonsListener.onDonePress();
            }
        });

        // The Retry click handler is bound only when Retry is visible. Once hidden, its last
        // handler stays attached but cannot be tapped.
        if (!showTryAgain) {
            buttonRetry.setVisibility(View.GONE);
        } else {
            buttonRetry.setVisibility(View.VISIBLE);
            buttonRetry.setOnClickListener(v -> {
                if (resultButtonsListener != null) {
                    resultButtonsListener.onRetryPress();
                }
            });
        }
    }

    public interface ECMPResultButtonsListener {
        void onDonePress();
        void onRetryPress();
    }

    public void setListener(ECMPResultButtonsListener resultButtonsListener) {
        this.resultButtonsListener = resultButtonsListener;
    }

}
