/*
 * Drives a full-screen form that collects extra payment fields before a submit. present() inflates
 * the layout, builds the pay button, optional WebMoney sub-form, field elements and focus, in that
 * order, and stores the state that the field and button callbacks share later. Each edit re-runs
 * checkFieldsForValidity, which enables or disables the pay button, and pressing it locks the UI
 * and passes the fields to AdditionalFieldsPresenterCallbacks. For WebMoney Classic, fields of the
 * two WebMoney account types go to a separate presenter whose validity result is combined with the
 * ordinary field checks, and the form may submit itself at once.
 */
package com.weldaza.sdk.components.presenters.additionalfields

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.weldaza.sdk.ECMPAdditionalField
import com.weldaza.sdk.ECMPAdditionalFieldEnums.AdditionalFieldType.customer_first_name
import com.weldaza.sdk.ECMPAdditionalFieldEnums.AdditionalFieldType.customer_last_name
import com.weldaza.sdk.ECMPAdditionalFieldEnums.AdditionalFieldType.webmoney_account_number
import com.weldaza.sdk.ECMPAdditionalFieldEnums.AdditionalFieldType.webmoney_account_type
import com.weldaza.sdk.ECMPPaymentInfo
import com.weldaza.sdk.R
import com.weldaza.sdk.components.ThemeManager
import com.weldaza.sdk.components.customelements.ECMPAdditionalFieldElement
import com.weldaza.sdk.components.customelements.ECMPPayButton
import com.weldaza.sdk.components.interfaces.AdditionalFieldsPresenterCallbacks
import com.weldaza.sdk.components.presenters.ECPBasePresenter
import com.weldaza.sdk.components.presenters.additionalfields.webmoney.WebMoneyPaymentDataPresenter
import com.weldaza.sdk.components.presenters.additionalfields.webmoney.WebMoneyPaymentDataView
import com.weldaza.sdk.components.presenters.additionalfields.webmoney.WebMoneyPresenter
import com.weldaza.sdk.components.presenters.additionalfields.webmoney.WebMoneyView
import com.weldaza.sdk.components.tasks.convert.ConvertAmountTask
import com.weldaza.sdk.components.tranlsation.TranslationsManager
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod

import kotlin.math.abs

class AdditionalFieldsPresenter(val paymentInfo: ECMPPaymentInfo) : ECPBasePresenter() {

    private var doneButton: ECMPPayButton? = null
    /**
     * Field models passed to present(); checkFieldsForValidity and the submit callback read this
     * list, and they expect every entry to be non-null.
     */
    private var fields: MutableList<ECMPAdditionalField?> = mutableListOf()
    /**
     * One view element per field that is not in hiddenFields, in the order of fields; setupFocus
     * treats index 0 as the first field.
     */
    private var fieldElements: MutableList<ECMPAdditionalFieldElement>? = mutableListOf()
    /**
     * The element the user is editing now; the scroll helpers position the scroll view against it,
     * and it is set back to null on present() and on submit.
     */
    private var lastEditedElement: ECMPAdditionalFieldElement? = null
    private var imgViewBack: ImageView? = null

    private var paymentDataContainer: LinearLayout? = null
    private var loadingScreen: RelativeLayout? = null
    private var textLoadingScreen: TextView? = null
    private var progressBar: ProgressBar? = null

    /**
     * Keys looked up in TranslationsManager, not text shown to the user.
     */
    private val TITLE_REQUIRED_FIELDS = "title_required_fields"
    private val BUTTON_PROCEED = "button_proceed"
    private val BUTTON_PAYMENT_IN_PROGRESS = "button_pay_loading"
    private val MESSAGE_WEBMONEY_WAITING_MESSAGE = "waiting_message"
    private val CONVERT_AMOUNT_DESCRIPTION = "real_amount"

    private var callbacks: AdditionalFieldsPresenterCallbacks? = null
    private var isClarification: Boolean = false
    private var isDisable: Boolean = false
    /**
     * Scroll position recorded by moveScrollViewToEditFieldForOldVersion, so repeated layout
     * passes within 10 px of it do not scroll again.
     */
    private var lastScrollPosition: Int = 0
    private var typeMethod: SDKSupportedPaymentMethod.TypeMethod? = null

