/*
 * Configures the card payment form held by a PaymentTypeCardPresenter. It finds the form's views
 * and stores them in the presenter's fields, colours them from the ThemeManager theme, and fills
 * texts from TranslationsManager. It also attaches the SDK keyboard and creates the CardHelper
 * that validates the fields. setupOutlets has to run before the methods that read those presenter
 * fields, and setupCard needs cardPan, cardHolder and cardCvv to have been found. setBottomView is
 * shared: setupTheme, setupRecognizedFields and CardKeyboardCallbacks all restyle field underlines
 * through it.
 */
package com.weldaza.sdk.components.presenters.paymenttype.card

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.weldaza.sdk.ECMPPaymentInfo
import com.weldaza.sdk.R
import com.weldaza.sdk.components.ThemeManager
import com.weldaza.sdk.components.customelements.ECMPPayButton
import com.weldaza.sdk.components.keyboard.keyboard.CustomKeyboardView
import com.weldaza.sdk.components.presenters.paymenttype.card.PaymentTypeCardPresenter.BottomViewType
import com.weldaza.sdk.components.tranlsation.LinksMessageHelper
import com.weldaza.sdk.components.tranlsation.TranslationsManager
import com.weldaza.sdk.entities.init.LogoCardType
import com.weldaza.sdk.entities.init.SecureLogo
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Builds the card form of PaymentTypeCardPresenter: its views, theme, texts, keyboard and checks.
 */
object PaymentTypeCardPresenterSetup {

    /**
     * One card-type logo is 32 by 20 dp with 4 dp on each side, so each takes 40 dp of width.
     */
    private const val CARD_TYPE_WIDTH_DP = 32
    private const val CARD_TYPE_HEIGHT_DP = 20
    private const val CARD_TYPE_MARGIN_DP = 4

    /**
     * Most other methods here read these fields instead of looking the views up again, so this
     * runs first.
     */
    fun setupOutlets(presenter: PaymentTypeCardPresenter) {
        presenter.cardPan = presenter.findViewById(R.id.editTextPan)
        presenter.cardHolder = presenter.findViewById(R.id.editTextHolder)
        presenter.cardCvv = presenter.findViewById(R.id.editTextCVV)
        presenter.cardDate = presenter.findViewById(R.id.textViewDate)
        presenter.errorCardNumber = presenter.findViewById(R.id.textViewErrorPan)
        presenter.errorHolder = presenter.findViewById(R.id.textViewErrorHolder)
        presenter.errorCVV = presenter.findViewById(R.id.textViewErrorCVV)
        presenter.textViewTitle = presenter.findViewById(R.id.textViewTitle)
        presenter.switchSaveCard = presenter.findViewById(R.id.switchSaveCard)
        presenter.ecmp_card = presenter.findViewById(R.id.ecmp_card)
        presenter.relativeLayoutCVV = presenter.findViewById(R.id.layoutCVV)
        presenter.relativeLayoutExpiry = presenter.findViewById(R.id.layoutExpiry)
        presenter.imgViewBack = presenter.findViewById(R.id.imgViewBack)
        presenter.imageViewInfo = presenter.findViewById(R.id.imageViewInfo)
        presenter.imageViewCvv = presenter.findViewById(R.id.imageViewCvv)
        presenter.cardPanIcon = presenter.findViewById(R.id.imageViewPanIcon)
        presenter.imageViewCamera = presenter.findViewById(R.id.imageViewCamera)
        presenter.viewBottomPan = presenter.findViewById(R.id.viewBottomPan)
        presenter.viewBottomHolder = presenter.findViewById(R.id.viewBottomHolder)
        presenter.viewBottomCVV = presenter.findViewById(R.id.viewBottomCVV)
        presenter.layoutCardViewTypes = presenter.findViewById(R.id.layoutCardTypes)
        presenter.layoutSaveCards = presenter.findViewById(R.id.layoutSaveCard)
        presenter.linearLayoutMaximumWidth = presenter.findViewById(R.id.linearLayoutMaximumWidth)
        presenter.keyboard = presenter.findViewById(R.id.customKeyboardView)
        presenter.cascadeInfoTV = presenter.findViewById(R.id.ecmp_tv_cascade_info)
    }

