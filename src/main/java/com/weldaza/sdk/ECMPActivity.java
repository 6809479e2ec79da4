/*
 * Runs the whole checkout on one screen. buildIntent packs the payment info and the endpoint URLs
 * into an Intent, and onCreate copies them into an ECMPViewModel that survives configuration
 * changes. A signature-validation task then fetches the session id, saved accounts, payment
 * methods and any existing payment, and its result decides which screen opens first: a result,
 * recovery, token, single-method or selection screen. The presenters it creates report back
 * through the callback interfaces this activity implements, while their isPresenting flags and
 * paymentMethodType in the ViewModel steer back presses, recreation and configuration changes.
 * Every exit sets one of the RESULT_ codes, sometimes with an error or token extra, and calls
 * finish.
 */
package com.weldaza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.api.AppData;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.PaymentInformation;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.d3s.Ecmp3dsActivity;
import com.weldaza.sdk.components.interfaces.AdditionalFieldsPresenterCallbacks;
import com.weldaza.sdk.components.interfaces.PaymentResultCallbacks;
import com.weldaza.sdk.components.interfaces.PaymentResultListener;
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterCallbacks;
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterInterface;
import com.weldaza.sdk.components.interfaces.PaymentTypeSelectorCallbacks;
import com.weldaza.sdk.components.location.LocationUtils;
import com.weldaza.sdk.components.presenters.PaymentMethodHelper;
import com.weldaza.sdk.components.presenters.additionalfields.AdditionalFieldsPresenter;
import com.weldaza.sdk.components.presenters.paymenttype.aps.AlipayPaymentFlowView;
import com.weldaza.sdk.components.presenters.paymenttype.aps.PaymentTypeNonRedirectPresenter;
import com.weldaza.sdk.components.presenters.paymenttype.aps.PaymentTypeRedirectPresenter;
import com.weldaza.sdk.components.presenters.paymenttype.card.PaymentTypeCardPresenter;
import com.weldaza.sdk.components.presenters.paymenttype.card.RecoveryProcessCardPresenter;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.CheckStatusTaskCallbacks;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.SignatureValidationTaskCallbacks;
import com.weldaza.sdk.components.presenters.paymenttype.savedcard.SavedCardPayPresenter;
import com.weldaza.sdk.components.presenters.ppweb.PaymentPageWebPresenter;
import com.weldaza.sdk.components.presenters.ppweb.PaymentPageWebSimplePresenter;
import com.weldaza.sdk.components.presenters.ppweb.PaymentPageWebSimpleView;
import com.weldaza.sdk.components.presenters.result.DefaultResultPresenter;
import com.weldaza.sdk.components.presenters.result.ResultInfo;
import com.weldaza.sdk.components.presenters.selection.BanksTypePresenter;
import com.weldaza.sdk.components.presenters.selection.SavedCardsAdapter;
import com.weldaza.sdk.components.presenters.selection.SelectionTypePresenter;
import com.weldaza.sdk.components.tasks.CheckStatusForPaymentProceedTask;
import com.weldaza.sdk.components.tasks.SignatureValidationTask;
import com.weldaza.sdk.components.tranlsation.TranslationAPS;
import com.weldaza.sdk.components.tranlsation.TranslationsManager;
import com.weldaza.sdk.entities.clarification.ClarificationEntity;
import com.weldaza.sdk.entities.init.LogoCardType;
import com.weldaza.sdk.entities.init.SavedAccountEntity;
import com.weldaza.sdk.entities.init.SecureLogo;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.weldaza.sdk.entities.status.Method;
import com.weldaza.sdk.entities.status.PaymentEntity;
import com.weldaza.sdk.entities.status.StatusResponse;
import com.weldaza.sdk.googlepay.GooglePayUtils;
import com.weldaza.sdk.service.GPPaymentService;
import com.weldaza.sdk.service.GPServiceConfigure;
import com.weldaza.sdk.service.PaymentView;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

import static com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod.ALIPAY;
import static com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD;
import static com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY;
import static com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod.MALAYSIA;
import static com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod.THAILAND;
import static com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod.UNKNOWN;

/**
 * Acts as the callback target for the selection, payment-type, result, saved-card and
 * additional-fields presenters, and as the PaymentView for the Google Pay service. Every callback
 * reads and writes the same ECMPViewModel obtained through getViewModel.
 */
