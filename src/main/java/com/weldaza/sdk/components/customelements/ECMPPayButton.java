/*
 * Wraps a pay button and a loading row in one themed view that shows the payment amount and
 * reports taps. The constructor inflates the layout, looks up the child views, wires the click
 * handler, tints the loading views and starts in the disabled state, in that order, because the
 * click handler and theming use the fields set by setupOutlets. A tap while enabled hides the
 * button behind the loading row and then notifies the listener. The view never leaves loading by
 * itself, so the host must call showLoading(false) after the payment attempt.
 */
package com.weldaza.sdk.components.customelements;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.tranlsation.TranslationsManager;

public class ECMPPayButton extends RelativeLayout {

    /**
     * Key passed to TranslationsManager to get the label text that comes before the amount.
     */
    private final String BUTTON_PAY = "button_pay";
    private final Context context;
    private Button buttonPay;
    private TextView textViewLoading;
    private LinearLayout layoutLoading;
    private RelativeLayout containerButtonPay;
    private ECMPPayButtonListener payButtonListener;

    public Button getButtonPay() {
        return buttonPay;
    }

    /**
     * Starts true to match the setDisable(true) call at the end of the constructor, so taps before
     * the host enables the button do nothing.
     */
    private boolean isDisabled = true;

    public ECMPPayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ecmp_pay_button_layout, this, true);
        this.context = context;
        setupOutlets();
        // The loading row is shown before the listener runs, so a listener that calls
        // showLoading(false) straight away ends with the button visible again.
        buttonPay.setOnClickListener(v -> {
            if (isDisabled) {
                return;
            }
            showLoading(true);
            if (payButtonListener != null) {
                payButtonListener.onPayPress();
            }
        });
        setupTheme();
        setDisable(true);
    }

    private void setupOutlets() {
        buttonPay = findViewById(R.id.buttonPay);
        textViewLoading = findViewById(R.id.textViewLoading);
        layoutLoading = findViewById(R.id.layoutLoading);
        containerButtonPay = findViewById(R.id.containterButtonPay);
    }

    /**
     * Gives the spinner and the loading text the action-button text colour so they read on the
     * container's fill; the pay button's own text colour is set by setDisable.
     */
    private void setupTheme() {
        ProgressBar progressBarLoading = findViewById(R.id.progressBarLoading);
        progressBarLoading.getIndeterminateDrawable().setColorFilter(ThemeManager.getInstance().getTheme().actionButtonTextColor, PorterDuff.Mode.SRC_IN);
        textViewLoading.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
    }

    /**
     * Converts a fixed 55 dp height to pixels and truncates it, e.g. density 2.625 gives 144.375
     * and a height of 144 px at full parent width. Setting new params replaces any rules the
     * container had from the inflated layout.
     */
    public void setupForAdditionalFields() {
        float scale = getContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams linearParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (55 * scale));
        containerButtonPay.setLayoutParams(linearParams);
        containerButtonPay.requestLayout();
    }

    public interface ECMPPayButtonListener {
        void onPayPress();
    }

    public void setPayButtonListener(ECMPPayButtonListener payButtonListener) {
        this.payButtonListener = payButtonListener;
    }

    /**
     * Builds the label as the translated prefix, the formatted amount and the currency, joined by
     * single spaces. The currency string is used as given.
     */
    public void setSumAndCurrency(long sum, String currency) {
        buttonPay.setText(TranslationsManager.getText(BUTTON_PAY, context) + " " + EcmpUtils.getFormattedAmount(sum) + " " + currency);
    }

    public void setTitle(int resourceID) {
        buttonPay.setText(resourceID);
    }

    public void setTitle(String title) {
        buttonPay.setText(title);
    }

    public void setTitleLoading(int resourceID) {
        textViewLoading.setText(resourceID);
    }

    public void setTitleLoading(String titleLoading) {
        textViewLoading.setText(titleLoading);
    }

    /**
     * Only stores the flag and recolours; the button stays clickable and the constructor's click
     * handler is what ignores taps. The container background must be a GradientDrawable, or the
     * cast throws ClassCastException.
     */
    public void setDisable(boolean disable) {
        isDisabled = disable;
        if (isDisabled) {
            GradientDrawable shapeDrawable = (GradientDrawable) containerButtonPay.getBackground();
            shapeDrawable.setColor(ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor);
            buttonPay.setTextColor(ThemeManager.getInstance().getTheme().actionButtonDisableTextColor);
        } else {
            GradientDrawable shapeDrawable = (GradientDrawable) containerButtonPay.getBackground();
            shapeDrawable.setColor(ThemeManager.getInstance().getTheme().primaryTintColor);
            buttonPay.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
        }
    }

    /**
     * Swaps which of the two children is shown. GONE, rather than INVISIBLE, lets the loading row
     * take the space the button gave up.
     */
    public void showLoading(boolean loading) {
        if (loading) {
            buttonPay.setVisibility(GONE);
            layoutLoading.setVisibility(VISIBLE);
        } else {
            buttonPay.setVisibility(VISIBLE);
            layoutLoading.setVisibility(GONE);
        }
    }


}