    fun setupTheme(presenter: PaymentTypeCardPresenter) {
        val theme = ThemeManager.getInstance().theme
        // The four input fields get text and hint colours; null entries are skipped by the safe
        // calls.
        listOf(presenter.cardPan, presenter.cardHolder, presenter.cardCvv, presenter.cardDate).forEach {
            it?.setTextColor(theme.fieldTextColor)
            it?.setHintTextColor(theme.fieldPlaceholderTextColor)
        }
        // Error texts and the cascade info text share the underline error colour.
        listOf(presenter.errorCardNumber, presenter.errorHolder, presenter.errorCVV, presenter.cascadeInfoTV).forEach {
            it?.setTextColor(theme.fieldUnderlineErrorColor)
        }
        presenter.ecmp_card?.setBackgroundColor(theme.fieldBackgroundColor)
        presenter.imgViewBack?.setColorFilter(theme.navigationBarItemsColor)
        listOf(presenter.imageViewInfo, presenter.imageViewCvv).forEach { it?.setColorFilter(theme.fieldImageTintColor) }
        presenter.imageViewCamera?.setColorFilter(theme.primaryTintColor)
        presenter.switchSaveCard?.setTextColor(theme.fieldTextColor)
        // The header and close button are looked up through the activity, not the presenter.
        presenter.activity.findViewById<View>(R.id.header)?.setBackgroundColor(theme.navigationBarColor)
        presenter.activity.findViewById<ImageView>(R.id.buttonCloseNavigation)?.setColorFilter(theme.navigationBarItemsColor)
        // All three underlines start in the default style, so no field opens showing edit or
        // error.
        val density = presenter.activity.resources.displayMetrics.density
        setBottomView(density, presenter.viewBottomPan, presenter.errorCardNumber, BottomViewType.DEFAULT)
        setBottomView(density, presenter.viewBottomHolder, presenter.errorHolder, BottomViewType.DEFAULT)
        setBottomView(density, presenter.viewBottomCVV, presenter.errorCVV, BottomViewType.DEFAULT)
    }

    /**
     * Looks every view up through the activity itself, so it does not depend on setupOutlets
     * having run.
     */
    fun setupTranslations(activity: Activity) {
        fun text(key: String) = TranslationsManager.getText(key, activity)
        activity.findViewById<TextView>(R.id.textViewTitle)?.text = text("title_new_card_details")
        activity.findViewById<EditText>(R.id.editTextPan)?.hint = text("title_card_number")
        activity.findViewById<EditText>(R.id.editTextHolder)?.hint = text("title_holder_name")
        activity.findViewById<TextView>(R.id.textViewDate)?.hint = text("title_expiry")
        activity.findViewById<EditText>(R.id.editTextCVV)?.hint = text("title_cvv")
        activity.findViewById<TextView>(R.id.textViewErrorPan)?.text = text("message_about_card_number")
        activity.findViewById<TextView>(R.id.textViewErrorHolder)?.text = text("message_card_holder")
        activity.findViewById<TextView>(R.id.textViewErrorCVV)?.text = text("message_invalid_cvv")
        activity.findViewById<TextView>(R.id.switchSaveCard)?.text = text("title_remember_bank_card")
        activity.findViewById<TextView>(R.id.ecmp_tv_cascade_info)?.text = text("cascade_error")
    }

    /**
     * The back arrow shows only where a screen lies behind the form; Tokenize asks for no CVV.
     */
    fun setupUI(presenter: PaymentTypeCardPresenter, showBackButton: Boolean, paymentInfo: ECMPPaymentInfo) {
        presenter.imgViewBack?.visibility = if (showBackButton) View.VISIBLE else View.GONE
        // Only Tokenize hides the CVV block; any other action leaves its visibility as the layout
        // sets it.
        if (paymentInfo.actionType == ECMPPaymentInfo.ActionType.Tokenize) {
            presenter.relativeLayoutCVV?.visibility = View.GONE
        }
    }

    fun setupCard(presenter: PaymentTypeCardPresenter) {
        // The !! assertions throw if any of the three fields was not stored by setupOutlets.
        // Constructing CardHelper adds filters, text watchers and focus listeners to these fields,
        // and PayButtonStateListener turns its validity reports into the pay button's enabled
        // state.
        presenter.cardHelper = CardHelper(presenter, presenter.cardPan!!, presenter.cardHolder!!,
            presenter.cardCvv!!, PayButtonStateListener(presenter))
    }

