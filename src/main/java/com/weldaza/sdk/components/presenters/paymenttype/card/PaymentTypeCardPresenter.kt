/*
 * Runs the card-entry payment screen: presentPaymentUI copies the setup object into fields, keeps
 * only server card types that have a logo, inflates the layout, and then wires views, theme,
 * translations, actions and the pay button, mostly through the PaymentTypeCardPresenterSetup and
 * PaymentTypeCardPresenterActions helpers. The order matters: views are looked up only after
 * setContentView, and cardHelper must be assigned by the setup helpers before it is first
 * dereferenced. The pay button leads to one of three paths: the cascade flow, the
 * additional-fields screen, or proceedWithPayment, which builds a CardEntity and calls pay. The
 * pan, holder, cvv, date and save-card fields carry entered values into a fresh presentation,
 * where handleStateRestore writes them back into the views.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card

import android.app.Activity
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import com.weldaza.sdk.ECMPAdditionalField
import com.weldaza.sdk.ECMPPaymentInfo.ActionType
import com.weldaza.sdk.R
import com.weldaza.sdk.components.EcmpUtils
import com.weldaza.sdk.components.ServerCardTypeManager
import com.weldaza.sdk.components.ThemeManager
import com.weldaza.sdk.components.customelements.ECMPPayButton
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterCallbacks
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterInterface
import com.weldaza.sdk.components.keyboard.keyboard.CustomKeyboardView
import com.weldaza.sdk.components.presenters.PaymentTypePresenterBase
import com.weldaza.sdk.components.presenters.PaymentTypePresenterSetupObject
import com.weldaza.sdk.components.tranlsation.TranslationsManager
import com.weldaza.sdk.entities.card.CardEntity

/**
 * showBackButton is mutable because onCascadeProceed switches it off for good, and
 * canProceedBackPress returns it.
 */
class PaymentTypeCardPresenter constructor(private var showBackButton: Boolean) : PaymentTypePresenterBase(), PaymentTypePresenterInterface {

    /**
     * Stays null when the server sends no card types. If none of the types has a logo, it is still
     * built, with an empty list.
     */
    internal var cardTypeManager: ServerCardTypeManager? = null
    internal var cardPan: EditText? = null
    internal var cardHolder: EditText? = null
    internal var cardCvv: EditText? = null
    internal var cardDate: TextView? = null
    internal var errorCardNumber: TextView? = null
    internal var errorHolder: TextView? = null
    internal var errorCVV: TextView? = null
    internal var textViewTitle: TextView? = null
    internal var switchSaveCard: Switch? = null
    private var scrollViewContainer: ScrollView? = null
    internal var ecmp_card: RelativeLayout? = null
    internal var relativeLayoutCVV: RelativeLayout? = null
    internal var relativeLayoutExpiry: RelativeLayout? = null
    internal var imgViewBack: ImageView? = null
    internal var imageViewInfo: ImageView? = null
    internal var imageViewCvv: ImageView? = null
    internal var cardPanIcon: ImageView? = null
    internal var imageViewCamera: ImageView? = null
    internal var viewBottomPan: View? = null
    internal var viewBottomHolder: View? = null
    internal var viewBottomCVV: View? = null
    private var buttonInformation: ImageView? = null
    internal var layoutCardViewTypes: LinearLayout? = null
    internal var layoutSaveCards: LinearLayout? = null
    internal var linearLayoutMaximumWidth: LinearLayout? = null
    internal var keyboard: CustomKeyboardView? = null
    /**
     * Zero until presentPaymentUI reads the display density. It is then passed to the keyboard,
     * recognized-field and card-type helpers.
     */
    private var density = 0f
    private var actionType: ActionType? = null
    internal var showSaveCardOption = false
    internal var cardHelper: CardHelper? = null
    internal var cascadeInfoTV: TextView? = null
    /**
     * Month and year are kept as strings. The date label shows the year from its third character
     * on, so a four-digit year appears as its last two digits.
     */
    internal var yearSelected = ""
    internal var monthSelected = ""
    /**
     * Pending values for handleStateRestore. It writes them into the views and then empties them,
     * leaving only the month and year.
     */
    internal var pan = ""
    internal var holder = ""
    internal var cvv = ""
    internal var isSaveCard = false

