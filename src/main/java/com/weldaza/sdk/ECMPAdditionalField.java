/*
 * Models one extra input field of a payment form: its type, server name, labels, current value,
 * dropdown options and the validator that checks, filters and formats its text. The constructors
 * build it from an enum type, a custom name, a server field description or a clarification
 * request, and each picks a validator through AdditionalFieldHelper or a fixed validator class.
 * Callers store input with setValue, then ask isValid and getErrorTitle, which both read the
 * value, isRequired and error. Title, hint and error text use server-given strings first and fall
 * back to helper or translation lookups. Only isHidden, value, serverName and type are kept when
 * the field is parceled.
 */
package com.weldaza.sdk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;

import com.weldaza.sdk.components.tranlsation.TranslationsManager;
import com.weldaza.sdk.components.validators.ECMPAvsPostCodeValidator;
import com.weldaza.sdk.components.validators.ECMPAvsStreetAddressValidator;
import com.weldaza.sdk.components.validators.ECMPSSNValidator;
import com.weldaza.sdk.components.validators.ECMPString512Validator;
import com.weldaza.sdk.components.validators.ECMPValidatorInterface;
import com.weldaza.sdk.entities.clarification.ClarificationEntity;
import com.weldaza.sdk.entities.customer.AdditionalFieldEntity;
import com.weldaza.sdk.entities.customer.AdditionalFieldOptionEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;

import java.util.ArrayList;
import java.util.List;

public class ECMPAdditionalField implements Parcelable {

    private boolean isHidden = false;
    private boolean isRequired = false;
    private boolean isTokenize = false;
    private boolean isVerify = false;
    private String displayName = "";
    private String serverName = "";
    private String placeHolder = "";
    private String hint = "";
    private String error = "";
    /**
     * Used by isValid, getErrorTitle, getInputFilter, getFormattedText and canChangeText; every
     * constructor assigns it and setValidator can replace it.
     */
    ECMPValidatorInterface validator;
    /**
     * getInputType maps this first and only falls back to the field type when the mapping gives 0.
     */
    private ECMPAdditionalFieldEnums.ServerType serverInputType = ECMPAdditionalFieldEnums.ServerType.text;
    private ECMPAdditionalFieldEnums.AdditionalFieldType type;
    private String value = "";
    /**
     * Starts empty, so isDropDown is false and getDropDownNames yields only the leading blank
     * until the server constructor or setValues supplies options.
     */
    private AdditionalFieldOptionEntity[] values = new AdditionalFieldOptionEntity[]{};

    /**
     * Used both as the translation key and as the marker of a missing translation, since
     * getRequiredMessage compares the lookup result with this key.
     */
    private final String MESSAGE_REQUIRED_FIELD = "message_required_field";

