/*
 * Builds and fills the result screen shown after a payment, verification or tokenization,
 * inflating a layout into the host activity and wiring its views. The entry point is present(),
 * which stores every argument so that a configuration change can rebuild the screen with the same
 * data. The setup steps run in a fixed order: layout, view lookup, theme, text, error state,
 * buttons, the details list and finally the action-specific headline. The buttons report back
 * through the supplied callbacks. A presenting flag is kept for callers to query and toggle.
 */
package com.weldaza.sdk.components.presenters.result;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.sdk.ECMPActivity;
import com.weldaza.sdk.ECMPPaymentInfo;
import com.weldaza.sdk.R;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.customelements.ECMPResultButtons;
import com.weldaza.sdk.components.interfaces.PaymentResultCallbacks;
import com.weldaza.sdk.components.presenters.ECPBasePresenter;
import com.weldaza.sdk.components.presenters.paymenttype.card.CardFieldParams;
import com.weldaza.sdk.components.tranlsation.TranslationsManager;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.weldaza.sdk.entities.status.PaymentEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DefaultResultPresenter extends ECPBasePresenter implements ResultScreenPresenter {

    //region Components

    private TextView textViewDescription;
    private TextView textViewSum;
    private TextView textViewCurrency;
    private RecyclerView listViewResult;
    private ECMPResultButtons resultButtons;
    private ImageView imageViewResult;
    private TextView textViewError;
    private NestedScrollView nestedScroll;

    //data payment method
    private SDKSupportedPaymentMethod paymentMethod;

    //data payment entity
    private PaymentEntity paymentEntity;

    //current result info
    private ResultInfo resultInfo;

    //callback
    private PaymentResultCallbacks callback;

    //action
    private ECMPPaymentInfo.ActionType action;

    /**
     * Kept only so that onConfigurationChange can pass the same value back into present().
     */
    private boolean isTryAgainAvailable;

    /**
     * Set to true by present() once a payment method is given and inverted by
     * changeStatePresenting(); nothing in this class sets it back to false.
     */
    public boolean isPresenting;

    //endregion

    @Override
    public void present(Activity activity, ResultInfo resultInfo,
                        boolean isTryAgainAvailable, ECMPPaymentInfo.ActionType action,
                        SDKSupportedPaymentMethod paymentMethod,
                        PaymentEntity paymentEntity,
                        PaymentResultCallbacks callback) {

        // Without a payment method the screen is not built at all: an ECMPActivity is closed
        // through its own close handler, and any other activity type makes the cast fail, so it
        // finishes with RESULT_FAILED instead.
        if (null == paymentMethod) {
            try {
                ((ECMPActivity) activity).onClosePressed();
                return;
            } catch (ClassCastException ignored) {
                activity.setResult(ECMPActivity.RESULT_FAILED);
                activity.finish();
                return;
            }
        }

        isPresenting = true;

        this.paymentEntity = paymentEntity;
        this.paymentMethod = paymentMethod;
        this.resultInfo = resultInfo;
        this.callback = callback;
        this.action = action;
        this.isTryAgainAvailable = isTryAgainAvailable;
        // The activity is stored so that onConfigurationChange can call present() again without
        // outside help.
        this.activity = activity;

        // The layout must be inflated before setupOutlets, because every findViewById call below
        // depends on it.
        activity.setContentView(R.layout.ecmp_result_layout);

        setupMaximumWidth(activity);
        setupOutlets(activity);
        setupTheme(activity);
        // setupTranslations writes the success title into the description, and setupErrorIfNeeded
        // runs after it so that an error title can replace it.
        setupTranslations(activity);
        setupErrorIfNeeded(resultInfo.getError(), activity);
        setupResultButton(callback, resultInfo.getError(), isTryAgainAvailable);
        setupListViewWithData(activity, resultInfo.getCardNumber(), resultInfo.
                getPaymentId(), resultInfo.getNamePaymentMethod());
        // Runs last because the Verify and Tokenize branches overwrite the sum and currency texts
        // and hide views that the earlier steps filled.
        setupForAction(action, resultInfo.getError(), resultInfo.getAmount(), resultInfo.getCurrency(), activity);
    }

    @Override
    public boolean isPresenting() {
        return isPresenting;
    }

    @Override
    public void changeStatePresenting() {
        isPresenting = !isPresenting;
    }

    @Override
    protected void setupTheme(Activity activity) {
        super.setupTheme(activity);

        // The null checks let the theme step run even when a view is absent from the layout.
        if (null != textViewSum) {
            textViewSum.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        }
        if (null != textViewCurrency) {
            textViewCurrency.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        }
        if (null != textViewDescription) {
            textViewDescription.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);
        }
    }

    @Override
    protected void setupTranslations(Activity activity) {
        Context context = activity.getApplicationContext();
        // The description view is looked up again here rather than taken from the field, so the
        // success title is set even without setupOutlets.
        TextView textViewDescription = activity.findViewById(R.id.textViewDescription);
        if (null != textViewDescription) {
            textViewDescription.setText(TranslationsManager.getText("title_result_succes_payment", context));
        }
    }

    private void setupOutlets(Activity activity) {
        textViewDescription = activity.findViewById(R.id.textViewDescription);
        textViewSum = activity.findViewById(R.id.textViewSum);
        listViewResult = activity.findViewById(R.id.listViewResult);
        resultButtons = activity.findViewById(R.id.ecmp_resultButtons);
        textViewCurrency = activity.findViewById(R.id.textViewCurrency);
        imageViewResult = activity.findViewById(R.id.imageViewResult);
        textViewError = activity.findViewById(R.id.textViewError);
    }


    private void setupResultButton(PaymentResultCallbacks callback,
                                   String error, boolean isTryAgainAvailable) {

        // Nothing is wired when the layout has no button component.
        if (null != resultButtons) {

            resultButtons.setShowTryAgain(isTryAgainAvailable);

            resultButtons.setListener(new ECMPResultButtons.ECMPResultButtonsListener() {
                @Override
                public void onDonePress() {
                    // The error is captured when the listener is built, so Done reports null after
                    // a success and the error text after a failure.
                    callback.onResultDone(error);
                }

                @Override
                public void onRetryPress() {
                    // The loading state stays on until the retry callback runs the completion
                    // block, which clears it and hides Try Again so that a second retry cannot be
                    // started from this screen.
                    resultButtons.setLoadingTryAgain(true);
                    callback.onRetry(() -> {
                        resultButtons.setLoadingTryAgain(false);
                        resultButtons.setShowTryAgain(false);
                    });
                }
            });
        }
    }

    private void setupForAction(ECMPPaymentInfo.ActionType action, String error, long amount,
                                String currency, Activity activity) {
        Context context = activity.getApplicationContext();

        // Verify and Tokenize show a message in place of an amount, so they clear the currency and
        // hide the description line; Tokenize also hides the details list. Every other action
        // shows the formatted amount and the currency.
        switch (action) {
            case Verify:
                textViewCurrency.setText("");
                textViewSum.setText(error != null
                        ? TranslationsManager.getText("title_result_error_verification",context)
                        : TranslationsManager.getText("title_result_succes_verification", context));
                // The message size is derived from the description's pixel size, so it follows the
                // theme's text size at twice its scale.
                setupFontMessage(textViewSum, getSizeText(activity, textViewDescription.getTextSize()));
                textViewDescription.setVisibility(View.GONE);
                break;
            case Tokenize:
                textViewCurrency.setText("");
                textViewSum.setText(error != null
                        ? TranslationsManager.getText("title_result_error_tokenize", context)
                        : TranslationsManager.getText("title_result_succes_tokenize", context));
                setupFontMessage(textViewSum, getSizeText(activity, textViewDescription.getTextSize()));
                textViewDescription.setVisibility(View.GONE);
                listViewResult.setVisibility(View.GONE);
                break;
            default:
                textViewSum.setText(EcmpUtils.getFormattedAmount(amount));
                textViewCurrency.setText(currency);
                break;
        }
    }

    private float getSizeText(Activity activity, float size) {
        DisplayMetrics dm = activity.getApplicationContext().getResources().getDisplayMetrics();
        // Converts pixels to density-independent units: a 42 px size at density 3.0 gives 14.
        return size / dm.density;
    }


    private void setupFontMessage(TextView textView, float size) {
        // The converted size is doubled and applied in SP units, so the 14 from the example above
        // becomes 28 sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * 2);
    }


    private void setupErrorIfNeeded(String error, Activity activity) {
        if (error != null) {
            // When an error is present, the description gets the error title and the icon changes
            // to the decline drawable, while the error view itself is given the text but set to
            // GONE.
            textViewError.setVisibility(View.GONE);
            textViewError.setText(error);
            textViewDescription.setText(TranslationsManager.getText("title_result_error_payment",
                    activity.getApplicationContext()));

            imageViewResult.setImageResource(R.drawable.ecmp_result_decline);
        }
    }


    private void setupListViewWithData(Activity activity, String cardNumber, String paymentId,
                                       String namePaymentMethod) {

        // The date row shows the device's current date when the screen is built, not a date taken
        // from the payment.
        Date c = Calendar.getInstance().getTime();

        // Locale.US keeps the digits Western whatever the device locale, giving day, month and
        // four-digit year separated by dots.
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        String formattedDate = df.format(c);

        Context context = activity.getApplicationContext();

        String leftTop = TranslationsManager.getText("title_card_wallet", context);
        String rightTop;
        String rightBottom;

        ResultObject resultObject;
        // For alternative payment methods, the first row shows the method name, and the account
        // number is added as a second line only when the entity carries a non-empty one. Cards
        // instead show the brand label that CardFieldParams derives from the number, followed by
        // the formatted number.
        if (SDKSupportedPaymentMethodHelper.isAPS(paymentMethod.getMethod())) {
            rightTop = namePaymentMethod;

            rightBottom = "";
            if (paymentEntity != null && paymentEntity.getAccount() != null
                    && !paymentEntity.getAccount().getNumber().isEmpty()) {
                rightBottom = paymentEntity.getAccount().getNumber();
            }

            resultObject = new ResultObject(leftTop, rightTop);
            resultObject.setRightBottom(rightBottom);
        } else {
            rightTop = CardFieldParams.getByNumber(cardNumber, false).message
                    + " " + EcmpUtils.getNumberFormatted(cardNumber);

            resultObject = new ResultObject(leftTop, rightTop);
        }

        ResultObject resultObjectWithPaymentId = new ResultObject(TranslationsManager.
                getText("title_payment_id", context), paymentId);

        ResultObject resultObjectWithDate = new ResultObject(TranslationsManager.
                getText("title_payment_date", context), formattedDate);

        // The rows always appear in the same order: payment method or card, payment ID, date.
        List<ResultObject> listOfResultObject = new ArrayList<>();
        listOfResultObject.add(resultObject);
        listOfResultObject.add(resultObjectWithPaymentId);
        listOfResultObject.add(resultObjectWithDate);

        ResultScreenRvAdapter resultAdapter = new ResultScreenRvAdapter(activity, listOfResultObject);

        listViewResult.setLayoutManager(new LinearLayoutManager(activity));
        listViewResult.setAdapter(resultAdapter);
    }

    @Override
    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //nothing
    }

    @Override
    public void onConfigurationChange(Configuration newConfig) {
        // Landscape and portrait both rebuild the whole screen from the stored arguments, because
        // present() inflates the layout afresh. Any other orientation value leaves the screen as
        // it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            present(activity, resultInfo, isTryAgainAvailable, action, paymentMethod,
                    paymentEntity,  callback);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            present(activity, resultInfo, isTryAgainAvailable, action, paymentMethod,
                    paymentEntity, callback);
        }
    }
}