    override fun presentPaymentUI(setupObject: PaymentTypePresenterSetupObject) {
        super.presentPaymentUI(setupObject)

        apiURL = setupObject.apiURL
        socketURL = setupObject.socketURL
        sid = setupObject.sid
        // The comparison with true turns a null flag into false.
        showSaveCardOption = setupObject.showSaveCardOption == true
        paymentInfo = setupObject.paymentData
        callback = setupObject.callbacks
        density = activity.resources.displayMetrics.density
        actionType = setupObject.paymentData?.actionType

        setupObject.paymentEntity?.let {
            this.setIsWasCascading(it.cascadingWithRedirect == true)
        }

        // Only card types that also have a logo are kept
        if (setupObject.paymentMethod?.paymentMethod?.cardTypes?.isNotEmpty() == true) {
            setupObject.paymentMethod?.paymentMethod?.cardTypes?.filter { cardType ->
                setupObject.logoCardTypes.any { logoCard ->
                    cardType.type.code == logoCard.name
                }
            }?.let {
                // The flag true is passed together with the filtered list.
                cardTypeManager = ServerCardTypeManager(it, true)
            }
        }

        // Replacing the content view discards earlier views, so every outlet lookup must come
        // after this line.
        activity.setContentView(R.layout.ecmp_activity)
        setupOutlets()
        setupTheme(activity)
        setupTranslations(activity)
        setupMaximumWidth(activity)
        // setupActions dereferences imgViewBack and imageViewCamera with !!, so setupOutlets must
        // have found both of them.
        callback?.let { setupActions(it) }
        paymentInfo?.let {
            PaymentTypeCardPresenterSetup.setupUI(
                this,
                showBackButton,
                it
            )
        }
        PaymentTypeCardPresenterActions.updateDateField(this)
        // Restoring after setupUI means the saved text, date, switch state and in-progress lock
        // are applied to views that are already configured.
        handleStateRestore()
        PaymentTypeCardPresenterSetup.setupCard(this)
        setupPayButton()
        PaymentTypeCardPresenterSetup.setupCustomKeyboards(this, density)
        paymentInfo?.let { PaymentTypeCardPresenterSetup.setupSaveCardButton(this, it) }
        PaymentTypeCardPresenterSetup.setupCVVButton(this)
        setupObject.secureLogo?.let { PaymentTypeCardPresenterSetup.setupSecureLogo(this, it) }
        PaymentTypeCardPresenterSetup.setupCardTypes(this,
            setupObject.logoCardTypes,
            density,
            MAXIMUM_SCREEN_WIDTH)
        // Throws if none of the setup calls above assigned cardHelper.
        cardHelper!!.checkValidityForListener()

        // In recovery the number, holder and date come from the payment entity, and the CVV field
        // gets three fixed digits. The UI is then disabled so none of this can be edited. The year
        // is cut with subSequence(2, 4), which needs at least four characters.
        if (setupObject.isRecovery == true) {
            setupObject.paymentEntity?.let {
                pan = it.account.number
                holder = it.account.cardHolder
                cvv = "000"
                cardPan?.setText(pan)
                cardHolder?.setText(holder)
                cardCvv?.setText(cvv)
                cardDate?.text = "${it.account.month}/${it.account.year.subSequence(2, 4)}"
                disableUI(true)
            }
        }

        cascadeInfoTV?.run {
            visibility = if (isWasCascading()) View.VISIBLE else View.GONE
        }

        // A screen opened mid-cascade goes straight into the cascade state: the camera icon is
        // tinted with the disabled colour and onCascadeProceed relabels the pay button.
        if (isWasCascading()) {
            imageViewCamera?.setColorFilter(ThemeManager.getInstance().theme.actionButtonDisableBackgroundColor)
            payButton?.setDisable(false)
            onCascadeProceed()
        }

    }

    /**
     * Only the pay button, scroll view and information button are looked up here. The helper fills
     * in the remaining view fields.
     */
    private fun setupOutlets() {

        payButton = findViewById(R.id.ecmp_buttonPay)
        scrollViewContainer = findViewById(R.id.scrollViewMain)
        buttonInformation = findViewById(R.id.paymentInformationButton)

        PaymentTypeCardPresenterSetup.setupOutlets(this)
    }

