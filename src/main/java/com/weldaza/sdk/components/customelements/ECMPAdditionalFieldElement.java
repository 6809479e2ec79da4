/*
 * Renders one ECMPAdditionalField as either a text input or a drop-down and keeps the field's
 * value in step with what the user types or picks. It shows focus and validity through the title
 * color, a required-field marker, an error text and a bottom line styled by
 * PaymentTypeCardPresenterSetup. init inflates and themes the views, then setupFieldData
 * configures them from the field. That happens right away when the field was passed to the
 * constructor, or later through setupField. The callback gets valueDidChange after each edit or
 * selection, and beingEditing when the text gains focus or, with null, when the spinner is
 * touched.
 */
package com.weldaza.sdk.components.customelements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldaza.sdk.ECMPAdditionalField;
import com.weldaza.sdk.ECMPAdditionalFieldEnums;
import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.presenters.paymenttype.card.PaymentTypeCardPresenter;
import com.weldaza.sdk.components.presenters.paymenttype.card.PaymentTypeCardPresenterSetup;
import com.weldaza.sdk.components.validators.ECMPBirthdayValidator;
import com.weldaza.sdk.components.validators.ECMPDateValidator;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.redmadrobot.inputmask.MaskedTextChangedListener;
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy;

import java.util.ArrayList;
import java.util.List;

public class ECMPAdditionalFieldElement extends RelativeLayout {

    public EditText editText;
    public Spinner spinner;
    public TextView textViewTitle;
    public TextView textViewError;
    public TextView editTextPrefix;
    private View bottomLine;
    private LinearLayout layoutEditText;
    private RelativeLayout layoutDropDown;
    private TextView textViewHintDropDown;
    private ImageView dropdownLogo;
    private ECMPAdditionalField field;
    /**
     * Drives the title color in setupTitle: EDIT always uses the placeholder color, while DEFAULT
     * and ERROR choose by whether the field is empty.
     */
    private State state = State.DEFAULT;
    /**
     * Selects which hint, title and error text variants the field returns; the XML constructor
     * keeps this credit card default.
     */
    private SDKSupportedPaymentMethod.TypeMethod typeMethod = SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD;
    private Context context;
    private ECMPAdditionalFieldCallback callback;
    /**
     * Input type from the inflated layout, captured before the field can change it, so disableUI
     * can restore it when the field declares TYPE_NULL.
     */
    private int layoutInputType;

    public interface ECMPAdditionalFieldCallback {
        void valueDidChange();
        void beingEditing(ECMPAdditionalFieldElement fieldElement);
    }

    enum State {
        DEFAULT, EDIT, ERROR;
    }

    /**
     * For elements built without a field. Every constructor runs init first, so the views and
     * context that setupFieldData uses are already set.
     */
    public void setupField(ECMPAdditionalField field, SDKSupportedPaymentMethod.TypeMethod typeMethod) {
        this.field = field;
        this.typeMethod = typeMethod;
        setupFieldData(context);
    }

    public void setCallback(ECMPAdditionalFieldCallback callback) {
        this.callback = callback;
    }

    public ECMPAdditionalFieldElement(Context context, SDKSupportedPaymentMethod.TypeMethod typeMethod) {
        super(context);
        this.typeMethod = typeMethod;
        init(context);
    }

    public ECMPAdditionalFieldElement(Context context, ECMPAdditionalField field,
                                      SDKSupportedPaymentMethod.TypeMethod typeMethod,
                                      ECMPAdditionalFieldCallback callback) {
        super(context);
        this.field = field;
        this.callback = callback;
        this.typeMethod = typeMethod;
        init(context);
    }

    public ECMPAdditionalFieldElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Bounds are checked against getValues, while setupSpinnerField loops over getDropDownNames;
     * the field must be set before calling.
     */
    public void selectValue(int pos) {
        if (field.getValues().length > 0 && pos >= 0 && pos < field.getValues().length) {
            spinner.setSelection(pos);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {

        // With the four-argument constructor the callback is already assigned, so it is told,
        // before the views exist, that no element is being edited.
        if (callback != null) {
            callback.beingEditing(null);
        }

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ecmp_additional_field_layout, this, true);
        editText = findViewById(R.id.editText);
        layoutInputType = editText.getInputType();
        spinner = findViewById(R.id.spinner);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewError = findViewById(R.id.textViewError);
        bottomLine = findViewById(R.id.bottomLine);
        layoutDropDown = findViewById(R.id.layoutDropDown);
        editTextPrefix = findViewById(R.id.editTextPrefix);
        layoutEditText = findViewById(R.id.layoutEditText);
        textViewHintDropDown = findViewById(R.id.textViewHintDropDown);
        dropdownLogo = findViewById(R.id.ecmp_iv_dropdown_logo);

        textViewTitle.setVisibility(View.VISIBLE);
        textViewError.setVisibility(View.INVISIBLE);

        editText.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        editText.setHintTextColor(ThemeManager.getInstance().getTheme().fieldPlaceholderTextColor);
        textViewTitle.setTextColor(ThemeManager.getInstance().getTheme().fieldTitleColor);
        textViewHintDropDown.setTextColor(ThemeManager.getInstance().getTheme().fieldPlaceholderTextColor);
        editTextPrefix.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);

        if(dropdownLogo != null) {
            dropdownLogo.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
        }

        // Without a field the views stay unconfigured until setupField is called.
        if (field != null) {
            setupFieldData(context);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection stores the value mapped to the position, not the name shown in the
                // list.
                if (field != null) {
                    field.setValue(field.getValueForPosition(position));
                }

                if (field != null) {
                    // Example: position 0 with an empty mapped value keeps the drop-down hint
                    // visible; any other position, or a non-empty value at 0, hides it.
                    textViewHintDropDown.setVisibility(position == 0 &&
                            (field.getValue().isEmpty()) ? View.VISIBLE : View.GONE);
                }

                state = State.DEFAULT;
                setupTitle();

                if (callback != null) {
                    callback.valueDidChange();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Returns false so the spinner still handles the touch and opens. On release the keyboard
        // closes and the callback hears that no text element is being edited.
        spinner.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                closeKeyboard();
                if (callback != null) {
                    callback.beingEditing(null);
                }
            }
            return false;
        });
    }

    private void setupFieldData(final Context context) {

        editText.setHint(field.getHint(context, typeMethod));
        textViewHintDropDown.setText(field.getHint(context, typeMethod));

        // Drop-down and text modes exclude each other; each branch hides the other mode's views.
        if (field.isDropDown()) {
            layoutDropDown.setVisibility(View.VISIBLE);
            textViewHintDropDown.setVisibility(View.VISIBLE);

            editText.setVisibility(View.GONE);
            layoutEditText.setVisibility(View.GONE);
            dropdownLogo.setVisibility(View.VISIBLE);
            spinner.setAdapter(ECMPAdditionalFieldElementHelper.getAdapterForDropDown(context, field.getDropDownNames()));
        } else {
            layoutEditText.setVisibility(View.VISIBLE);

            layoutDropDown.setVisibility(View.GONE);
            textViewHintDropDown.setVisibility(View.GONE);
            dropdownLogo.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            // The prefix view is shown only for qiwi_account_number fields.
            editTextPrefix.setVisibility(field.getType() ==
                    ECMPAdditionalFieldEnums.AdditionalFieldType.qiwi_account_number ?
                    View.VISIBLE : View.GONE);
        }

        // An existing value is shown. qiwi_account_number fields enter here even when empty, and
        // their hint is cleared so only the prefix remains.
        if (!field.getValue().isEmpty() || field.getType() ==
                ECMPAdditionalFieldEnums.AdditionalFieldType.qiwi_account_number) {
            if (field.isDropDown()) {
                setupSpinnerField();
            } else {
                editText.setText(field.getValue());
                if (field.getType() == ECMPAdditionalFieldEnums.AdditionalFieldType.qiwi_account_number) {
                    editText.setHint("");
                }
            }
        }

        // A field input type of TYPE_NULL means the layout's own input type is kept.
        if (!field.getInputType().equals(InputType.TYPE_NULL)) {
            editText.setInputType(field.getInputType());
        }

        InputFilter inputFilter = field.getInputFilter();
        if (inputFilter != null) {
            // Replaces any filters the layout set, leaving only the field's filter.
            editText.setFilters(new InputFilter[]{inputFilter});
        }

        // Date fields get a mask of three digit groups: typing 01022000 shows 01-02-2000, and that
        // formatted text, dashes included, becomes the field value. Other fields use the helper's
        // text watcher.
        if (field.getValidator() instanceof ECMPBirthdayValidator || field.getValidator() instanceof ECMPDateValidator) {
            String formatting = "[00]-[00]-[0000]";

            List<String> affineFormats = new ArrayList<>();
            affineFormats.add(formatting);

            MaskedTextChangedListener.Companion.installOn(
                    editText,
                    formatting,
                    affineFormats,
                    AffinityCalculationStrategy.PREFIX,
                    (maskFilled, extractedValue, formattedText) -> {
                        if (field != null) {
                            field.setValue(formattedText);
                        }
                        if (callback != null) {
                            callback.valueDidChange();
                        }
                    });
        } else {
            // The watcher receives the callback current at setup time; a later setCallback does
            // not change the reference it holds.
            editText.addTextChangedListener(ECMPAdditionalFieldElementHelper.getTextWatcher(field, callback));
        }

        // Focus drives setSelected, so leaving the text runs validation and updates the error
        // display.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            setSelected(hasFocus);
            if (hasFocus && callback != null) {
                callback.beingEditing(ECMPAdditionalFieldElement.this);
            }
        });

        // Returns false so the default Done handling still runs after focus is cleared and the
        // keyboard hidden.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                editText.clearFocus();
                closeKeyboard();
            }
            return false;
        });

        setupTitle();
    }

    private void setupTitle() {
        String titleField = "";
        // APS payment methods use the type-specific title overload.
        if (SDKSupportedPaymentMethodHelper.isAPS(typeMethod)) {
            titleField = field.getTitle(context, typeMethod);
        } else {
            titleField = field.getTitle(context);
        }

        textViewTitle.setText(titleField);
        switch (state) {
            case ERROR:
            case DEFAULT:
                // Precedence groups this as (text field with empty text) or (drop-down with an
                // empty selection).
                boolean isEmptyField =
                        !field.isDropDown() && editText.getText().toString().isEmpty()
                        || (field.isDropDown()) && (isEmptyFieldDropdown());
                // Empty fields take the field text color; filled ones take the placeholder color.
                if (isEmptyField) {
                    textViewTitle.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
                } else {
                    textViewTitle.setTextColor(ThemeManager.getInstance().getTheme().fieldPlaceholderTextColor);
                }
                break;
            case EDIT:
                textViewTitle.setTextColor(ThemeManager.getInstance().getTheme().fieldPlaceholderTextColor);
                break;
            default:
                break;
        }
        // setText above reset the title, so a required field gets exactly one trailing asterisk
        // per call.
        if (field.isRequired()) {
            textViewTitle.setText(setColorToString(textViewTitle.getText().toString()),
                    TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Empty only when an item is selected and it is an empty String; no selection, or a non-String
     * item, counts as not empty.
     */
    private boolean isEmptyFieldDropdown() {
        try {
            return spinner.getSelectedItem() != null &&
                    ((String) spinner.getSelectedItem()).isEmpty();
        } catch (ClassCastException ex) {
            return false;
        }
    }

    /**
     * Example: "Name" becomes "Name*", with the color span over index 4 to 5, covering only the
     * asterisk.
     */
    private Spannable setColorToString(String text) {
        String SPEC_SYMBOL = "*";
        String COLOR_SPEC_SYMBOL = "#d0021a";

        String newString = text + SPEC_SYMBOL;
        Spannable spannable = new SpannableString(newString);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(COLOR_SPEC_SYMBOL)),
                newString.length() - 1,
                newString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Only a visible text input takes focus and shows the keyboard; drop-down fields are left
     * alone.
     */
    public void requestFocusField() {
        if (editText.getVisibility() == View.VISIBLE) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void clearFocusField() {
        if (editText.getVisibility() == View.VISIBLE) {
            editText.clearFocus();
            InputMethodManager imm = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public ECMPAdditionalField getField() {
        return field;
    }

    /**
     * Selects the first position whose mapped value equals the current value; with no match the
     * spinner keeps its current selection.
     */
    private void setupSpinnerField() {
        for (int i = 0; i < field.getDropDownNames().length; i++) {
            if (field.getValueForPosition(i).equals(field.getValue())) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getRootView().getWindowToken(), 0);
    }

    /**
     * Overrides View.setSelected and is called by the focus listener. Deselecting validates the
     * field through setError, which sets ERROR or DEFAULT again.
     */
    public void setSelected(boolean selected) {

        if (!selected) {
            state = State.DEFAULT;
            setupTitle();
            setError(!field.isValid());
            if(editText.hasFocus()) {
                editText.clearFocus();
            }
        } else {
            state = State.EDIT;
            setupTitle();
            // Editing gives the bottom line and error text the EDIT look; the error message itself
            // is left unchanged.
            PaymentTypeCardPresenterSetup.INSTANCE.setBottomView(
                    getContext().getResources().getDisplayMetrics().density, bottomLine,
                    textViewError, PaymentTypeCardPresenter.BottomViewType.EDIT);
        }
    }

    public void setError(Boolean error) {
        // The error text is set in both cases; the bottom view type decides how it is shown.
        textViewError.setText(field.getErrorTitle(context, typeMethod));

        PaymentTypeCardPresenter.BottomViewType bottomViewType = error ?
                PaymentTypeCardPresenter.BottomViewType.ERROR :
                PaymentTypeCardPresenter.BottomViewType.DEFAULT;

        state = error ? State.ERROR : State.DEFAULT;

        setupTitle();

        PaymentTypeCardPresenterSetup.INSTANCE.setBottomView(
                getContext().getResources().getDisplayMetrics().density, bottomLine,
                textViewError, bottomViewType);
    }

    /**
     * Disabling sets TYPE_NULL, which drops the previous input type, so re-enabling takes it again
     * from the field or from layoutInputType. setFocusable(false) also clears focus in touch mode,
     * so enabling sets that back explicitly.
     */
    public void disableUI(boolean isDisable) {
        if(isDisable) {
            editText.setEnabled(false);
            editText.setInputType(InputType.TYPE_NULL);
            editText.setFocusable(false);
            spinner.setEnabled(false);
            layoutDropDown.setEnabled(false);
        } else {
            editText.setEnabled(true);
            editText.setInputType(field.getInputType().equals(InputType.TYPE_NULL) ? layoutInputType : field.getInputType());
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            spinner.setEnabled(true);
            layoutDropDown.setEnabled(true);
        }
    }

}
