/*
 * Shows a pay screen for a stored card where the user only types the CVV, on an in-app numeric
 * keyboard instead of the system one. presentPaymentUI copies the setup object into inherited
 * state and inflates the layout. It then binds the views, applies theme and translations, wires
 * the buttons and attaches the CVV watcher, mask toggle and keyboard. A pay press goes one of
 * three ways: a cascade retry, the host's additional-fields screen, or proceedWithPayment, which
 * wraps the CVV in a token or saved-card entity for pay. The inherited inProgress flag and
 * cascading flag decide how a re-presented screen looks, so setupOutlets must run before any step
 * that dereferences the view fields with !!.
 */
package com.weldaza.sdk.components.presenters.paymenttype.savedcard

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.weldaza.sdk.ECMPAdditionalField
import com.weldaza.sdk.ECMPPaymentInfo
import com.weldaza.sdk.R
import com.weldaza.sdk.components.EcmpUtils
import com.weldaza.sdk.components.ThemeManager
import com.weldaza.sdk.components.customelements.ECMPPayButton
import com.weldaza.sdk.components.interfaces.PaymentTypePresenterInterface
import com.weldaza.sdk.components.keyboard.keyboard.CustomKeyboardView
import com.weldaza.sdk.components.presenters.PaymentTypePresenterBase
import com.weldaza.sdk.components.presenters.PaymentTypePresenterSetupObject
import com.weldaza.sdk.components.presenters.paymenttype.card.AbsTextWatcher
import com.weldaza.sdk.components.tranlsation.TranslationsManager
import com.weldaza.sdk.entities.card.CardEntityBase
import com.weldaza.sdk.entities.card.CardSavedEntity
import com.weldaza.sdk.entities.card.CardTokenEntity
import com.weldaza.sdk.entities.init.SavedAccountEntity

/**
 * The constructor flag both shows or hides the back button and is the answer to
 * canProceedBackPress.
 */