    override fun setupTheme(activity: Activity) {
        super.setupTheme(activity)
        PaymentTypeCardPresenterSetup.setupTheme(this)

        buttonInformation?.let {
            it.setColorFilter(ThemeManager.getInstance().theme.navigationBarItemsColor)

            // The information button is hidden for Verify and Tokenize actions.
            if (actionType == ActionType.Verify || actionType == ActionType.Tokenize) {
                it.visibility = View.GONE
            }
        }

        // This local copy shadows the textViewTitle field, so the field is not assigned here.
        val textViewTitle: TextView? = activity.findViewById(R.id.textViewTitle)

        textViewTitle?.let {
            it.setTextColor(ThemeManager.getInstance().theme.navigationBarItemsColor)
        }
    }

    override fun setupTranslations(activity: Activity) {
        PaymentTypeCardPresenterSetup.setupTranslations(activity)
    }

    override fun setupRecognizedFields(pan: String, month: Int, year: Int) {
        PaymentTypeCardPresenterSetup.setupRecognizedFields(
            this, density, pan, month, year)
    }

    private fun setupPayButton() {
        // The title is set only when both the button and the payment data exist. The listener
        // below is attached in either case.
        if (payButton != null && paymentInfo != null ) {
            PaymentTypeCardPresenterSetup.setPayButtonTitle(this, payButton!!, paymentInfo!!)
        }

        payButton?.setPayButtonListener(object : ECMPPayButton.ECMPPayButtonListener {
            // While cascading, a press retries through cascadeFlow. Otherwise the card data is
            // saved before the additional-fields screen is shown, so the entered values survive
            // it. Nothing happens when callback is null.
            override fun onPayPress() {
                if (isWasCascading()) {
                    cascadeFlow()
                }
                else {
                    callback?.let {
                        if (it.needToShowAdditionalFields()) {
                            PaymentTypeCardPresenterActions.saveCardData(this@PaymentTypeCardPresenter)
                            it.showAdditionalFields()
                        }
                        else {
                            proceedWithPayment()
                        }
                    }
                }
            }
        })
    }

    private fun setupActions(callbacks: PaymentTypePresenterCallbacks) {
        super.setupAction(activity)
        imgViewBack!!.setOnClickListener{
            callbacks.onBackPressed()
        }

        activity.findViewById<View>(R.id.buttonCloseNavigation).setOnClickListener {
            // inProgress is cleared before the close callback runs, so a later presentation does
            // not restore the locked, loading state.
            inProgress = false
            callback?.onClosePressed()
        }

        imageViewCamera!!.setOnClickListener {
            // Card scanning is blocked during a cascade and while a payment is in progress.
            if (!isWasCascading() && !inProgress) {
                PaymentTypeCardPresenterActions.showCardScanning(activity)
            }
        }

        PaymentTypeCardPresenterSetup.setupTextWithLink(activity, activity.findViewById(R.id.textViewPrivacyPolicy), "privacy_policy")
        PaymentTypeCardPresenterSetup.setupTextWithLink(activity, activity.findViewById(R.id.textViewSavedAccountData), "cof_agreements")

        cardDate?.setOnClickListener {
            PaymentTypeCardPresenterActions.displayMonthYearPickerDialogFragment(this)
            activity.findViewById<View>(R.id.cardRelativeLayoutMain).requestFocus()
        }

        imageViewInfo?.setOnClickListener {
            PaymentTypeCardPresenterActions.showCVVInfo(activity)
        }

        imageViewCvv?.setOnClickListener {
            // The caret position is captured first. Swapping the transformation method can move
            // the caret, so setSelection puts it back where it was.
            val currentPosition = cardCvv?.selectionStart ?: 0
            // The comparison is by reference against the shared PasswordTransformationMethod
            // instance. Any other method counts as visible, so the next tap masks the CVV again.
            if (cardCvv?.transformationMethod == PasswordTransformationMethod.getInstance()) {
                cardCvv?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                imageViewCvv!!.setImageResource(R.drawable.ecmp_cvv_open)
            }
            else {
                cardCvv?.transformationMethod = PasswordTransformationMethod.getInstance()
                imageViewCvv!!.setImageResource(R.drawable.ecmp_cvv)
            }
            cardCvv?.setSelection(currentPosition)
        }

        val relativeLayout = findViewById<RelativeLayout>(R.id.layoutBackground)
        relativeLayout?.apply {
            // Focus is cleared now. The posted runnable then makes the background focusable and
            // gives it focus after the pending layout pass, so no input field holds focus when the
            // screen opens.
            clearFocus()
            post(object : Runnable {
                override fun run() {
                    this@apply.isFocusable = true
                    this@apply.isFocusableInTouchMode = true
                    this@apply.requestFocus()
                }
            })
        }
    }