    private var webMoneyPresenter: WebMoneyPresenter? = null
    private var webMoneyView: WebMoneyView? = null

    private var convertAmountTask: ConvertAmountTask? = null

    /**
     * WebMoney account fields handed to the WebMoney sub-form and skipped when building ordinary
     * field elements; present() adds to this list without clearing it first.
     */
    private var hiddenFields: MutableList<ECMPAdditionalField>? = ArrayList()

    /**
     * Null until the first WebMoney present() call, then fixed to that call's isNeedShowFields, so
     * only a first call with nothing to fill in can trigger the automatic submit.
     */
    private var isAutoNeedSubmit: Boolean? = null

    /**
     * Last result reported by the WebMoney presenter; null counts as invalid in
     * checkFieldsForValidity.
     */
    private var isValidWebMoneyFields: Boolean? = null

    private var apsLogoDrawable: Int? = null

    private var isPresenting: Boolean = false

    /**
     * Re-applies the maximum width after a rotation or resize and gives focus back to the element
     * that was being edited, if any.
     */
    fun onConfigurationChange(newConfig: Configuration? = null) {
        setupMaximumWidth(activity, activity.findViewById<LinearLayout>(R.id.linearLayoutMaximumWidth2))
        lastEditedElement?.requestFocus()
    }