class SavedCardPayPresenter (
    showBackButton: Boolean)
    : PaymentTypePresenterBase(), PaymentTypePresenterInterface {

    private var layoutCard          : RelativeLayout? = null
    private var buttonBack          : ImageButton? = null
    private var keyboard            : CustomKeyboardView? = null
    private var editTextCVV         : EditText? = null
    private var editTextBlank       : EditText? = null
    private var imageViewMask       : ImageView? = null
    private var textViewItemTitle   : TextView? = null
    private var imageViewItemImg    : ImageView? = null
    private var textViewHeading     : TextView? = null
    private var cascadeInfoTV       : TextView? = null
    private var layoutBackground    : LinearLayout? = null
    /**
     * Kept as a member so a CVV typed before the screen is rebuilt on the same presenter is put
     * back into the field by presentPaymentUI.
     */
    private var cvvText = ""
    /**
     * The default is always overwritten in init by the constructor argument.
     */
    private var showBackButton = true
    /**
     * False only until the first setupCustomKeyboards run; after that, later presentations open
     * the keyboard automatically on every API level.
     */
    private var keyboardCreated = false

    /**
     * Translation keys looked up through TranslationsManager for the heading and the CVV hint.
     */
    private val TITLE_ENTER_CVV = "title_enter_cvv"
    private val TITLE_CVV       = "title_cvv"

    companion object {
        private const val TITLE_BUTTON_AUTH         = "button_authorize"
        private const val TITLE_BUTTON_AUTH_LOADING = "button_authorize_loading"
        private const val TITLE_BUTTON_TOKENIZE     = "button_tokenize"
        private const val TITLE_BUTTON_TOKENIZE_LOADING = "button_tokenize_loading"
        private const val TITLE_BUTTON_PAY_LOADING = "button_pay_loading"

        private const val BUTTON_AUTH       = "button_authorize"
        private const val BUTTON_TOKENIZE   = "button_tokenize"
        }

    init {
        this.showBackButton = showBackButton
    }

    override fun presentPaymentUI(setupObject: PaymentTypePresenterSetupObject) {
        super.presentPaymentUI(setupObject)

        this.savedAccountEntity = setupObject.account
        this.paymentInfo = setupObject.paymentData
        this.callback = setupObject.callbacks
        this.apiURL = setupObject.apiURL
        this.socketURL = setupObject.socketURL
        this.sid = setupObject.sid
        // The layout must be inflated before setupOutlets, because the view lookups find nothing
        // until then.
        activity.setContentView(R.layout.ecmp_saved_card_pay_layout)

        setupOutlets(activity)

        setupTheme(activity)
        setupTranslations(activity)
        setupMaximumWidth(activity)
        setupActions(activity)
        savedAccountEntity?.let {
            setupUI(it)
        }
        setupPayButton()
        setupActions(activity)

        // The allowed CVV length comes from the saved card number; with no saved account it falls
        // back to 0.
        val cvvCount = savedAccountEntity?.let {
            EcmpUtils.getCVVLengthFor(it.number)
        } ?: 0
        editTextCVV!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(cvvCount))

        // The button is enabled only when the length matches exactly, so with a length of 3 both
        // "12" and an empty field keep it disabled.
        editTextCVV!!.addTextChangedListener(object : AbsTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                super.afterTextChanged(editable)

                cvvText = editable.toString()
                payButton!!.setDisable(editable.length != cvvCount)
            }
        })

        // Runs after the watcher is attached, so restoring a saved CVV also recomputes the button
        // state for it.
        editTextCVV!!.setText(cvvText)
        editTextCVV!!.transformationMethod = PasswordTransformationMethod.getInstance()
        imageViewMask!!.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                // Changing the transformation method can move the cursor, so the position is saved
                // here and restored after the swap.
                val index = editTextCVV!!.selectionStart
                // getInstance returns a shared instance, so this identity comparison tells the
                // masked state apart from the revealed one.
                if (editTextCVV!!.transformationMethod == PasswordTransformationMethod.getInstance()) {
                    editTextCVV!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    imageViewMask!!.setImageResource(R.drawable.ecmp_cvv_open)
                } else {
                    editTextCVV!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    imageViewMask!!.setImageResource(R.drawable.ecmp_cvv)
                }

                editTextCVV!!.setSelection(index)
            }
        })

        // The keyboard of this presentation is set up first, so disableUI below turns it off.
        setupCustomKeyboards(activity)

        // A payment still running when the screen is rebuilt is shown as loading with the form
        // locked. Focus goes to the blank field, away from the CVV.
        if (inProgress) {
            editTextBlank!!.requestFocus()
            disableUI(true)
            payButton!!.showLoading(true)
        }
        // Both the info text and the button title reflect a cascade retry that is still pending.
        cascadeInfoTV?.visibility = if (isWasCascading()) View.VISIBLE else View.GONE
        if (isWasCascading()) {
            payButton?.setTitle(TranslationsManager.getText("cascade_payment_button", getActivity()))
        }

    }

    override fun setupTheme(activity: Activity) {
        super.setupTheme(activity)

        if (textViewItemTitle != null) {
            textViewItemTitle!!.setTextColor(ThemeManager.getInstance().theme.fieldTextColor)
        }

        val layoutMask = activity.findViewById<View?>(R.id.layoutMask)
        if (layoutMask != null) {
            layoutMask.setBackgroundColor(ThemeManager.getInstance().theme.modalBackgroundColor)
        }

        if (layoutCard != null) {
            // Assumes the card layout's background is a GradientDrawable. It gets a 1dp border
            // rounded to pixels, so a density of 2.75 gives round(2.75) = 3 px.
            val shapeDrawable = layoutCard!!.background as GradientDrawable
            val stroke = Math.round(1 * this.activity.resources.displayMetrics.density)
            shapeDrawable.setStroke(stroke, ThemeManager.getInstance().theme.primaryTintColor)
            shapeDrawable.setColor(ThemeManager.getInstance().theme.fieldBackgroundColor)
            layoutCard!!.background = shapeDrawable
        }

        if (editTextCVV != null) {
            editTextCVV!!.setTextColor(ThemeManager.getInstance().theme.fieldTextColor)
            editTextCVV!!.setHintTextColor(ThemeManager.getInstance().theme.fieldPlaceholderTextColor)
        }

        if (imageViewMask != null) {
            imageViewMask!!.setColorFilter(ThemeManager.getInstance().theme.fieldImageTintColor)
        }
        val informationButton = activity.findViewById<ImageView>(R.id.paymentInformationButton)
        informationButton?.setColorFilter(ThemeManager.getInstance().theme.menuTextColor)

        // This looks the cascade text view up again through the activity rather than using the
        // field, and the lookup is typed as non-null.
        val cascadeInfoTV = activity.findViewById<TextView>(R.id.ecmp_tv_cascade_info)
        cascadeInfoTV.setTextColor(ThemeManager.getInstance().theme.fieldUnderlineErrorColor)
    }

    override fun setupTranslations(activity: Activity) {
        val appContext = activity.applicationContext

        // Views are looked up from the activity rather than the fields, so a missing view is
        // simply skipped.
        val textViewHeading = activity.findViewById<TextView?>(R.id.textViewHeading)
        val editTextCVV = activity.findViewById<EditText?>(R.id.editTextCVV)
        val cascadeInfoTV = activity.findViewById<TextView>(R.id.ecmp_tv_cascade_info)

        textViewHeading?.let {
            it.text = TranslationsManager.getText(TITLE_ENTER_CVV, appContext)
        }
        editTextCVV?.let {
            it.hint = TranslationsManager.getText(TITLE_CVV, appContext)
        }
        cascadeInfoTV?.let {
            it.text = TranslationsManager.getText("cascade_error", appContext)
        }
    }

    override fun disableUI(disable: Boolean) {
        super.disableUI(disable)

        // Dims and disables the card, back button, heading and CVV field, and stops the custom
        // keyboard. The keyboard and view fields must already be set; the mask image is optional.
        if (disable) {
            layoutCard!!.alpha = 0.5f
            buttonBack!!.alpha = 0.5f
            textViewHeading!!.alpha = 0.5f

            layoutCard!!.isEnabled = false
            buttonBack!!.isEnabled = false
            keyboard!!.isActive = false
            editTextCVV!!.isEnabled = false

            imageViewMask?.let {
                it.isEnabled = false
            }

        } else {
            layoutCard!!.alpha = 1.0f
            buttonBack!!.alpha = 1.0f
            textViewHeading!!.alpha = 1.0f

            layoutCard!!.isEnabled = true
            buttonBack!!.isEnabled = true
            keyboard!!.isActive = true
            editTextCVV!!.isEnabled = true
            imageViewMask?.let {
                it.isEnabled = true
            }
        }
    }

    /**
     * Back navigation is allowed only when the screen was created with a back button.
     */
    override fun canProceedBackPress(): Boolean {
        return showBackButton
    }

    override fun submitClarification(additionalFields: Array<ECMPAdditionalField>) {
        super.submitClarification(additionalFields)

        submitForClarification(additionalFields)
    }

    override fun setupRecognizedFields(pan: String, month: Int, year: Int) {
        // not needed for a saved card
    }

    override fun proceedWithPayment() {
        disableUI(true)
        // A token in the payment info takes priority; otherwise the saved account id is sent. Both
        // entities carry the CVV exactly as typed.
        val cardEntity: CardEntityBase = if (paymentInfo!!.token != null) {
            CardTokenEntity(editTextCVV!!.text.toString(), paymentInfo!!.token)
        } else {
            CardSavedEntity(editTextCVV!!.text.toString(), savedAccountEntity!!.id)
        }
        pay(cardEntity)
    }

    /**
     * Called when the payment is to be retried. It unlocks the button and retitles it, so the next
     * pay press goes to cascadeFlow instead of a normal payment.
     */
    override fun onCascadeProceed() {
        setIsWasCascading(true)
        cascadeInfoTV?.visibility = View.VISIBLE
        inProgress = false
        payButton?.showLoading(false)
        payButton?.setTitle(TranslationsManager.getText("cascade_payment_button", getActivity()))
    }

    /**
     * Until this runs, every view field is null, and most later steps dereference them with !!.
     */
    private fun setupOutlets(activity: Activity) {
        buttonBack = findViewById(R.id.buttonBack)
        layoutCard = findViewById(R.id.layoutCard)
        editTextCVV = findViewById(R.id.editTextCVV)
        editTextBlank = findViewById(R.id.editTextBlank)
        payButton = findViewById(R.id.ecmp_buttonPay)
        imageViewMask = findViewById(R.id.imageViewMask)
        textViewItemTitle = findViewById(R.id.textViewItemTitle)
        imageViewItemImg = findViewById(R.id.imageViewItemImg)
        textViewHeading = findViewById(R.id.textViewHeading)
        cascadeInfoTV = findViewById(R.id.ecmp_tv_cascade_info)
        layoutBackground = findViewById(R.id.layoutBackground)
    }

    private fun setupCustomKeyboards(activity: Activity) {
        keyboard = activity.findViewById(R.id.customKeyboardView)

        keyboard?.let { keyboard ->
            keyboard.showDoneButton = false
            keyboard.registerEditText(CustomKeyboardView.KeyboardType.NUMBER, editTextCVV!!)
            keyboard.canBeHidden = true
            keyboard.color = ThemeManager.getInstance().theme.modalBackgroundColor
            keyboard.alwaysShow = false
        }

        // Keeps the system soft keyboard from appearing, so the CVV field is served only by the
        // custom keyboard.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        editTextCVV!!.clearFocus()
        // After clearing focus, focus returns to the CVV field only while a payment is in
        // progress.
        if (inProgress) {
            editTextCVV!!.requestFocus()
        }

        // On API 19 the key listener is removed, so the field takes no key input of its own there.
        if (Build.VERSION.SDK_INT == 19) {
            editTextCVV!!.keyListener = null
        }

        // On SDK >= 28 or when the keyboard was already created, focus the CVV field and open the keyboard after a short delay
        if (Build.VERSION.SDK_INT >= 28 || keyboardCreated) {
            if (keyboard != null && !keyboard!!.isExpanded) {
                // The 30 ms delay lets the rebuilt layout settle before focus is requested and the
                // keyboard is opened.
                val handler = Handler()
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        editTextCVV!!.requestFocus()
                        keyboard?.triggerKeyboard()
                    }
                }, 30)
            }
        }
        keyboardCreated = true
    }

    private fun setupActions(activity: Activity) {
        super.setupAction(activity)

        buttonBack!!.visibility = if (showBackButton) View.VISIBLE else View.GONE
        buttonBack!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callback!!.onBackPressed()
            }
        })
        // The close button is looked up as non-null and must exist in the layout.
        val buttonClose = activity.findViewById<View>(R.id.buttonClose)
        buttonClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The in-progress flag is cleared first, so a later presentation does not show a
                // stale loading state.
                inProgress = false
                callback!!.onClosePressed()
            }
        })
    }

    private fun setupUI(savedAccountEntity: SavedAccountEntity) {
        textViewItemTitle!!.text = savedAccountEntity.numberFormatted

        // The theme decides whether the card brand logo uses its light variant.
        val lightLogos = ThemeManager.getInstance().theme.showLightAPSLogosOnSelection
        imageViewItemImg!!.setImageResource(savedAccountEntity.getCardImgID(lightLogos))
    }

    private fun setupPayButton() {
        // The sum goes first, so the fixed Verify and Tokenize titles replace it.
        payButton!!.setSumAndCurrency(paymentInfo!!.paymentAmount, paymentInfo!!.paymentCurrency)
        setupTranslationPayButton()
        payButton!!.setPayButtonListener(object : ECMPPayButton.ECMPPayButtonListener {

            // Order matters: a pending cascade retry wins over additional fields, and a normal
            // payment runs only when neither applies.
            override fun onPayPress() {
                if (isWasCascading()) {
                    cascadeFlow()
                } else if (callback!!.needToShowAdditionalFields()) {
                    callback!!.showAdditionalFields()
                } else {
                    proceedWithPayment()
                }
            }
        })
    }

    private fun setupTranslationPayButton() {
        val appContext = getActivity().applicationContext
        val type: ECMPPaymentInfo.ActionType? = paymentInfo!!.actionType
        // actionType is nullable, and null falls into the else branch like any other plain
        // payment.
        when (type) {
            ECMPPaymentInfo.ActionType.Verify -> {
                payButton!!.setTitle(TranslationsManager.getText(TITLE_BUTTON_AUTH, appContext))
                payButton!!.setTitleLoading(TranslationsManager.getText(TITLE_BUTTON_AUTH_LOADING, appContext))
            }
            ECMPPaymentInfo.ActionType.Tokenize -> {
                payButton!!.setTitle(TranslationsManager.getText(TITLE_BUTTON_TOKENIZE, appContext))
                payButton!!.setTitleLoading(TranslationsManager.getText(TITLE_BUTTON_TOKENIZE_LOADING, appContext))
            }
            else -> {
                payButton!!.setSumAndCurrency(paymentInfo!!.paymentAmount, paymentInfo!!.paymentCurrency)
                payButton!!.setTitleLoading(TranslationsManager.getText(TITLE_BUTTON_PAY_LOADING, appContext))
            }
        }
    }

    /**
     * Retries by polling for the result instead of submitting the card again, with the 3DS flag
     * turned off first.
     */
    private fun cascadeFlow() {
        cascadeInfoTV?.visibility = View.GONE
        payButton?.showLoading(true)
        setIs3dsShow(false)
        startCheckingResult()
        // Clearing the flag means a later pay press takes the normal path again.
        setIsWasCascading(false)
    }
}