public class ECMPActivity extends AppCompatActivity
        implements PaymentTypePresenterCallbacks,
        PaymentTypeSelectorCallbacks,
        PaymentResultCallbacks,
        SavedCardsAdapter.SavedCardListener,
        AdditionalFieldsPresenterCallbacks,
        PaymentView
{
    /**
     * Request code that onActivityResult matches against to handle the result of the 3DS screen.
     */
    public static final int ACS_REQUEST_CODE = 3;
    /**
     * Request code that onActivityResult matches against to take the scanned card from the card.io
     * scan result.
     */
    public static final int CARD_SCAN_REQUEST_CODE = 4;
    /**
     * Extra key under which the caller's result Intent carries a human-readable error message.
     */
    public static final String DATA_INTENT_EXTRA_ERROR = "DATA_INTENT_EXTRA_ERROR";
    /**
     * Extra key for the token that onResultDone adds on success when the ViewModel holds one.
     */
    public static final String DATA_INTENT_EXTRA_TOKEN = "DATA_INTENT_EXTRA_TOKEN";
    /**
     * Extra key for the environment string, which onCreate parses with ENVIRONMENT.getFromString.
     * When it is absent, PROD is used.
     */
    public static final String ENVIRONMENT_EXTRA = "ENVIRONMENT_CODE_EXTRA";

    /**
     * Result codes handed to the caller through setResult. Each exit path in this class picks one
     * of these, except onFinish, which forwards whatever code its caller gives when no error text
     * is present.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_DECLINE = 100;
    public static final int RESULT_CANCELLED = 301;
    public static final int RESULT_FAILED = 501;

    /**
     * sdk version
     */
    public static final String SDK_VERSION = "1.11.0";

    /**
     * Private Intent extra keys. Only buildIntent writes them and only onCreate reads them back.
     */
    private static final String PAYMENT_DATA_EXTRA = "PAYMENT_DATA_EXTRA";
    private static final String URL_EXTRA = "URL_EXTRA";
    private static final String SOCKET_EXTRA = "SOCKET_EXTRA";
    /**
     * Translation key looked up through TranslationsManager when validation fails and no network
     * is available. It is not the message text itself.
     */
    private static final String NETWORK_EXCEPTION_MESSAGE = "message_internet_connection_error";


    /**
     * Both buildIntent variants always put these two endpoints, so the REST API and the socket URL
     * cannot be chosen by the caller through the Intent.
     */
    private static final String PROD_URL = "https://sdk.payments.example/v1/";
    private static final String PROD_URL_SOCKET = "wss://paymentpage.payments.example/ws";
    /**
     * Translation key for the caption on the full-screen loading layout.
     */
    private static final String TITLE_TEXT_PAYMENT_IS_PREPARING = "title_text_payment_is_preparing";
    public static final String ECMP_CALLBACK = "com.weldaza.sdk.callback";


    /**
     * Kept in a field so that onDestroy can cancel the validation request if it is still running.
     */
    private SignatureValidationTask validationTask;
    /**
     * Created in onCreate before the payment-info check. It stays null only if onCreate has not
     * run, which is why onStart, onStop and onFinish test for null.
     */
    private GPPaymentService gpPaymentService;

    /**
     * Initialises the LocationUtils and AppData singletons from the given context before the
     * activity exists, then stores the payment info, both endpoints and the environment string as
     * extras. Passing a null env gives the same result as the two-argument overload, because
     * onCreate falls back to PROD.
     */
    public static Intent buildIntent(Context context, ECMPPaymentInfo paymentData, String env) {
        Intent intent = new Intent(context, ECMPActivity.class);
        LocationUtils.initInstance(context);
        AppData.initInstance(context);
        intent.putExtra(PAYMENT_DATA_EXTRA, paymentData);
        intent.putExtra(URL_EXTRA, PROD_URL);
        intent.putExtra(SOCKET_EXTRA, PROD_URL_SOCKET);
        intent.putExtra(ENVIRONMENT_EXTRA,env);
        return intent;
    }

    /**
     * Same as the env overload, except that no environment extra is written, so onCreate selects
     * the PROD Google Pay environment.
     */
    public static Intent buildIntent(Context context, ECMPPaymentInfo paymentData) {
        Intent intent = new Intent(context, ECMPActivity.class);
        LocationUtils.initInstance(context);
        AppData.initInstance(context);
        intent.putExtra(PAYMENT_DATA_EXTRA, paymentData);
        intent.putExtra(URL_EXTRA, PROD_URL);
        intent.putExtra(SOCKET_EXTRA, PROD_URL_SOCKET);
        return intent;
    }

    /**
     * The theme is not put into the Intent. It is stored in the process-wide ThemeManager
     * singleton, which setupTheme and the loading screen read when the activity starts.
     */
    public static Intent buildIntent(Context context, ECMPPaymentInfo paymentData, ECMPTheme theme) {
        ThemeManager.getInstance().setTheme(theme);
        return buildIntent(context, paymentData);
    }

    /**
     * Stores the theme in ThemeManager like the overload above, then delegates so that the
     * environment extra is also written.
     */
    public static Intent buildIntent(Context context, ECMPPaymentInfo paymentData, ECMPTheme theme, String env) {
        ThemeManager.getInstance().setTheme(theme);
        return buildIntent(context, paymentData, env);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any content is shown, so the window background already has the theme's
        // overlay colour while validation is in progress.
        setupTheme();

        // Extras are read again on every onCreate, including after rotation, so these three
        // ViewModel fields are reset to the values the caller passed in.
        getViewModel().paymentData = getIntent().getParcelableExtra(PAYMENT_DATA_EXTRA);
        getViewModel().apiUrl = getIntent().getStringExtra(URL_EXTRA);
        getViewModel().socketUrl = getIntent().getStringExtra(SOCKET_EXTRA);

        String env = getIntent().getStringExtra(ENVIRONMENT_EXTRA);
        // Defaults to PROD and is replaced only when the caller supplied an environment string.
        GPPaymentService.ENVIRONMENT envGP = GPPaymentService.ENVIRONMENT.PROD;
        if(env != null)
            envGP = GPPaymentService.ENVIRONMENT.getFromString(env);

        // The activity is passed twice, as the Context and as the PaymentView that receives
        // onStartLoading, onStopLoading, onSuccess and onError from the service. The API client is
        // built from the same URL extra.
        gpPaymentService = GPServiceConfigure.INSTANCE.configure(
                this,
                ApiModule.getApi(getIntent().getStringExtra(URL_EXTRA)),
                this,
                envGP);

        // isValidPaymentInfo has already called finish with RESULT_FAILED when this returns false,
        // so nothing else may run.
        if (!isValidPaymentInfo()) return;

        // selectionTypePresenter is assigned only in handleInitialOnCreate and
        // proceedWithTryAgain. A non-null value therefore means the ViewModel outlived a recreated
        // activity, and the current screen is re-shown instead of validating the signature again.
        if (getViewModel().selectionTypePresenter != null) handleRestoredOnCreate();
        else handleInitialOnCreate();
    }

    /**
     * Nothing is written to the Bundle. Screen state lives in ECMPViewModel, which survives
     * configuration changes but not process death.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Forwards the new configuration to every presenter that reports it is showing. More than one
     * may receive it if several flags are set at once.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getViewModel().resultPresenter != null && getViewModel().resultPresenter.isPresenting()) {
            getViewModel().resultPresenter.onConfigurationChange(newConfig);
        }

        if (getViewModel().selectionTypePresenter != null &&
                getViewModel().selectionTypePresenter.isPresenting()) {
            getViewModel().selectionTypePresenter.onConfigurationChange(newConfig);
        }

        if (getViewModel().alipayPaymentFlowView != null &&
                getViewModel().alipayPaymentFlowView.isPresented()) {
            getViewModel().alipayPaymentFlowView.onConfigurationChange(newConfig);
        }

        if (getViewModel().additionalFieldsPresenter != null &&
                getViewModel().additionalFieldsPresenter.isPresenting()) {
            getViewModel().additionalFieldsPresenter.onConfigurationChange(newConfig);
        }
    }

    /**
     * Rejects a missing payment info, a null payment id or an empty payment id. For example, a
     * paymentId of "" finishes the activity with RESULT_FAILED and the error "Payment id is
     * required".
     */
    private boolean isValidPaymentInfo() {
        if (getViewModel().paymentData == null || getViewModel().paymentData.getPaymentId() == null ||
                getViewModel().paymentData.getPaymentId().isEmpty()) {
            Intent dataIntent = new Intent();
            dataIntent.putExtra(DATA_INTENT_EXTRA_ERROR, "Payment id is required");
            setResult(RESULT_FAILED, dataIntent);
            finish();
            return false;
        }
        return true;
    }

    /**
     * Paints the window with the theme's overlay colour. The status bar colour is applied only on
     * API 21 (Lollipop) and above, where Window.setStatusBarColor exists.
     */
    private void setupTheme() {
        ColorDrawable background = new ColorDrawable(ThemeManager.getInstance().getTheme().overlayColor);
        getWindow().setBackgroundDrawable(background);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ThemeManager.getInstance().getTheme().statusBarColor);
        }
    }

    /**
     * First launch: creates the selection, result and additional-fields presenters, then starts
     * signature validation. The try block catches only exceptions thrown while building or
     * starting the task. Failures reported later by the task arrive in its onError callback
     * instead.
     */
    private void handleInitialOnCreate() {
        getViewModel().selectionTypePresenter = new SelectionTypePresenter(false);
        getViewModel().resultPresenter = new DefaultResultPresenter();
        getViewModel().additionalFieldsPresenter =
                new AdditionalFieldsPresenter(getViewModel().paymentData);
        try {
            validateSignature(getViewModel().paymentData);
        } catch (Exception ex) {
            // This failure path sets RESULT_FAILED without an error extra, unlike the other
            // failure exits.
            setResult(RESULT_FAILED);
            finish();
        }
    }

    /**
     * Re-shows the screen that was active before recreation, checking flags in a fixed priority:
     * payment form, then selection, then result, then additional fields. If none is presenting,
     * nothing is shown.
     */
    private void handleRestoredOnCreate() {
        if (getViewModel().paymentTypePresenter != null &&
                getViewModel().paymentTypePresenter.isPresenting()) {
            // Clears the selection flag so that back-press handling treats the payment form, not
            // the selection list, as the current screen.
            getViewModel().selectionTypePresenter.setPresenting(false);
            ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        } else if (getViewModel().selectionTypePresenter.isPresenting()) {
            presentSelectionPresenter();
        } else if (getViewModel().resultPresenter.isPresenting()) {
            // Clears the payment and additional-fields flags before re-showing the result, so a
            // back press lands in the branch that ignores it.
            offPaymentTypePresenterForBackEvent();
            ECMPActivityShow.showResult(this, getViewModel());
        } else if (getViewModel().additionalFieldsPresenter.isPresenting()) {
            ECMPActivityShow.showAdditionalFieldsPresenter(!getViewModel().isClarification,
                    getViewModel().isClarification, this, getViewModel());
        }
    }

    /**
     * Called only after validation succeeds and the method list has been settled, so
     * PaymentInformation is built from the final payment info.
     */
    private void setupPaymentInformation(ECMPPaymentInfo paymentData) {
        PaymentInformation.init(paymentData, this);
    }

    /**
     * While the current payment presenter refuses to go back, returning true consumes the back key
     * so the normal back handling never starts.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getViewModel().paymentTypePresenter != null &&
                    !getViewModel().paymentTypePresenter.canProceedBackPress())
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any exception thrown while deciding what back should do closes the activity with
     * RESULT_FAILED instead of crashing it.
     */
    @Override
    public void onBackPressed() {
        try {
            handleBackPress();
        } catch (Exception ex) {
            setResult(RESULT_FAILED);
            finish();
        }
    }

    /**
     * Checks the screens in order: web payment page, ALIPAY flow, bank list, payment form,
     * additional fields, result. The first match wins. If nothing matches, the payment is
     * cancelled.
     */
    private void handleBackPress() {
        if (getViewModel().paymentPageWebView != null &&
                getViewModel().paymentPageWebView.isPresent() &&
                getViewModel().selectionTypePresenter != null) {
            // The web page decides asynchronously whether it can leave. Only when the callback
            // reports true is the page hidden and the selection list shown. Otherwise the page
            // handles back itself. The lambda must return a value, so it returns null.
            getViewModel().paymentPageWebView.onBack(isCanBack -> {
                if (isCanBack) {
                    getViewModel().paymentPageWebView.setIsPresent(false);
                    presentSelectionPresenter();
                }
                return null;
            });
        } else if (getViewModel().alipayPaymentFlowView != null
                && getViewModel().alipayPaymentFlowView.isPresented()
                && getViewModel().paymentMethods.size() > 1) {
            getViewModel().alipayPaymentFlowView.setPresented(false);
            presentSelectionPresenter();
        } else if (getViewModel().bankSelectionPresenter != null &&
                getViewModel().bankSelectionPresenter.isPresenting &&
                !getViewModel().selectionTypePresenter.isPresenting() &&
                getViewModel().paymentMethods.size() > 1) {
            getViewModel().bankSelectionPresenter.isPresenting = false;
            presentSelectionPresenter();
        } else {
            // Example: the only method is CREDIT_CARD and two saved accounts exist. Back from the
            // card form then returns to the selection list, which offers the saved cards, instead
            // of cancelling.
            boolean isCreditCardWithSavedCards =
                    getViewModel().paymentMethods.size() == 1 &&
                            getViewModel().paymentMethods.get(0).getMethod() == CREDIT_CARD &&
                            getViewModel().savedAccounts.size() > 0;

            if (getViewModel().paymentTypePresenter != null &&
                    getViewModel().paymentTypePresenter.isPresenting() &&
                    (getViewModel().paymentMethods.size() > 1 || isCreditCardWithSavedCards)) {
                getViewModel().paymentTypePresenter.setIsPresenting(false);
                presentSelectionPresenter();
            } else if (getViewModel().additionalFieldsPresenter != null &&
                    getViewModel().additionalFieldsPresenter.isPresenting()) {
                onBackAdditionalField();
            } else if ((getViewModel().resultPresenter != null &&
                    getViewModel().resultPresenter.isPresenting()) ||
                    (getViewModel().additionalFieldsPresenter != null &&
                            getViewModel().additionalFieldsPresenter.isPresenting())) {
            } else {
                // Lets a running payment presenter cancel its work before the activity closes with
                // RESULT_CANCELLED.
                if (getViewModel().paymentTypePresenter != null)
                    getViewModel().paymentTypePresenter.cancel();
                setResult(RESULT_CANCELLED);
                finish();
            }
        }
    }

    /**
     * Hands the selection presenter the current saved accounts, session id, API URL, method list
     * and Google Pay service. sid and paymentMethods must already be set by validation before this
     * is called.
     */
    private void presentSelectionPresenter() {
        getViewModel().selectionTypePresenter.present(this,
                this,
                getViewModel().savedAccounts,
                getViewModel().sid,
                getViewModel().apiUrl,
                getViewModel().paymentMethods,
                gpPaymentService);
    }

    /**
     * Decides where back from the additional-fields screen goes: the bank list, the ALIPAY flow,
     * the selection list or the payment form, checked in that order. Each branch clears the fields
     * flag before showing the next screen.
     */
    private void onBackAdditionalField() {
        if (isBackBankScreen()) {
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
            SDKSupportedPaymentMethod paymentMethod = null;
            // Picks the method whose type equals the current paymentMethodType. If several match,
            // the last one wins. If none matches, null is passed on to the bank presenter.
            for (SDKSupportedPaymentMethod supportedMethod : getViewModel().paymentMethods) {
                if (supportedMethod.getMethod().equals(getViewModel().paymentMethodType))
                    paymentMethod = supportedMethod;
            }

            // With at most one method there is no selection list to return to, so the bank list is
            // opened in forced mode.
            Boolean isForceOpen = getViewModel().paymentMethods.size() <= 1;
            getViewModel().bankSelectionPresenter.present(this, this, paymentMethod, isForceOpen);
        } else if (getViewModel().alipayPaymentFlowView != null
                && !getViewModel().alipayPaymentFlowView.isPresented()
                && getViewModel().paymentMethodType == ALIPAY) {
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
            getViewModel().alipayPaymentFlowView.present(getResources().getConfiguration());
        } else if (getViewModel().selectionTypePresenter != null &&
                !getViewModel().selectionTypePresenter.isPresenting() &&
                (getViewModel().resultPresenter == null
                        || !getViewModel().resultPresenter.isPresenting()) &&
                getViewModel().paymentMethodType != CREDIT_CARD &&
                getViewModel().paymentMethods.size() > 1) {
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
            presentSelectionPresenter();
        } else if (getViewModel().paymentMethodType == CREDIT_CARD &&
                getViewModel().paymentTypePresenter != null &&
                !getViewModel().paymentTypePresenter.isPresenting()) {
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
            ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        }
    }

    /**
     * True only for THAILAND or MALAYSIA when a bank presenter exists, is not presenting, and the
     * method offers more than one bank. Example: a MALAYSIA method with 3 banks sets isSingleBank
     * to false, so back from the fields goes to the bank list.
     */
    private boolean isBackBankScreen() {
        if (getViewModel().paymentMethodType != THAILAND &&
                getViewModel().paymentMethodType != MALAYSIA) return false;

        // Stays true when no matching method has a bank list. If several methods match, the last
        // one with a non-null list decides.
        boolean isSingleBank = true;
        for (SDKSupportedPaymentMethod paymentMethod : getViewModel().paymentMethods) {
            if (paymentMethod.getMethod() == getViewModel().paymentMethodType &&
                    paymentMethod.getPaymentMethod().getBanks() != null) {
                isSingleBank = paymentMethod.getPaymentMethod().getBanks().size() <= 1;
            }
        }

        return getViewModel().bankSelectionPresenter != null &&
                !getViewModel().bankSelectionPresenter.isPresenting && !isSingleBank;
    }

    /**
     * The Google Pay status check that onStop stopped goes on.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (gpPaymentService != null) gpPaymentService.resumeNetwork();
    }

    /**
     * Pauses the Google Pay service's network work while the activity is hidden. onStart resumes
     * it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (gpPaymentService != null) gpPaymentService.stopNetwork();
    }

    /**
     * Closing from a presenter's close button always reports RESULT_CANCELLED, after letting the
     * payment presenter cancel.
     */
    @Override
    public void onClosePressed() {
        if (getViewModel().paymentTypePresenter != null)
            getViewModel().paymentTypePresenter.cancel();
        setResult(RESULT_CANCELLED);
        finish();
    }

    @Override
    public void showAdditionalFields() {
        ECMPActivityShow.showAdditionalFieldsPresenter(!getViewModel().isClarification,
                getViewModel().isClarification, this, getViewModel());
    }

    @Override
    public boolean needToShowAdditionalFields() {
        List<ECMPAdditionalField> fields = PaymentMethodHelper.getAdditionalFieldsForPaymentMethod(
                getViewModel().paymentMethodType, getViewModel().paymentMethods);

        if (fields.isEmpty()) {
            return false;
        }

        for (ECMPAdditionalField field : fields) {
            if (!field.isHidden() && needToShowAdditionalField(field)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tokenize accepts only fields marked for tokenize, and Verify accepts only fields marked for
     * verify. Every other action type accepts all fields. Example: a Verify payment with a field
     * where isVerify is true passes, because the tokenize test is skipped.
     */
    private boolean needToShowAdditionalField(ECMPAdditionalField field) {
        boolean isTokenize = getViewModel().paymentData.getActionType() ==
                ECMPPaymentInfo.ActionType.Tokenize;
        boolean isVerify = getViewModel().paymentData.getActionType() ==
                ECMPPaymentInfo.ActionType.Verify;

        return (!isTokenize || field.isTokenize()) && (!isVerify || field.isVerify());
    }

    @Override
    public List<ECMPAdditionalField> getAdditionalFieldsToSend() {
        return PaymentMethodHelper.getAdditionalFieldsForPaymentMethod(
                getViewModel().paymentMethodType, getViewModel().paymentMethods);
    }

    @Override
    public void savedCardSelected(SavedAccountEntity account) {
        onAccountSelection(account);
    }

    @Override
    public void onAccountSelection(SavedAccountEntity account) {
        // Stores the chosen account for the SavedCardPayPresenter and forces the card type,
        // because a saved account is always a card here.
        getViewModel().selectedAccount = account;
        getViewModel().paymentMethodType = CREDIT_CARD;
        getViewModel().paymentTypePresenter = new SavedCardPayPresenter(true);
        ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
    }

    @Override
    public void onAccountDeletingComplete(List<SavedAccountEntity> leftAccounts) {
        getViewModel().savedAccounts = leftAccounts;
        if (getViewModel().savedAccounts.size() == 0) {
            presentSelectionPresenter();
        }
    }

    @Override
    public void onAdditionalFieldsSubmitPress(ECMPAdditionalField[] fields, boolean isClarification) {
        boolean isNoRedirectScheme =
                getViewModel().paymentTypePresenter instanceof PaymentTypeNonRedirectPresenter;
        if (!isNoRedirectScheme) {
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
        }

        if (isClarification) {
            // The flag is cleared before submitting, and the stored clarification fields are
            // emptied afterwards, so a later restore or back press does not reopen the old
            // clarification.
            getViewModel().isClarification = false;
            getViewModel().paymentTypePresenter.submitClarification(fields);
            getViewModel().clarificationFields = new ECMPAdditionalField[0];
        } else {
            getViewModel().paymentTypePresenter.proceedWithPayment();
        }

        if (!isNoRedirectScheme) {
            ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        }
    }

    @Override
    public void paymentNeedsClarification(ClarificationEntity[] entities) {
        getViewModel().isClarification = true;
        List<ECMPAdditionalField> fields = new ArrayList<>();
        for (ClarificationEntity entity : entities) {
            fields.add(new ECMPAdditionalField(entity));
        }
        getViewModel().clarificationFields = fields.toArray(new ECMPAdditionalField[0]);
        ECMPActivityShow.showAdditionalFieldsPresenter(false, getViewModel().isClarification,
                this, getViewModel());
    }

    @Override
    public void paymentResultWithSuccess(PaymentEntity paymentEntity) {
        setPaymentData(paymentEntity);
        offPaymentTypePresenterForBackEvent();
        ECMPActivityShow.showResult(this, getViewModel());
    }

    @Override
    public void paymentFailedWithError(String error, PaymentEntity paymentEntity) {
        setPaymentDataError(paymentEntity, error);
        offPaymentTypePresenterForBackEvent();
        ECMPActivityShow.showResult(this, getViewModel());
    }

    /**
     * Clears only the presenting flags. It does not dismiss any view itself; the result screen
     * that follows replaces the display.
     */
    private void offPaymentTypePresenterForBackEvent() {
        if (getViewModel().paymentTypePresenter != null &&
                getViewModel().paymentTypePresenter.isPresenting()) {
            getViewModel().paymentTypePresenter.setIsPresenting(false);
        }
        if (getViewModel().additionalFieldsPresenter != null &&
                getViewModel().additionalFieldsPresenter.isPresenting()) {
            getViewModel().additionalFieldsPresenter.setIsPresenting(false);
        }
    }

    /**
     * Stores an empty account number when the payment has no account. The token field is not
     * touched, so any token set earlier remains.
     */
    private void setPaymentDataError(PaymentEntity paymentEntity, String error) {
        String accountNumber = "";
        if (paymentEntity.getAccount() != null) {
            accountNumber = paymentEntity.getAccount().getNumber();
        }

        getViewModel().accountNumber = accountNumber;
        getViewModel().paymentID = paymentEntity.getId();
        getViewModel().resultError = error;
        getViewModel().tryAgainAvailable = paymentEntity.getTryAgainAvailable();
        getViewModel().paymentEntity = paymentEntity;
    }

    /**
     * Clears resultError so a success after an earlier failure is not reported as an error.
     */
    private void setPaymentData(PaymentEntity paymentEntity) {
        String accountNumber = "";
        if (paymentEntity.getAccount() != null) {
            accountNumber = paymentEntity.getAccount().getNumber();
        }

        getViewModel().accountNumber = accountNumber;
        getViewModel().paymentID = paymentEntity.getId();
        getViewModel().token = paymentEntity.getToken();
        getViewModel().tryAgainAvailable = paymentEntity.getTryAgainAvailable();
        getViewModel().resultError = null;
        getViewModel().paymentEntity = paymentEntity;
    }

    /**
     * Used when a Tokenize or Verify payment has no customer id. Reports RESULT_FAILED with a
     * fixed message.
     */
    private void exitBecauseOfInvalidParams() {
        Intent dataIntent = new Intent();
        dataIntent.putExtra(DATA_INTENT_EXTRA_ERROR, "No supported payment methods or invalid params");
        setResult(RESULT_FAILED, dataIntent);
        finish();
    }

    @Override
    public void onResultDone(String error) {
        Intent dataIntent = new Intent();
        if (error != null && !error.equals("")) {
            dataIntent.putExtra(DATA_INTENT_EXTRA_ERROR, error);
            setResult(RESULT_DECLINE, dataIntent);
        } else {
            if (getViewModel().token != null) {
                dataIntent.putExtra(DATA_INTENT_EXTRA_TOKEN, getViewModel().token);
            }
            setResult(RESULT_SUCCESS, dataIntent);
        }
        if (getViewModel().paymentTypePresenter != null)
            getViewModel().paymentTypePresenter.cancel();
        finish();
    }

    @Override
    public void onRetry(PaymentResultListener callback) {
        // Leaves recovery mode before asking the server for the current status of the session.
        getViewModel().isRecovery = false;

        // The status task reports back only through this callback object. The page and loading
        // callbacks are intentionally empty, so a retry opens no page and shows no spinner of its
        // own.
        CheckStatusForPaymentProceedTask currentStatusTask =
                new CheckStatusForPaymentProceedTask(getViewModel().sid,
                        new ApiModule(getViewModel().apiUrl),
                        false,
                        false,
                        false,
                        new CheckStatusTaskCallbacks() {
                            @Override
                            public void onPreExecute() {

                            }

                            @Override
                            public void onSuccess(StatusResponse response) {
                                // Only the TRY_AGAIN group restarts the flow. Any other status, or
                                // an error, just tells the result screen to hide its try-again
                                // button.
                                switch (response.getPayment().getGroupStatus()) {
                                    case TRY_AGAIN:
                                        proceedWithTryAgain();
                                        break;
                                    default: {
                                        callback.hideTryAgain();
                                        break;
                                    }
                                }

                            }

                            @Override
                            public void onError(Exception e) {
                                callback.hideTryAgain();
                            }

                            @Override
                            public void showPage(String url, JsonObject body, Method method) {

                            }

                            @Override
                            public void showPage(String url, JsonArray body, Method method) {

                            }

                            @Override
                            public void showLoadingScreen(String text) {

                            }
                        });

        currentStatusTask.execute();

    }

    @Override
    public void onFinish(int code, String error) {
        Intent dataIntent = new Intent();
        if (error != null && !error.equals("")) {
            dataIntent.putExtra(DATA_INTENT_EXTRA_ERROR, error);
            setResult(RESULT_DECLINE, dataIntent);
        } else {
            setResult(code, dataIntent);
        }

        if (getViewModel().paymentTypePresenter != null) getViewModel().paymentTypePresenter.cancel();
        if (gpPaymentService != null)
            gpPaymentService.stopNetwork();

        finish();
    }

    @Override
    public void paymentTypeSelected(TypeMethod type) {
        getViewModel().paymentMethodType = type;
        if (type == GOOGLE_PAY) {
            showGooglePay();
        } else {
            getViewModel().paymentTypePresenter = getPaymentTypePresenter(type);
            getViewModel().paymentTypePresenter.setIs3dsShow(false);
            ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        }
    }

    @Override
    public void showBanks(SDKSupportedPaymentMethod method, Boolean isForceOpen) {
        getViewModel().paymentTypePresenter = null;
        getViewModel().paymentMethodType = method.getMethod();
        getViewModel().bankSelectionPresenter = new BanksTypePresenter();
        getViewModel().bankSelectionPresenter.present(this, this, method, isForceOpen);
    }

    @Override
    public void showAlipay(SDKSupportedPaymentMethod method, Boolean isForceOpen) {
        getViewModel().alipayPaymentFlowView = AlipayPaymentFlowView.Companion.getInstance(method, getViewModel().paymentData, this, this, isForceOpen);
        getViewModel().alipayPaymentFlowView.present(getResources().getConfiguration());
    }

    @Override
    public void showOtherAPS(SDKSupportedPaymentMethod method, Boolean isForceOpen) {
        getViewModel().paymentPageWebView = new PaymentPageWebSimpleView(this);

        PaymentPageWebPresenter presenter = new PaymentPageWebSimplePresenter(
                getViewModel().paymentPageWebView, getViewModel().apiUrl, getViewModel().sid,
                method, isForceOpen, getViewModel().paymentData, this);

        getViewModel().paymentPageWebView.setPresenter(presenter);
        getViewModel().paymentPageWebView.present(
                ECMPActivityShow.getPaymentTypeSetupObject(this, getViewModel()));
    }

    /**
     * Resets the selection and result presenters, copies the stored additional fields into the
     * payment info, then starts the token or normal flow again, as validation does.
     */
    private void proceedWithTryAgain() {
        getViewModel().selectionTypePresenter = new SelectionTypePresenter(true);
        getViewModel().resultPresenter = new DefaultResultPresenter();
        fillField();
        if (getViewModel().paymentData.getToken() != null) {
            handleTokenFlow(getViewModel().paymentData.getToken());
        } else {
            handleOtherFlows();
        }
    }

    /**
     * Maps each type to a presenter: BIGC and WEBMONEY_CLASSIC stay inside the app, the listed
     * wallet and bank types redirect, and CREDIT_CARD or any unlisted type gets a card form.
     */
    private PaymentTypePresenterInterface getPaymentTypePresenter(TypeMethod type) {
        switch (type) {
            case CREDIT_CARD:
                return new PaymentTypeCardPresenter(true);
            case BIGC:
            case WEBMONEY_CLASSIC:
                return new PaymentTypeNonRedirectPresenter();
            case QIWI:
            case YANDEX_MONEY:
            case SKRILL_WALLET:
            case WEBMONEY_LIGHT:
            case NETELLER_WALLET:
            case THAILAND:
            case MALAYSIA:
            case DOKU:
            case ALIPAY:
            case BOOST:
            case MCASH:
                return new PaymentTypeRedirectPresenter();
            default:
                return new PaymentTypeCardPresenter(true);
        }
    }

    /**
     * Starts the request that returns the session and method data. All later navigation begins in
     * onSuccess, or in onError, which finishes the activity.
     */
    private void validateSignature(ECMPPaymentInfo paymentData) {
        validationTask = new SignatureValidationTask(
                paymentData,
                new ApiModule(getViewModel().apiUrl),
                new SignatureValidationTaskCallbacks() {
                    @Override
                    public void onSuccess(String sessionID,
                                          List<SavedAccountEntity> accounts,
                                          List<SDKSupportedPaymentMethod> paymentMethods,
                                          LogoCardType[] cardTypes,
                                          SecureLogo[] secureLogos,
                                          PaymentEntity payment,
                                          HashMap<String, String> translations) {
                        getViewModel().sid = sessionID;
                        getViewModel().savedAccounts = accounts;
                        getViewModel().logoCardTypes = cardTypes;
                        getViewModel().paymentEntity = payment;
                        getViewModel().secureLogo = secureLogos;
                        // APS translations are built from the full server list, before any Google
                        // Pay or card-only filtering.
                        setupTranslationAPS(paymentMethods);
                        ECMPPaymentInfo paymentInfo = getViewModel().paymentData;

                        // Example: a merchant id is set but the payment data request is null. The
                        // result is false, so GOOGLE_PAY is removed from the list and the
                        // selection list never offers it.
                        boolean isNotEmptyDataGP =
                                paymentInfo.getMerchantId() != null &&
                                        !paymentInfo.getMerchantId().isEmpty() &&
                                        paymentInfo.getPaymentDataRequest() != null &&
                                        !paymentInfo.getPaymentDataRequest().toJson().isEmpty();

                        if (!isNotEmptyDataGP) {
                            List<SDKSupportedPaymentMethod> paymentMethodsFiltered = new ArrayList<>();
                            for (SDKSupportedPaymentMethod paymentMethod : paymentMethods) {
                                if (paymentMethod.getMethod() != GOOGLE_PAY)
                                    paymentMethodsFiltered.add(paymentMethod);
                            }
                            paymentMethods = paymentMethodsFiltered;
                        }

                        // Any action other than Sale or Auth, or any recurrent payment, keeps only
                        // CREDIT_CARD and, unless the action is Tokenize, GOOGLE_PAY. Example:
                        // Verify keeps both types, while Tokenize keeps only CREDIT_CARD.
                        if ((paymentData.getActionType() != ECMPPaymentInfo.ActionType.Sale &&
                                paymentData.getActionType() != ECMPPaymentInfo.ActionType.Auth) ||
                                paymentData.getECMPRecurrentInfo() != null) {
                            setupOnlyCardPaymentMethod(paymentMethods);
                        } else {
                            getViewModel().paymentMethods = paymentMethods;
                        }

                        // When filtering leaves no method, the activity closes with RESULT_FAILED
                        // and no error extra.
                        if (getViewModel().paymentMethods.size() == 0) {
                            setResult(RESULT_FAILED);
                            finish();
                            return;
                        }

                        // The dictionary is set before the language, and both before any screen is
                        // shown, so the first screen already uses the translated text.
                        TranslationsManager.getInstance().setLanguageDict(translations);
                        TranslationsManager.setLanguage(paymentData.getLanguageCode(), ECMPActivity.this);
                        ValidateSignatureHelper.setupAdditionalFieldsForAPS(getViewModel().paymentMethods);
                        ValidateSignatureHelper.mergeServerFieldWithLocal(getViewModel().paymentMethods, paymentData);

                        setupPaymentInformation(paymentData);
                        // Receives the list after Google Pay filtering but before card-only
                        // filtering. It may show a result, open a web page, or rebuild paymentData
                        // in the ViewModel.
                        checkStatusOperation(payment, paymentMethods);
                        if (!getViewModel().isShowResultScreen) {
                            // A single non-card method opens directly and replaces the selection
                            // list. The flow stops here in that case.
                            boolean isShowedPaymentMethod = isShowedSingleAPSMethod();
                            if (isShowedPaymentMethod) {
                                return;
                            }

                            if (getViewModel().paymentEntity != null) {
                                PaymentEntity.Status status = getViewModel().paymentEntity.getStatus();
                                // These statuses mean the payment is still under way on the
                                // server, so the recovery flow resumes it instead of starting a
                                // new one.
                                if (status.equals(PaymentEntity.Status.PROCESSING) ||
                                        status.equals(PaymentEntity.Status.AWAITING_3DS_RESULT) ||
                                        status.equals(PaymentEntity.Status.AWAITING_CLARIFICATION) ||
                                        status.equals(PaymentEntity.Status.AWAITING_REDIRECT_RESULT)

                                ) {
                                    recoveryFlow();
                                    return;
                                }
                            }

                            // Reads the token from the payment info passed to this method, not
                            // from the ViewModel copy that checkStatusOperation may have rebuilt.
                            if (paymentData.getToken() != null) {
                                handleTokenFlow(paymentData.getToken());
                            } else {
                                handleOtherFlows();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, boolean isCritical) {
                        Intent dataIntent = new Intent();
                        String message = "Internal error";
                        // Message order: a translated no-connection text when the network is down;
                        // otherwise the exception's localized message; otherwise "Internal error"
                        // when no exception was given.
                        if (!EcmpUtils.isNetworkAvailable(getApplicationContext())) {
                            message = TranslationsManager.getText(NETWORK_EXCEPTION_MESSAGE, getApplicationContext());
                        } else if (e != null) {
                            message = e.getLocalizedMessage();
                        }

                        dataIntent.putExtra(DATA_INTENT_EXTRA_ERROR, message);
                        setResult(RESULT_FAILED, dataIntent);
                        finish();
                    }
                }
        );
        validationTask.execute();
    }

    /**
     * True only when exactly one method exists, it is not a card, and its screen was opened.
     */
    private boolean isShowedSingleAPSMethod() {
        if (getViewModel().paymentMethods.size() == 1 &&
                getViewModel().paymentMethods.get(0).getMethod() != CREDIT_CARD) {
            return showSinglePaymentMethod(getViewModel().paymentMethods,
                    getViewModel().paymentMethods.get(0).getMethod());
        }

        return false;
    }

    /**
     * Collects per-method translations only for methods the helper classes as APS, and always
     * replaces the manager's previous list, even with an empty one.
     */
    private void setupTranslationAPS(List<SDKSupportedPaymentMethod> sdkSupportedPaymentMethods) {
        List<TranslationAPS> translationAPS = new LinkedList<>();
        for (SDKSupportedPaymentMethod paymentMethod : sdkSupportedPaymentMethods) {
            if (SDKSupportedPaymentMethodHelper.isAPS(paymentMethod.getMethod())) {
                translationAPS.add(
                        new TranslationAPS(paymentMethod.getMethod(), paymentMethod.getTranslations()));
            }
        }

        TranslationsManager.getInstance().setTranslationsAPS(translationAPS);
    }

    /**
     * Always uses the first list entry, so it is meant for a one-element list. Any non-card type
     * returns true after opening its screen. The card path narrows the list to card methods and
     * returns false.
     */
    private boolean showSinglePaymentMethod(List<SDKSupportedPaymentMethod> paymentMethods, TypeMethod type) {
        if (type != CREDIT_CARD) {
            switch (type) {
                case ALIPAY:
                    showAlipay(paymentMethods.get(0), true);
                    break;
                case UNKNOWN:
                    showOtherAPS(paymentMethods.get(0), true);
                    break;
                case THAILAND:
                case MALAYSIA:
                    // Example: a THAILAND method with 4 banks opens the bank list in forced mode.
                    // With one bank or no list, the redirect payment starts at once.
                    if (paymentMethods.get(0).getPaymentMethod().getBanks() != null &&
                            paymentMethods.get(0).getPaymentMethod().getBanks().size() > 1) {
                        showBanks(paymentMethods.get(0), true);
                    } else {
                        paymentTypeSelected(type);
                    }
                    break;
                default:
                    paymentTypeSelected(type);
                    break;
            }
            return true;
        } else {
            setupOnlyCardPaymentMethod(paymentMethods);
        }

        return false;
    }

    /**
     * Readiness is checked asynchronously. The sheet opens only when the device can pay and a
     * payment data request exists; its result returns through onActivityResult. The callback
     * returns Unit.INSTANCE because it is a Kotlin function type.
     */
    private void showGooglePay() {
        PaymentsClient client = gpPaymentService.createGoogleApiClientForPay(this);
        GooglePayUtils.INSTANCE.checkIsReadyGooglePay(client, isPossible -> {
            if (isPossible) {
                if (getViewModel().paymentData.getPaymentDataRequest() != null) {
                    gpPaymentService.showPaymentSheet(getViewModel().paymentData.getPaymentDataRequest());
                } else {
                    setResult(RESULT_FAILED);
                }
            } else {
                setResult(RESULT_FAILED);
            }
            return Unit.INSTANCE;
        });

    }

    /**
     * Turns on recovery mode and picks a presenter from the existing payment: an unknown method
     * reopens its web page, a cascading redirect gets a card form, an APS method gets its type
     * presenter, and any other card payment gets the recovery card presenter.
     */
    private void recoveryFlow() {
        getViewModel().isRecovery = true;
        getViewModel().paymentMethodType = SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(
                getViewModel().paymentEntity.getMethod());

        if (getViewModel().paymentMethodType == UNKNOWN) {
            // Looks up the full method entry by the payment's method code, because the web page
            // needs the method object, not just its type.
            SDKSupportedPaymentMethod method = SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(
                    getViewModel().paymentEntity.getMethod(), getViewModel().paymentMethods);
            showOtherAPS(method, true);
            return;
        } else if (getViewModel().paymentEntity.getCascadingWithRedirect()) {
            getViewModel().paymentTypePresenter = new PaymentTypeCardPresenter(false);
        } else if (SDKSupportedPaymentMethodHelper.isAPS(getViewModel().paymentMethodType)) {
            getViewModel().paymentTypePresenter = getPaymentTypePresenter(getViewModel().paymentMethodType);
        } else {
            getViewModel().paymentTypePresenter = new RecoveryProcessCardPresenter(getViewModel().paymentEntity);
        }

        ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
    }

    /**
     * Keeps only card methods, plus Google Pay unless the action is Tokenize, and always sets the
     * current type to CREDIT_CARD, even when the list ends up empty.
     */
    private void setupOnlyCardPaymentMethod(List<SDKSupportedPaymentMethod> paymentMethods) {
        List<SDKSupportedPaymentMethod> paymentMethodsFiltered = new ArrayList<>();
        for (SDKSupportedPaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.getMethod() == CREDIT_CARD ||
                    (
                            paymentMethod.getMethod() == GOOGLE_PAY &&
                                    getViewModel().paymentData.getActionType() != ECMPPaymentInfo.ActionType.Tokenize
                    )
            )
                paymentMethodsFiltered.add(paymentMethod);
        }
        getViewModel().paymentMethods = paymentMethodsFiltered;
        getViewModel().paymentMethodType = CREDIT_CARD;
    }

    /**
     * A payment that already exists on the server decides the screen here. isShowResultScreen
     * stays true for SUCCESS, TRY_AGAIN, DECLINE, FAIL, a D3S payment already SUCCESS or DECLINE,
     * and for an unknown method, which stops the caller from opening any other screen. Other D3S
     * and all other group statuses reset it to false, so the caller goes on to the recovery or
     * start flow.
     */
    private void checkStatusOperation(PaymentEntity payment, List<SDKSupportedPaymentMethod> paymentMethods) {
        if (payment != null) {
            getViewModel().isShowResultScreen = true;
            // From here on, the ViewModel's payment info describes the server's payment: its id,
            // amount and currency.
            getViewModel().paymentData =
                    recreationECMPPaymentInfo(getViewModel().paymentData, payment);
            getViewModel().paymentMethodType = SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(payment.getMethod());
            if (getViewModel().paymentMethodType == UNKNOWN) {
                // Opens the web page for every method whose code equals the payment's method, then
                // returns with isShowResultScreen still true, so validation does not open another
                // screen over it.
                for (SDKSupportedPaymentMethod supportedMethod : paymentMethods) {
                    if (supportedMethod.getCode().equals(payment.getMethod())) {
                        showOtherAPS(supportedMethod, true);
                    }
                }

                return;
            }

            switch (payment.getGroupStatus()) {
                case SUCCESS: {
                    paymentResultWithSuccess(payment);
                    break;
                }
                case TRY_AGAIN:
                case DECLINE: {
                    paymentFailedWithError("decline", payment);
                    break;
                }
                case D3S: {
                    if (payment.getStatus().equals(PaymentEntity.Status.SUCCESS)) {
                        paymentResultWithSuccess(payment);
                    } else if (payment.getStatus().equals(PaymentEntity.Status.DECLINE)) {
                        paymentFailedWithError("failed", payment);
                    } else {
                        getViewModel().isShowResultScreen = false;
                    }
                    break;
                }
                case FAIL: {
                    paymentFailedWithError("Unknown error", payment);
                    break;
                }
                default: {
                    getViewModel().isShowResultScreen = false;
                    break;
                }
            }
        }
    }

    /**
     * Builds a new payment info from the original project id and the server payment's id, sum and
     * currency. Of the caller's settings, only hideSavedWallets and the screen display mode are
     * copied explicitly.
     */
    private ECMPPaymentInfo recreationECMPPaymentInfo(ECMPPaymentInfo ecmpPaymentInfo, PaymentEntity paymentEntity) {
        ECMPPaymentInfo paymentInfo = new ECMPPaymentInfo(
                ecmpPaymentInfo.getProjectId(),
                paymentEntity.getId(),
                paymentEntity.getSum(),
                paymentEntity.getCurrency()
        );
        paymentInfo.setHideSavedWallets(ecmpPaymentInfo.getHideSavedWallets());
        paymentInfo.setEcmpScreenDisplayMode(ecmpPaymentInfo.getEcmpScreenDisplayModes());
        return paymentInfo;
    }

    /**
     * Looks for a saved account whose non-null token equals the given one. If several match, the
     * last one is selected. Without a match, the activity finishes with RESULT_FAILED and "Saved
     * account for token not found".
     */
    private void handleTokenFlow(String token){
        boolean accountForTokenExist = false;
        for (SavedAccountEntity account : getViewModel().savedAccounts) {
            if (account.getToken() != null && account.getToken().equals(token)) {
                accountForTokenExist = true;
                getViewModel().selectedAccount = account;
                getViewModel().paymentMethodType = CREDIT_CARD;
            }
        }

        if (accountForTokenExist) {
            // The false flag differs from the true used when the user picks a saved card from the
            // list.
            getViewModel().paymentTypePresenter = new SavedCardPayPresenter(false);
            ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
        } else {
            Intent dataIntent = new Intent();
            dataIntent.putExtra(DATA_INTENT_EXTRA_ERROR, "Saved account for token not found");
            setResult(RESULT_FAILED, dataIntent);
            finish();
        }
    }

    /**
     * Tokenize and Verify never offer saved cards and require a customer id. Example: Verify
     * without a customer id exits as invalid. Sale with one saved account opens the selection
     * list. Sale with only CREDIT_CARD and no saved accounts opens the card form directly.
     */
    private void handleOtherFlows() {
        boolean noSavedCardType =
                getViewModel().paymentData.getActionType() == ECMPPaymentInfo.ActionType.Tokenize ||
                        getViewModel().paymentData.getActionType() == ECMPPaymentInfo.ActionType.Verify;

        if (noSavedCardType) {
            getViewModel().savedAccounts = new ArrayList<>();
        }

        boolean savedAccountExists = getViewModel().savedAccounts.size() > 0;
        boolean isCard = isOnlyCreditCard(getViewModel().paymentMethods);

        if (noSavedCardType && TextUtils.isEmpty(getViewModel().paymentData.getCustomerId())) {
            exitBecauseOfInvalidParams();
        } else {
            getViewModel().paymentMethodType = CREDIT_CARD;
            // The selection list is needed when saved cards can be offered or when any method
            // other than a card exists.
            if ((savedAccountExists && !noSavedCardType) || !isCard) {
                presentSelectionPresenter();
            } else {
                getViewModel().paymentTypePresenter = new PaymentTypeCardPresenter(false);
                ECMPActivityShow.showCurrentPaymentPresenter(this, getViewModel());
            }
        }
    }

    /**
     * Returns false at the first non-card method. An empty list returns true.
     */
    private boolean isOnlyCreditCard(List<SDKSupportedPaymentMethod> sdkSupportedPaymentMethods) {
        for (SDKSupportedPaymentMethod paymentMethod : sdkSupportedPaymentMethods) {
            if (paymentMethod.getMethod() != CREDIT_CARD) {
                return false;
            }
        }

        return true;
    }

    /**
     * ACS result codes: success starts checking the 3DS result, error shows the 3DS error screen,
     * cancel closes as cancelled, and other values are ignored. Card scan results fill the card
     * form. LOAD_PAYMENT_DATA_REQUEST_CODE carries the Google Pay sheet result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACS_REQUEST_CODE) {
            switch (resultCode) {
                case Ecmp3dsActivity.SUCCESS_RESULT_CODE:
                    // The 3DS flag is set before result checking starts, so the presenter knows
                    // the check follows a completed 3DS screen.
                    getViewModel().paymentTypePresenter.setIs3dsShow(true);
                    getViewModel().paymentTypePresenter.startCheckingResult();
                    break;
                case Ecmp3dsActivity.ERROR_RESULT_CODE:
                    showResultScreenErrorCode3DS();
                    break;
                case Ecmp3dsActivity.CANCEL_RESULT_CODE:
                    onClosePressed();
                    break;
            }
        }

        // A scan result is used only when the Intent carries the card.io extra. With no payment
        // presenter, the scanned number and expiry are dropped.
        if (requestCode == CARD_SCAN_REQUEST_CODE && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            if (getViewModel().paymentTypePresenter != null)
                getViewModel().paymentTypePresenter.setupRecognizedFields(scanResult.cardNumber,
                        scanResult.expiryMonth, scanResult.expiryYear);
        }

        switch (requestCode) {
            // Google Pay payment sheet result
            case GPPaymentService.LOAD_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data == null) {
                            return;
                        } else {
                            PaymentData paymentData = PaymentData.getFromIntent(data);
                            // Tokenize maps to an empty mode. Such a sheet result is not sent to
                            // the service, because the mode must be non-empty.
                            String typePayment = getModePaymentForGP();
                            if (paymentData != null &&
                                    !typePayment.isEmpty()) {

                                gpPaymentService.handlePaymentSuccess(paymentData,
                                        getViewModel().paymentData.getMerchantId(),
                                        getViewModel().sid,
                                        typePayment,
                                        getViewModel().paymentData.getECMPRecurrentInfo());
                            }
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        // The user cancelled the payment attempt
                        if (getViewModel().paymentMethods.size() == 1) onFinish(RESULT_CANCELLED, "Cancelled tap");
                        break;
                    case AutoResolveHelper.RESULT_ERROR:
                        if (data == null) return;
                        EcmpUtils.log("GOOGLE PAY: Load payment data has failed with status: $status");
                        break;
                    default:
                        return;
                }
                break;
        }
    }

    /**
     * Maps the action type to the mode string the Google Pay service receives. Any other action
     * gives "", which onActivityResult treats as "do not send".
     */
    private String getModePaymentForGP(){
        switch (getViewModel().paymentData.getActionType()) {
            case Sale:
                return "sale";
            case Auth:
                return "auth";
            case Verify:
                return "verify";
            default:
                return "";
        }
    }

    /**
     * Shows the result screen for a 3DS error, taking the amount and currency from the payment
     * info and looking up the full entry of the current method type.
     */
    private void showResultScreenErrorCode3DS() {
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setAmount(getViewModel().paymentData.getPaymentAmount());
        resultInfo.setCurrency(getViewModel().paymentData.getPaymentCurrency());

        SDKSupportedPaymentMethod paymentMethod =
                SDKSupportedPaymentMethodHelper.getSDKSupportedPaymentMethod(
                        getViewModel().paymentMethodType, getViewModel().paymentMethods);

        getViewModel().resultPresenter.present(
                this,
                resultInfo,
                false,
                getViewModel().paymentData.getActionType(),
                paymentMethod,
                getViewModel().paymentEntity,
                this
        );
    }


    /**
     * Copies the ViewModel's additional fields into the payment info, so that a retried payment
     * carries the values entered earlier.
     */
    private void fillField() {
        getViewModel().paymentData.setECMPAdditionalFields(getViewModel().additionalFields);
    }

    /**
     * Every call goes through ViewModelProviders, which returns the same ECMPViewModel instance
     * for this activity, including after recreation on a configuration change.
     */
    ECMPViewModel getViewModel() {
        return ViewModelProviders.of(this).get(ECMPViewModel.class);
    }

    @Override
    protected void onDestroy() {
        // Cancels a validation request that is still pending, so its callbacks do not try to drive
        // an activity that is being destroyed.
        if (validationTask != null) validationTask.cancel(true);
        ApiModule.getApi(PROD_URL).onClear();
        super.onDestroy();
    }

    /**
     * Only the result screen uses runtime permissions here, so results go to it alone, and only
     * while it is showing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (getViewModel().resultPresenter != null && getViewModel().resultPresenter.isPresenting()) {
            getViewModel().resultPresenter.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The selection list has its own spinner. When it is not showing, the content is replaced with
     * the full loading layout.
     */
    @Override
    public void onStartLoading() {
        if (getViewModel().selectionTypePresenter.isPresenting()) {
            getViewModel().selectionTypePresenter.onStartLoading();
        } else {
            showLoadingScreen();
        }
    }

    /**
     * Mirrors onStartLoading. hideLoadingScreen expects the loading layout to be the current
     * content, so it relies on an earlier showLoadingScreen.
     */
    @Override
    public void onStopLoading() {
        if (getViewModel().selectionTypePresenter.isPresenting()) {
            getViewModel().selectionTypePresenter.onStopLoading();
        } else {
            hideLoadingScreen();
        }
    }

    /**
     * A Google Pay status response of group SUCCESS goes to the success result. Every other group
     * is reported as "Decline" on the result screen.
     */
    @Override
    public void onSuccess(@Nullable StatusResponse response) {
        assert response != null;
        if (response.getPayment().getGroupStatus() == PaymentEntity.GroupStatus.SUCCESS) {
            paymentResultWithSuccess(response.getPayment());
        } else {
            paymentFailedWithError("Decline", response.getPayment());
        }

    }

    /**
     * Google Pay service errors go through onFinish. Objects.requireNonNull throws for a null
     * exception.
     */
    @Override
    public void onError(@Nullable Exception e) {
        assert e != null;
        onFinish(RESULT_FAILED, Objects.requireNonNull(e).getLocalizedMessage());
    }

    /**
     * Replaces the whole content view with the loading layout and colours its background, spinner
     * and caption from the current theme. The caption is the translated preparing text.
     */
    private void showLoadingScreen() {
        setContentView(R.layout.ecmp_base_loading);
        RelativeLayout view = findViewById(R.id.recoveryView);
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(ThemeManager.getInstance().getTheme().overlayColor);

        ProgressBar bar = view.findViewById(R.id.progressBar);
        TextView textLoading = view.findViewById(R.id.awaitingMessage);

        int color = ThemeManager.getInstance().getTheme().primaryTintColor;
        bar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        textLoading.setTextColor(ThemeManager.getInstance().getTheme().textPreloaderRedirectViewColor);

        textLoading.setText(TranslationsManager.getText(TITLE_TEXT_PAYMENT_IS_PREPARING, this));
    }

    /**
     * Hides the caption, spinner and container but keeps the loading layout as the content view.
     * The next presenter is expected to set its own content.
     */
    private void hideLoadingScreen() {
        RelativeLayout view = findViewById(R.id.recoveryView);
        ProgressBar bar = view.findViewById(R.id.progressBar);
        TextView textLoading = view.findViewById(R.id.awaitingMessage);
        textLoading.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }
}