    /**
     * Builds the screen from scratch each time it is called; the content view must be set before
     * any findViewById lookup below.
     */
    fun present(activity: Activity,
                fields: Array<ECMPAdditionalField?>,
                showBackButton: Boolean,
                isClarification: Boolean,
                apsLogoDrawable: Int,
                typeMethod: SDKSupportedPaymentMethod.TypeMethod?,
                sid: String,
                apiUrl: String,
                paymentInfo: ECMPPaymentInfo,
                callbacks: AdditionalFieldsPresenterCallbacks) {

        activity.setContentView(R.layout.ecmp_additional_fields_presenter)
        this.activity = activity

        isPresenting = true


        this.fields = fields.toMutableList()
        this.callbacks = callbacks
        this.isClarification = isClarification
        // Clears the lock left by an earlier submit, since checkFieldsForValidity returns early
        // while isDisable is true.
        this.isDisable = false
        this.fieldElements = mutableListOf()
        this.typeMethod = typeMethod
        this.apsLogoDrawable = apsLogoDrawable
        this.lastEditedElement = null

        imgViewBack = activity.findViewById(R.id.imgViewBack)
        val buttonClose = activity.findViewById<ImageView>(R.id.buttonCloseNavigation)
        val layout = activity.findViewById<LinearLayout>(R.id.linearLayoutMaximumWidth)
        val layoutAdditionalButton = activity.findViewById<RelativeLayout>(R.id.additionalButtonContainer)
        val nestedScrollView: NestedScrollView = activity.findViewById(R.id.scrollViewMain)
        paymentDataContainer = findViewById(R.id.ecmp_ll_payment_data_container)

        setupMaximumWidth(activity, activity.findViewById<LinearLayout>(R.id.linearLayoutMaximumWidth2))

        setupTheme(activity)
        setupTranslations(activity)
        setupAction(activity)

        imgViewBack?.visibility = if (showBackButton) View.VISIBLE else View.GONE
        buttonClose.setOnClickListener {
            callbacks.onClosePressed()
        }

        imgViewBack?.setOnClickListener {
            callbacks.onBackPressed()
        }

        // Pay button is created before the field elements; its first validity check disables it
        // for WebMoney, because isValidWebMoneyFields is still null then.
        setupPayButton(layoutAdditionalButton, activity.applicationContext)

        // Collects the WebMoney account fields so setupScrollToElement can skip them and the
        // WebMoney sub-form can render them.
        if (typeMethod === SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC) {
            val fieldsWebMoney = mutableListOf<ECMPAdditionalField>()
            for (field in fields) {
                if (field != null) {
                    if (field.type == webmoney_account_type || field.type == webmoney_account_number) {
                        fieldsWebMoney.add(field)
                        hiddenFields?.add(field)
                    }
                }
            }
            setupWebMoney(layout, fieldsWebMoney, sid, apiUrl, paymentInfo)
        }

        // The title, scroll and focus setup must follow setupPayButton, because field callbacks
        // call checkFieldsForValidity, which dereferences doneButton.
        setupLogoTitle(apsLogoDrawable)
        setupScrollToElement(nestedScrollView, layout)
        setupFocus(layout)

        // Decides whether the user still has to see the form: yes when any visible field is not a
        // WebMoney account field, or when any visible WebMoney field is invalid. An empty visible
        // list counts as "all WebMoney", so the form is not needed.
        if (typeMethod === SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC) {
            val visibleFields = mutableListOf<ECMPAdditionalField>()
            var isNeedShowFields: Boolean = false

            for (field in fields) {
                if (field != null) {
                    if (!field.isHidden) {
                        visibleFields.add(field)
                    }
                }
            }

            if (visibleFields.all { field -> field.type == webmoney_account_number || field.type == webmoney_account_type }) {
                for (field in visibleFields) {
                    if (!field.isValid) {
                        isNeedShowFields = true
                    }
                }
            } else {
                isNeedShowFields = true
            }

            // Example: first call with all visible WebMoney fields valid stores false and
            // auto-submits; if the first call stored true, later calls never auto-submit, even
            // once the fields turn valid.
            if (isAutoNeedSubmit == null) {
                isAutoNeedSubmit = isNeedShowFields
            }

            // Nothing left for the user to fill in: submit right away
            if (!isNeedShowFields && isAutoNeedSubmit != null) {
                when (isAutoNeedSubmit) {

                    false -> {
                        showLoadingScreen()
                        // Re-enables the button, which the earlier validity check may have
                        // disabled, before triggering its click programmatically.
                        doneButton.let {
                            it?.setDisable(false)
                        }
                        doneButton?.buttonPay?.callOnClick()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Shows a themed overlay with a waiting message and a tinted spinner, and locks the WebMoney
     * sub-form; the message text is chosen per payment method through getTextAPS.
     */
    private fun showLoadingScreen() {
        loadingScreen = findViewById(R.id.ecmp_rl_loading_screen)
        loadingScreen?.isEnabled = false
        loadingScreen?.isClickable = false
        loadingScreen?.visibility = View.VISIBLE
        loadingScreen?.setBackgroundColor(ThemeManager.getInstance().theme.overlayColor)
        loadingScreen?.bringToFront()
        webMoneyView?.disableUI(true)

        textLoadingScreen = findViewById(R.id.ecmp_tv_awaiting_message)
        textLoadingScreen?.setTextColor(ThemeManager.getInstance().theme.loadingScreenAdditionalFieldsColor)
        textLoadingScreen?.text = TranslationsManager.getTextAPS(typeMethod, MESSAGE_WEBMONEY_WAITING_MESSAGE, activity.applicationContext)

        // The spinner tint uses MULTIPLY, so the theme color is multiplied with the drawable's own
        // colors rather than replacing them.
        progressBar = activity.findViewById(R.id.ecmp_pb_waiting_payment)
        if (progressBar != null) {
            val progressDrawable = ThemeManager.getInstance().theme.loadingScreenAdditionalFieldsColor
            progressBar?.indeterminateDrawable?.setColorFilter(
                progressDrawable,
                PorterDuff.Mode.MULTIPLY
            )
        }
    }

    /**
     * Inflates the WebMoney payment-data layout into the form container, then wires a view and
     * presenter around it.
     */
    private fun setupWebMoney(layout: LinearLayout,
                              fields: List<ECMPAdditionalField>,
                              sid: String,
                              apiUrl: String,
                              paymentInfo: ECMPPaymentInfo) {

        val inflater = LayoutInflater.from(activity.applicationContext)
        val inflaterView = inflater.inflate(R.layout.ecmp_webmoney_classic_payment_data, null, false)

        layout.addView(inflaterView)

        webMoneyView = WebMoneyPaymentDataView.newInstance(layout, lastEditedElement)
        // The presenter reports validity through this lambda; the result is stored so that later
        // edits of ordinary fields can reuse it in checkFieldsForValidity.
        webMoneyPresenter = WebMoneyPaymentDataPresenter(webMoneyView, apiUrl, fields, sid, paymentInfo.paymentCurrency, paymentInfo.paymentAmount) { isValid ->
            isValidWebMoneyFields = isValid
            checkFieldsForValidity(isValid)
        }

        (webMoneyView as? WebMoneyPaymentDataView)?.presenter = webMoneyPresenter

        webMoneyView?.init()
    }

    /**
     * A logo id of -1 means no logo and shows the text title instead; otherwise the logo replaces
     * the text.
     */
    private fun setupLogoTitle(apsLogoDrawable: Int) {

        val textViewTitle = activity.findViewById<TextView>(R.id.textViewTitle)
        val imageViewTitle = activity.findViewById<ImageView>(R.id.imageViewTitle)

        if (apsLogoDrawable != -1) {
            imageViewTitle.visibility = View.VISIBLE
            textViewTitle.visibility = View.GONE
            imageViewTitle.setImageResource(apsLogoDrawable)
            // With the back arrow visible, the logo is centred in the header instead of being
            // placed after the back arrow.
            if (imgViewBack?.visibility == View.VISIBLE) {
                val parameters = imageViewTitle.layoutParams as RelativeLayout.LayoutParams
                parameters.removeRule(RelativeLayout.END_OF)
                parameters.marginStart = 0
                parameters.addRule(RelativeLayout.CENTER_IN_PARENT)
                imageViewTitle.layoutParams = parameters
            }
        } else {
            imageViewTitle.visibility = View.GONE
            textViewTitle.visibility = View.VISIBLE
        }
    }

    /**
     * Creates an element for each non-hidden field and registers a layout listener that keeps the
     * edited element in view whenever the layout changes, such as when the on-screen keyboard
     * resizes the window.
     */
    private fun setupScrollToElement(nestedScrollView: NestedScrollView, layout: LinearLayout) {

        nestedScrollView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                moveScrollViewToEditFieldForOldVersion(nestedScrollView)
            }
        })

        for (field in fields) {
            if (hiddenFields?.contains(field) == true) continue

            val fieldElement = ECMPAdditionalFieldElement(activity, field, typeMethod, object : ECMPAdditionalFieldElement.ECMPAdditionalFieldCallback {
                // Each value change re-checks the whole form, then queues a one-shot scroll to the
                // edited element on the next scroll event.
                override fun valueDidChange() {
                    checkFieldsForValidity(isValidWebMoneyFields)
                    if (lastEditedElement != null) {
                        moveScrollViewToEditFieldFocusableField(nestedScrollView)
                    }
                }

                override fun beingEditing(element: ECMPAdditionalFieldElement?) {
                    // Only one element stays selected: the previous one is deselected when editing
                    // moves to a different element.
                    if (lastEditedElement != null && lastEditedElement != element) {
                        lastEditedElement?.isSelected = false
                    }

                    lastEditedElement = element
                }
            })

            fieldElements?.add(fieldElement)
            layout.addView(fieldElement)
        }
    }

    /**
     * WebMoney forms get no automatic focus. Otherwise the first element gets focus and selection,
     * unless it is a drop-down, in which case every field loses focus.
     */
    private fun setupFocus(layout: View) {
        if (typeMethod === SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC) return
        if (fieldElements != null && fieldElements?.size ?: 0 > 0) {
            if (fieldElements?.get(0)!!.field.isDropDown == false) {
                fieldElements?.get(0)!!.requestFocusField()

                fieldElements?.get(0)!!.isSelected = true
            } else {
                if (fieldElements != null) {
                    for (field in fieldElements!!) {
                        field.clearFocusField()
                    }
                    layout.clearFocus()

                    // Posted so that the container takes focus after the current layout pass,
                    // leaving no field focused.
                    val scrollContainer = findViewById<LinearLayout>(R.id.scrollViewContainer)
                    if (scrollContainer != null) {
                        scrollContainer.post(Runnable {
                            scrollContainer.setFocusable(true)
                            scrollContainer.setFocusableInTouchMode(true)
                            scrollContainer.requestFocus() }
                        )
                    }
                }
            }
        }
    }

    /**
     * Scrolls so the edited element's bottom sits 80 dp above the scroll view's bottom. Example:
     * density 2 gives 160 px; a 1000 px view and a 100 px element give shift 740, so an element at
     * y 1200 scrolls to 460.
     */
    private fun moveScrollViewToEditField(nestedScrollView: NestedScrollView) {

        if (lastEditedElement != null) {

            val scale = activity.resources.displayMetrics.density
            val visibleOffsetAtTheBottom = (80 * scale + 0.5f).toInt()

            val shift = nestedScrollView.height - lastEditedElement!!.height - visibleOffsetAtTheBottom

            val newPosition = lastEditedElement!!.y - shift

            nestedScrollView.smoothScrollTo(0, newPosition.toInt())
        }
    }

    /**
     * Same target as moveScrollViewToEditField, but skipped when the target is within 10 px of the
     * last recorded position or negative, which keeps repeated layout passes from scrolling again
     * and again.
     */
    private fun moveScrollViewToEditFieldForOldVersion(nestedScrollView: NestedScrollView) {

        if (lastEditedElement != null) {

            val scale = activity.resources.displayMetrics.density
            val visibleOffsetAtTheBottom = (80 * scale + 0.5f).toInt()

            val shift = nestedScrollView.height - lastEditedElement!!.height - visibleOffsetAtTheBottom

            val newPosition = lastEditedElement!!.y - shift

            if ((lastScrollPosition < abs(newPosition) + 10 && lastScrollPosition > abs(newPosition) - 10) ||
                (newPosition < 0)
            ) {
                return
            }

            nestedScrollView.smoothScrollTo(0, newPosition.toInt())
            // Records scrollY as read right after the scroll call, for the 10 px comparison on the
            // next layout pass.
            lastScrollPosition = nestedScrollView.scrollY
        }
    }

    /**
     * Adds a listener that fires once: on the next scroll change it moves to the edited element
     * and removes itself; each value change adds another one until a scroll happens.
     */
    private fun moveScrollViewToEditFieldFocusableField(nestedScrollView: NestedScrollView) {
        nestedScrollView.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                moveScrollViewToEditField(nestedScrollView)
                nestedScrollView.viewTreeObserver.removeOnScrollChangedListener(this)
            }
        })
    }

    /**
     * Credit cards show a proceed label; other methods show the amount and currency on the button.
     */
    private fun setupPayButton(layout: RelativeLayout, context: Context) {
        doneButton = ECMPPayButton(context, null)
        doneButton!!.setTitleLoading(TranslationsManager.getText(BUTTON_PAYMENT_IN_PROGRESS, context))

        if (typeMethod === SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD) {
            doneButton?.setTitle(TranslationsManager.getText(BUTTON_PROCEED, context))
        } else {
            doneButton?.setSumAndCurrency(paymentInfo.paymentAmount, paymentInfo.paymentCurrency)
        }

        doneButton!!.setPayButtonListener(object : ECMPPayButton.ECMPPayButtonListener {
            // On press, focus is dropped and the form is locked before the callback runs, so
            // further edits cannot change validity or the fields being submitted.
            override fun onPayPress() {

                if (lastEditedElement != null) {
                    lastEditedElement!!.clearFocusField()

                    lastEditedElement = null
                }

                disableUI(true)

                // WebMoney also shows the waiting overlay over the form while the submit is in
                // progress.
                if (typeMethod === SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC) {
                    showLoadingScreen()
                    doneButton?.showLoading(false)
                }

                activity.findViewById<LinearLayout>(R.id.linearLayoutMaximumWidth).clearFocus()
                callbacks!!.onAdditionalFieldsSubmitPress(fields.toTypedArray(), isClarification)

            }
        })

        doneButton!!.setupForAdditionalFields()

        // Sets the initial enabled state from the current field values before the button is shown.
        checkFieldsForValidity()

        layout.addView(doneButton)

    }

    /**
     * Applies theme colors on top of the base theme; views missing from the layout are skipped by
     * the safe calls, and the back arrow is tinted only after present() has found it.
     */
    override fun setupTheme(activity: Activity) {

        super.setupTheme(activity)

        activity.findViewById<ImageView>(R.id.buttonCloseNavigation)
            ?.setColorFilter(ThemeManager.getInstance().theme.navigationBarItemsColor)

        activity.findViewById<View>(R.id.header)
            ?.setBackgroundColor(ThemeManager.getInstance().theme.navigationBarColor)

        activity.findViewById<TextView>(R.id.textViewTitle)
            ?.setTextColor(ThemeManager.getInstance().theme.navigationBarItemsColor)

        activity.findViewById<View>(R.id.layoutBackground)
            ?.setBackgroundColor(ThemeManager.getInstance().theme.fullScreenBackgroundColor)

        activity.findViewById<View>(R.id.bottomPlace)
            ?.setBackgroundColor(ThemeManager.getInstance().theme.fullScreenBackgroundColor)

        activity.findViewById<ImageView>(R.id.paymentInformationButton)
            ?.setColorFilter(ThemeManager.getInstance().theme.navigationBarItemsColor)

        if (imgViewBack != null) {
            imgViewBack!!.setColorFilter(ThemeManager.getInstance().theme.navigationBarItemsColor)
        }
    }

    /**
     * Locks or unlocks the fields, back arrow, WebMoney container and button. It dereferences
     * imgViewBack and fieldElements with !!, so present() must have run first.
     */
    private fun disableUI(isDisable: Boolean) {
        this.isDisable = isDisable
        when (isDisable) {
            true -> {
                this.fieldElements!!.forEach { field ->
                    field.disableUI(this.isDisable)
                }
                this.imgViewBack!!.isEnabled = false
                this.imgViewBack!!.alpha = 0.5f
                paymentDataContainer?.isEnabled = false
                paymentDataContainer?.clearFocus()
                doneButton?.setDisable(this.isDisable)
            }
            false -> {
                this.fieldElements!!.forEach { field ->
                    field.disableUI(this.isDisable)
                }
                paymentDataContainer?.isEnabled = true

                this.imgViewBack!!.isEnabled = true
                this.imgViewBack!!.alpha = 1f
                // Unlocking stops the button's loading state rather than calling setDisable.
                this.doneButton!!.showLoading(false)
            }
        }
    }

    /**
     * Replaces the base translations with the required-fields title only.
     */
    override fun setupTranslations(activity: Activity) {
        val context = activity.applicationContext
        activity.findViewById<TextView>(R.id.textViewTitle)
            ?.text = TranslationsManager.getText(TITLE_REQUIRED_FIELDS, context)
    }

    fun isPresenting(): Boolean {
        return isPresenting
    }

    /**
     * Enables the pay button only when every field reports valid, plus the method's extra rules.
     * Does nothing while the UI is locked, so a submit in progress stays disabled.
     */
    private fun checkFieldsForValidity(isExternalValidField: Boolean? = null) {

        if (isDisable) return

        var isValid = true

        for (field in fields) {
            if (!field!!.isValid) {
                isValid = false
            }
        }

        if (typeMethod === SDKSupportedPaymentMethod.TypeMethod.WEBMONEY_CLASSIC) {
            // For WebMoney the external result must be exactly true; null, as on the first check,
            // keeps the button disabled.
            isValid = isValid && isExternalValidField == true
        }

        // Alipay requires non-blank first and last names whose trimmed values, joined, are 3 to
        // 100 characters long: "Al" plus "B" gives 3 and passes, "A" plus "B" gives 2 and fails.
        if (typeMethod === SDKSupportedPaymentMethod.TypeMethod.ALIPAY) {

            var fieldMerge  = StringBuilder()

            for (field in fields) {
                if (field!!.type === customer_first_name || field.type === customer_last_name) {
                    // trim with it <= ' ' strips spaces and control characters; a blank name
                    // disables the button and ends the check early.
                    if (field.value.trim { it <= ' ' }.isEmpty()) {
                        doneButton!!.setDisable(true)
                        return
                    } else {
                        fieldMerge.append(field.value.trim { it <= ' ' })
                    }
                }
            }

            if (fieldMerge.length < 3 || fieldMerge.length > 100) {
                isValid = false
            }
        }

        doneButton!!.setDisable(!isValid)
    }

    /**
     * Dropping the presenting state also takes focus away from every field element.
     */
    fun setIsPresenting(presenting: Boolean) {
        if (!presenting) {
            for (field in fieldElements!!) {
                field.clearFocusField()
            }
        }
        isPresenting = presenting
    }

}