    public ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType type, String value) {
        this.type = type;
        this.value = value;
        this.validator = AdditionalFieldHelper.getValidator(type);
    }

    /**
     * The caller's name becomes serverName, which getTitle returns for CUSTOM fields without a
     * display name and getRequestTitle uses when the helper has no request title.
     */
    public ECMPAdditionalField(String customName, String value) {
        this.type = ECMPAdditionalFieldEnums.AdditionalFieldType.CUSTOM;
        this.serverName = customName;
        this.value = value;
        this.validator = AdditionalFieldHelper.getValidator(this.type);
    }

    public ECMPAdditionalField(ECMPAdditionalFieldEnums.AdditionalFieldType type) {
        this.type = type;
        this.validator = AdditionalFieldHelper.getValidator(this.getType());
    }

    /**
     * The field type is derived from the server field name, while the validator is looked up by
     * the validator name the server sends, so the two are chosen independently.
     */
    public ECMPAdditionalField(AdditionalFieldEntity serverField) {
        this.isRequired = serverField.getRequired();
        this.isHidden = serverField.getHidden();
        this.isTokenize = serverField.getTokenize();
        this.values = serverField.getOptions();
        this.isVerify = serverField.getVerify();
        this.serverName = serverField.getName();
        this.displayName = serverField.getDisplayName();
        this.type = AdditionalFieldHelper.getType(serverField.getName());
        this.hint = serverField.getHint();
        this.placeHolder = serverField.getPlaceholder();
        this.serverInputType = AdditionalFieldHelper.getServerType(serverField.getInputType());
        this.validator = AdditionalFieldHelper.getValidator(serverField.getValidator());
        // A customer_ssn field whose server validator maps to the generic 512-character validator
        // gets the SSN validator instead.
        if (this.validator instanceof ECMPString512Validator && this.type == ECMPAdditionalFieldEnums.AdditionalFieldType.customer_ssn) {
            this.validator = new ECMPSSNValidator();
        }
    }

    /**
     * A null clarification yields a required CUSTOM field with the 512-character validator and
     * empty texts; serverName keeps its empty default.
     */
    public ECMPAdditionalField(ClarificationEntity clarificationEntity) {
        if (clarificationEntity == null) {
            this.type = ECMPAdditionalFieldEnums.AdditionalFieldType.CUSTOM;
            this.validator = new ECMPString512Validator();
            this.displayName = "";
            this.hint = "";
            this.placeHolder = "";
            this.error = "";
            this.isRequired = true;
            return;
        }
        switch (clarificationEntity.getName()) {
            // The two AVS names get dedicated field types and validators; any other name becomes a
            // CUSTOM field whose validator is looked up by the entity's validator name.
            case "avs_data.avs_post_code":
                this.type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_zip;
                this.validator = new ECMPAvsPostCodeValidator();
                break;
            case "avs_data.avs_street_address":
                this.type = ECMPAdditionalFieldEnums.AdditionalFieldType.customer_address;
                this.validator = new ECMPAvsStreetAddressValidator();
                break;
            default:
                this.type = ECMPAdditionalFieldEnums.AdditionalFieldType.CUSTOM;
                // A missing validator name is looked up as an empty string.
                String validatorName = clarificationEntity.getValidator() == null ? "" : clarificationEntity.getValidator();
                this.validator = AdditionalFieldHelper.getValidator(validatorName);
                break;
        }

        this.displayName = clarificationEntity.getDefaultLabel();
        this.hint = clarificationEntity.getDefaultHint();
        this.placeHolder = clarificationEntity.getDefaultPlaceholder();
        this.error = clarificationEntity.getDefaultErrorMessage();
        this.serverName = clarificationEntity.getName();
        // Every clarification field is required, so an empty value fails isValid.
        this.isRequired = true;
    }

    public void setValues(AdditionalFieldOptionEntity[] values) {
        this.values = values;
    }

    public Boolean isDropDown() {
        if (values == null)
            return false;
        else
            return values.length > 0;
    }

    /**
     * An empty value skips the validator: it is invalid when required and valid otherwise, so an
     * optional field left blank passes even if its validator would reject "". A non-empty value is
     * judged only by the validator.
     */
    public boolean isValid() {
        int length = value.length();
        if (length == 0 && isRequired)
            return false;
        else if (length == 0)
            return true;

        return this.validator.isValid(value);
    }

    public boolean isHidden() {
        return isHidden;
    }

    public boolean isTokenize() {
        return isTokenize;
    }

    public boolean isVerify() {
        return isVerify;
    }

    public boolean isRequired() {
        return isRequired;
    }

    /**
     * Title order: non-empty displayName, then serverName for CUSTOM fields, then the helper's
     * text for the type.
     */
    public String getTitle(Context context) {
        if (!this.displayName.isEmpty()) {
            return this.displayName;
        } else if (this.type == ECMPAdditionalFieldEnums.AdditionalFieldType.CUSTOM) {
            return this.serverName;
        } else
        return AdditionalFieldHelper.getTitle(context, this.type);
    }

    public String getTitle(Context context, SDKSupportedPaymentMethod.TypeMethod typeMethod) {
        if (!this.displayName.isEmpty()) {
            return this.displayName;
        } else if (this.type == ECMPAdditionalFieldEnums.AdditionalFieldType.CUSTOM) {
            return this.serverName;
        } else
            return AdditionalFieldHelper.getTitle(context, this.type, typeMethod);
    }

    /**
     * For APS payment methods a non-empty helper hint wins; otherwise the field's own hint is
     * returned, with null or empty turned into "".
     */
    public String getHint(Context context, SDKSupportedPaymentMethod.TypeMethod typeMethod) {
        if (isAPS(typeMethod)) {
            String serverHint = AdditionalFieldHelper.getHint(context, this.type, typeMethod);
            if (serverHint != null && !serverHint.isEmpty()) return serverHint;
        }
        return this.hint != null && !this.hint.isEmpty() ? this.hint : "";
    }

    private boolean isAPS(SDKSupportedPaymentMethod.TypeMethod typeMethod) {
        return SDKSupportedPaymentMethodHelper.isAPS(typeMethod);
    }

    /**
     * Each list except webmoney_account_type starts with a blank entry so the first choice means
     * no selection; getValueForPosition undoes this shift.
     */
    public String[] getDropDownNames() {
        List<String> stringOptions = new ArrayList<>();
        if (this.type != ECMPAdditionalFieldEnums.AdditionalFieldType.webmoney_account_type) {
            stringOptions.add("");
        }

        for (AdditionalFieldOptionEntity fieldOption : values) {
            stringOptions.add(fieldOption.getName());
        }

        return stringOptions.toArray(new String[0]);
    }

    /**
     * An explicit error text wins; next an empty required value gets the required message;
     * otherwise the helper builds the text from the validator and type, here with an UNKNOWN
     * payment method.
     */
    public String getErrorTitle(Context context) {

        if (!error.isEmpty())
            return this.error;
        else if (value.length() == 0 && isRequired)
            return this.getRequiredMessage(context);


        return AdditionalFieldHelper.getErrorTitle(context, this.validator, this.type, SDKSupportedPaymentMethod.TypeMethod.UNKNOWN);
    }

    public String getErrorTitle(Context context, SDKSupportedPaymentMethod.TypeMethod typeMethod) {
        if (!error.isEmpty())
            return this.error;
        else if (value.length() == 0 && isRequired)
            return this.getRequiredMessage(context);

        return AdditionalFieldHelper.getErrorTitle(context, this.validator, this.type, typeMethod);
    }

    /**
     * The five listed types first try an APS-specific translation; if the lookup returns the key
     * unchanged, control leaves the switch and the generic required message is returned.
     */
    private String getRequiredMessage(Context context) {
        switch (this.type) {
            case qiwi_account_number:
            case neteller_account_number:
            case neteller_security_code:
            case doku_customer_email:
            case doku_customer_first_name: {
                String requiredMessage =
                        TranslationsManager.getTextAPS(this.type, MESSAGE_REQUIRED_FIELD, context);
                if (!requiredMessage.equals(MESSAGE_REQUIRED_FIELD)) {
                    return requiredMessage;
                }
            }
        }
        return TranslationsManager.getText(MESSAGE_REQUIRED_FIELD, context);
    }

    /**
     * An empty helper title means the type has no fixed request name, so the server or custom name
     * is sent instead.
     */
    public String getRequestTitle(){
        String title = AdditionalFieldHelper.getRequestTitle(this.type);
        if(title.isEmpty())
            return this.serverName;
        else
            return title;
    }

    public String getCustomName() {
        return this.serverName;
    }

    /**
     * A mapped value of 0 means the server input type has no input type of its own, so one is
     * chosen from the field type.
     */
    public Integer getInputType() {
        Integer inputType = AdditionalFieldHelper.getInputType(this.serverInputType);
        if (inputType == 0)
            return AdditionalFieldHelper.getInputType(this.getType());
        else
            return inputType;
    }

    public InputFilter getInputFilter() {
        return this.validator.getInputFilter();
    }


    public String getFormattedText(Editable editable) {
        return this.validator.getFormattedText(editable);
    }


    public ECMPAdditionalFieldEnums.AdditionalFieldType getType() {
        return type;
    }

    public ECMPValidatorInterface getValidator(){
        return this.validator;
    }

    public String getValue(){
        return this.value;
    }

    /**
     * Positions match getDropDownNames. With options A and B on a normal field, the names are "",
     * A, B: position 0 gives "", and position 2 gives the value of values[1], which is B. For
     * webmoney_account_type there is no blank, so position 2 reads values[2].
     */
    public String getValueForPosition(int position){
        if(this.type != ECMPAdditionalFieldEnums.AdditionalFieldType.webmoney_account_type) {
            if (position == 0)
                return "";
            else
                return values[position - 1].getValue();
        }
        else {
            return values[position].getValue();
        }
    }

    /**
     * The validator decides whether the edit in the Editable is accepted.
     */
    public boolean canChangeText(Editable s){

        return this.validator.canChangeText(s);
    }

    public AdditionalFieldOptionEntity[] getValues(){
        return this.values;
    }

    public void setValidator(ECMPValidatorInterface validator) {
        this.validator = validator;
    }

    public void setRequired(boolean required) {
        this.isRequired = required;
    }

    /**
     * isValid, getErrorTitle and writeToParcel all read this value; the constructors that take no
     * value leave it as "".
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void setCustomName(String value) {
        this.serverName = value;
    }

    public void setServerInputType(ECMPAdditionalFieldEnums.ServerType serverInputType) {
        this.serverInputType = serverInputType;
    }

    /**
     * Reads must follow the order writeToParcel writes: isHidden, value, serverName, type. Only
     * these four fields are written; the validator comes from the type, as in the other
     * constructors, and the rest keep their declared defaults.
     */
    protected ECMPAdditionalField(Parcel in) {
        this.isHidden = in.readByte() != 0;
        this.value = in.readString();
        this.serverName = in.readString();
        this.type = (ECMPAdditionalFieldEnums.AdditionalFieldType) in.readSerializable();
        this.validator = AdditionalFieldHelper.getValidator(this.type);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must keep its position, matching the reads in the Parcel constructor: a
        // field added, removed or reordered on one side breaks every later read.
        dest.writeByte((byte) (this.isHidden ? 1 : 0));
        dest.writeString(this.value);
        dest.writeString(this.serverName);
        dest.writeSerializable(this.type);
    }

    /**
     * Used by Parcel to rebuild single fields and arrays; ECMPPaymentInfo restores its additional
     * fields through createTypedArray with this creator.
     */
    public static final Creator<ECMPAdditionalField> CREATOR = new Creator<ECMPAdditionalField>() {
        @Override
        public ECMPAdditionalField createFromParcel(Parcel in) {
            return new ECMPAdditionalField(in);
        }

        @Override
        public ECMPAdditionalField[] newArray(int size) {
            return new ECMPAdditionalField[size];
        }
    };
}