    override fun submitClarification(additionalFields: Array<ECMPAdditionalField>) {
        super.submitClarification(additionalFields)
        // The card data is saved before the clarification request goes out, so the entered values
        // are kept.
        PaymentTypeCardPresenterActions.saveCardData(this)
        submitForClarification(additionalFields)
    }

    override fun proceedWithPayment() {

        cardHelper!!.let {
            // An invalid card does nothing here. The month and year passed to CardEntity become -1
            // when their strings are blank or not numeric. switchSaveCard must have been found, or
            // the !! throws.
            if(it.valid()) {
                val paymentCardEntity =
                    CardEntity(it.pan, getYearSelected(), getMonthSelected(), it.holder, it.cvv, switchSaveCard!!.isChecked)
                EcmpUtils.hideKeyboard(activity)

                // An expanded custom keyboard is collapsed before the UI is locked and pay is
                // called.
                keyboard?.let { keyboard ->
                    if (keyboard.isExpanded) {
                        keyboard.translateLayout()
                    }
                }

                disableUI(true)
                pay(paymentCardEntity)
            }
        }

    }

    override fun disableUI(disable: Boolean) {
        super.disableUI(disable)
        PaymentTypeCardPresenterActions.disableUI(this, disable)
        // Re-enabling the UI sets up the custom keyboards again. Disabling does not touch them.
        if (!disable)  {
            PaymentTypeCardPresenterSetup.setupCustomKeyboards(this, density)
        }
    }

    override fun onCascadeProceed() {

        // Once a cascade starts, the back button is hidden and canProceedBackPress returns false
        // from then on.
        showBackButton = false
        imgViewBack?.visibility = if (showBackButton) View.VISIBLE else View.GONE
        setIsWasCascading(true)
        cascadeInfoTV?.run {
            visibility = View.VISIBLE
        }
        inProgress = false
        payButton?.showLoading(false)
        payButton?.setTitle(TranslationsManager.getText("cascade_payment_button", activity))

        // The guard keeps substring(2) off a blank year. The date label is redrawn only when both
        // the month and the year are known.
        if (monthSelected.isBlank() || yearSelected.isBlank()) return
        cardDate?.text = "$monthSelected/${yearSelected.substring(2)}"
    }

    override fun canProceedBackPress(): Boolean {
        // When the custom keyboard is expanded, a back press only collapses it and is consumed.
        keyboard?.let {
            if (it.isExpanded) {
                it.translateLayout()
                return false
            }
        }
        return showBackButton
    }
    
    private fun handleStateRestore() {
        cardPan?.setText(pan)
        cardHolder?.setText(holder)
        cardCvv?.setText(cvv)

        if (!monthSelected.isBlank() && !yearSelected.isBlank()) {
            cardDate?.text = "$monthSelected/${yearSelected.substring(2)}"
        }

        switchSaveCard?.isChecked = isSaveCard

        // The month and year are not cleared, so onCascadeProceed can still redraw the date later.
        isSaveCard = false
        pan = ""
        holder = ""
        cvv = ""

        // A payment that was still running comes back locked, with the loading indicator shown.
        if (inProgress) {
            disableUI(true)
            payButton?.showLoading(true)
        }
    }

    internal fun needToValidateCVV(): Boolean {
        // The CVV is validated for every action type except Tokenize, including when paymentInfo
        // is null.
        return paymentInfo?.actionType != ActionType.Tokenize
    }

    private fun cascadeFlow() {
        // Hides the cascade notice, shows loading, turns off the 3DS flag and starts polling for
        // the result. The cascading flag is cleared last, so the next pay press takes the normal
        // path.
        cascadeInfoTV?.run {
            visibility = View.GONE
        }
        payButton?.showLoading(true)
        setIs3dsShow(false)
        startCheckingResult()
        setIsWasCascading(false)
    }

    private fun getYearSelected(): Int {
        // Falls back to -1 when the year string is blank or not numeric.
        return yearSelected.toIntOrNull() ?: -1
    }

    private fun getMonthSelected(): Int {
        return monthSelected.toIntOrNull() ?: -1
    }

    enum class BottomViewType {
        ERROR,
        EDIT,
        DEFAULT,
    }
}