    /**
     * Number and CVV are typed on the SDK's keyboard, never on the system one.
     */
    fun setupCustomKeyboards(presenter: PaymentTypeCardPresenter, density: Float) {
        presenter.keyboard?.let { keyboard ->
            keyboard.showDoneButton = true
            keyboard.canBeHidden = true
            keyboard.alwaysShow = false
            keyboard.color = ThemeManager.getInstance().theme.modalBackgroundColor
            keyboard.keyboardCallbacks = CardKeyboardCallbacks(presenter, density)
            // Only the number and CVV fields are registered, both with the NUMBER layout; the
            // holder field is not.
            presenter.cardPan?.let { keyboard.registerEditText(CustomKeyboardView.KeyboardType.NUMBER, it) }
            presenter.cardCvv?.let { keyboard.registerEditText(CustomKeyboardView.KeyboardType.NUMBER, it) }
        }
        // Keeps the system soft keyboard hidden when this window takes focus.
        presenter.activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * The save-card switch is offered when the method asks about saving, a customer can own the
     * card, and the action is a payment.
     */
    fun setupSaveCardButton(presenter: PaymentTypeCardPresenter, paymentInfo: ECMPPaymentInfo) {
        // Sale and Auth count as payments; Verify, Tokenize and any other action never show the
        // switch.
        val isPayment = paymentInfo.actionType == ECMPPaymentInfo.ActionType.Sale ||
                paymentInfo.actionType == ECMPPaymentInfo.ActionType.Auth
        // A null or empty customerId hides the switch even when the payment method offers saving.
        val show = presenter.showSaveCardOption && !paymentInfo.customerId.isNullOrEmpty() && isPayment
        presenter.layoutSaveCards?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setupCVVButton(presenter: PaymentTypeCardPresenter) {
        // Draws the CVV digits masked instead of in clear text.
        presenter.cardCvv?.transformationMethod = PasswordTransformationMethod.getInstance()
        presenter.imageViewCvv?.setImageResource(R.drawable.ecmp_cvv)
    }

    fun setupSecureLogo(presenter: PaymentTypeCardPresenter, secureLogos: List<SecureLogo>) {
        // Does nothing without the container. Clearing it first means a repeated call replaces the
        // logos instead of adding a second set.
        val container = presenter.findViewById<LinearLayout>(R.id.layoutSecureLogos) ?: return
        container.removeAllViews()
        secureLogos.forEach { logo ->
            val image = logoView(presenter.activity)
            container.addView(image)
            logo.showInImageView(image, presenter.activity)
        }
    }

    /**
     * As many of the accepted card types as fit in maximumWidth dp.
     */
    fun setupCardTypes(presenter: PaymentTypeCardPresenter, logoCardTypes: Array<LogoCardType>, density: Float, maximumWidth: Int) {
        val container = presenter.layoutCardViewTypes ?: return
        container.removeAllViews()
        // Integer division in dp. Example: maximumWidth 300 gives 300 / 40 = 7 slots, so 5 types
        // all show, while 9 types show only the first 7; a width under 40 shows none.
        val count = min(logoCardTypes.size, maximumWidth / (CARD_TYPE_WIDTH_DP + 2 * CARD_TYPE_MARGIN_DP))
        logoCardTypes.take(count).forEach { type ->
            val image = logoView(presenter.activity)
            // Example: density 2.0 gives a 64 by 40 px image with 8 px margins on the left and
            // right.
            val params = LinearLayout.LayoutParams((CARD_TYPE_WIDTH_DP * density).roundToInt(), (CARD_TYPE_HEIGHT_DP * density).roundToInt())
            params.setMargins((CARD_TYPE_MARGIN_DP * density).roundToInt(), 0, (CARD_TYPE_MARGIN_DP * density).roundToInt(), 0)
            container.addView(image, params)
            type.showInImageView(image, presenter.activity)
        }
    }

    private fun logoView(activity: Activity): ImageView {
        val image = ImageView(activity)
        // FIT_CENTER scales the logo to fit inside its bounds, keeping its aspect ratio.
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        return image
    }

    /**
     * Fills the form with what the card scan read; the expiry only when it was read.
     */
    fun setupRecognizedFields(presenter: PaymentTypeCardPresenter, density: Float, pan: String, month: Int, year: Int) {
        // Setting the text fires the number field's watchers, which regroup the digits into fours
        // and update the card logo and CVV length.
        presenter.cardPan?.setText(pan)
        // A month outside 1..12 or a year of zero or less counts as not read, and any expiry
        // already chosen stays. Example: month 0 leaves the date field unchanged.
        if (month in 1..12 && year > 0) {
            // Zero-padded to two digits, so month 3 becomes "03".
            presenter.monthSelected = String.format("%02d", month)
            presenter.yearSelected = year.toString()
            PaymentTypeCardPresenterActions.updateDateField(presenter)
        }
        // The underline is restyled at once instead of waiting for focus to leave; a null helper
        // gives the error style.
        setBottomView(density, presenter.viewBottomPan, presenter.errorCardNumber,
            if (presenter.cardHelper?.isPanValid() == true) BottomViewType.DEFAULT else BottomViewType.ERROR)
        // Reports the prefilled form's validity so the pay button state matches it immediately.
        presenter.cardHelper?.checkValidityForListener()
    }

    fun setPayButtonTitle(presenter: PaymentTypeCardPresenter, payButton: ECMPPayButton, paymentInfo: ECMPPaymentInfo) {
        fun text(key: String) = TranslationsManager.getText(key, presenter.activity)
        // Verify and Tokenize get fixed translated titles; every other action shows the amount and
        // currency instead.
        when (paymentInfo.actionType) {
            ECMPPaymentInfo.ActionType.Verify -> {
                payButton.setTitle(text("button_authorize"))
                payButton.setTitleLoading(text("button_authorize_loading"))
            }
            ECMPPaymentInfo.ActionType.Tokenize -> {
                payButton.setTitle(text("button_tokenize"))
                payButton.setTitleLoading(text("button_tokenize_loading"))
            }
            else -> {
                payButton.setSumAndCurrency(paymentInfo.paymentAmount, paymentInfo.paymentCurrency)
                payButton.setTitleLoading(text("button_pay_loading"))
            }
        }
    }

    /**
     * The text of key is a JSON override {"message", "links": [{"url", "message_link"}]}: its
     * message is shown with each message_link opening its url. Without one the view is hidden.
     */
    fun setupTextWithLink(activity: Activity, textView: TextView?, key: String) {
        if (textView == null) return
        val text = TranslationsManager.getText(key, activity)
        // Plain text that is not a JSON override gives a null override, which hides the view
        // below.
        val override = if (LinksMessageHelper.isJSONOverride(text)) LinksMessageHelper.getOverrideFromJson(text) else null
        if (override?.message == null) {
            textView.visibility = View.GONE
            return
        }
        val pairsLink = mutableListOf<Pair<String, View.OnClickListener>>()
        // A link lacking either its url or its message_link is dropped without any error.
        override.links.forEach { link ->
            if (link.url != null && link.messageLink != null) {
                pairsLink.add(Pair(link.messageLink, OpenLinkClickListener(link.url, activity)))
            }
        }
        // The message is set first because makeLinksClickable builds its spannable from
        // textView.text.
        textView.text = override.message
        textView.setTextColor(ThemeManager.getInstance().theme.supportiveTextColor)
        makeLinksClickable(textView, pairsLink)
    }

    private fun makeLinksClickable(textView: TextView, links: List<Pair<String, View.OnClickListener>>) {
        val spannable = SpannableString(textView.text)
        links.forEach { link ->
            val start = spannable.indexOf(link.first)
            if (start >= 0) {
                spannable.setSpan(LinkClickableSpan(link), start,
                    start + link.first.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // SPANNABLE keeps the view's text a Spannable, which LinkClickableSpan.onClick casts it
        // to.
        textView.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    /**
     * The line under a field is thin and plain by default, thicker and coloured while editing or
     * in error; the error text shows only in error.
     */
    fun setBottomView(density: Float, bottomView: View?, errorView: TextView?, type: BottomViewType) {
        val theme = ThemeManager.getInstance().theme
        // The when covers all three types, so every call sets a colour.
        bottomView?.setBackgroundColor(when (type) {
            BottomViewType.ERROR -> theme.fieldUnderlineErrorColor
            BottomViewType.EDIT -> theme.fieldUnderlineSelectedColor
            BottomViewType.DEFAULT -> theme.fieldUnderlineDefaultColor
        })
        bottomView?.layoutParams?.let {
            // Height in pixels: 1 dp for DEFAULT, 2 dp otherwise. Example: density 3.0 gives 3 px
            // or 6 px. Assigning the params back makes the view apply the new height.
            it.height = ((if (type == BottomViewType.DEFAULT) 1 else 2) * density).roundToInt()
            bottomView.layoutParams = it
        }
        // INVISIBLE rather than GONE keeps the error text's space, so the form does not shift when
        // an error appears.
        errorView?.visibility = if (type == BottomViewType.ERROR) View.VISIBLE else View.INVISIBLE
    }
}
