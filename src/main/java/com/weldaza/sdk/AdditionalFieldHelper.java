/*
 * Converts the raw strings that describe an additional form field into SDK enums and validator
 * objects. It also turns a field type, sometimes paired with a payment method, into Android input
 * flags, localized title, hint and error texts, and a request key. A caller first resolves strings
 * through getType, getServerType or getValidator(String), then hands the resulting enums to
 * getInputType, getValidator, getTitle, getHint, getErrorTitle, getRequestTitle or isAPS. All text
 * is read through TranslationsManager: getText for generic keys, and getTextAPS for keys scoped by
 * a field type or a payment method. No mutable state is kept; the only fields are constant keys.
 * Inputs that match no case fall back to a default such as CUSTOM, ServerType.text,
 * ECMPString512Validator, TYPE_NULL or an empty string, rather than failing.
 */
package com.weldaza.sdk;

import android.content.Context;
import android.text.InputType;

import com.weldaza.sdk.ECMPAdditionalFieldEnums.AdditionalFieldType;
import com.weldaza.sdk.ECMPAdditionalFieldEnums.ServerType;
import com.weldaza.sdk.components.tranlsation.TranslationsManager;
import com.weldaza.sdk.components.validators.ECMPAboveZeroValidator;
import com.weldaza.sdk.components.validators.ECMPAvsPostCodeValidator;
import com.weldaza.sdk.components.validators.ECMPAvsStreetAddressValidator;
import com.weldaza.sdk.components.validators.ECMPBirthdayValidator;
import com.weldaza.sdk.components.validators.ECMPCountryValidator;
import com.weldaza.sdk.components.validators.ECMPDateValidator;
import com.weldaza.sdk.components.validators.ECMPEmailValidator;
import com.weldaza.sdk.components.validators.ECMPFxcmAccountNumberValidator;
import com.weldaza.sdk.components.validators.ECMPMinAgeValidator;
import com.weldaza.sdk.components.validators.ECMPMobilePhoneValidator;
import com.weldaza.sdk.components.validators.ECMPMonthValidator;
import com.weldaza.sdk.components.validators.ECMPNetellerAccountNumberValidator;
import com.weldaza.sdk.components.validators.ECMPNetellerSecurityCodeValidator;
import com.weldaza.sdk.components.validators.ECMPPanValidator;
import com.weldaza.sdk.components.validators.ECMPPostalCodeValidator;
import com.weldaza.sdk.components.validators.ECMPQiwiMobilePhoneValidator;
import com.weldaza.sdk.components.validators.ECMPString100Validator;
import com.weldaza.sdk.components.validators.ECMPString15Validator;
import com.weldaza.sdk.components.validators.ECMPString255Validator;
import com.weldaza.sdk.components.validators.ECMPString30Validator;
import com.weldaza.sdk.components.validators.ECMPString512Validator;
import com.weldaza.sdk.components.validators.ECMPValidatorInterface;
import com.weldaza.sdk.components.validators.ECMPWebMoneyAccountNumberValidator;
import com.weldaza.sdk.components.validators.ECMPYearValidator;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethodHelper;

/**
 * Package-private with only static members, so it is called without an instance and only from
 * inside com.weldaza.sdk.
 */
class AdditionalFieldHelper {
    // common
    private static final String TITLE_CUSTOMER_EMAIL = "title_customer_email";
    /**
     * Keys for generic customer and billing fields, passed unchanged to
     * TranslationsManager.getText by getTitle; the string itself is the lookup key, so editing one
     * changes which text is fetched. The billing constants hold "title_billing_…" values even
     * though their names say CUSTOMER_BILLING.
     */
    private static final String TITLE_CUSTOMER_POSTAL = "title_customer_postal";
    private static final String TITLE_CUSTOMER_BIRTHPLACE = "title_customer_birthplace";
    private static final String TITLE_CUSTOMER_CITY = "title_customer_city";
    private static final String TITLE_CUSTOMER_COUNTRY = "title_customer_country";
    private static final String TITLE_CUSTOMER_DAY_OF_BIRTH = "title_customer_day_of_birth";
    private static final String TITLE_CUSTOMER_FIRST_NAME = "title_customer_first_name";
    private static final String TITLE_CUSTOMER_LAST_NAME = "title_customer_last_name";
    private static final String TITLE_CUSTOMER_MIDDLE_NAME = "title_customer_middle_name";
    private static final String TITLE_CUSTOMER_PHONE = "title_customer_phone";
    private static final String TITLE_CUSTOMER_SSN = "title_customer_ssn";
    private static final String TITLE_CUSTOMER_STATE = "title_customer_state";
    private static final String TITLE_CUSTOMER_LANGUAGE = "title_customer_language";
    private static final String TITLE_CUSTOMER_ADDRESS = "title_customer_address";
    private static final String TITLE_CUSTOMER_BILLING_ADDRESS = "title_billing_address";
    private static final String TITLE_CUSTOMER_BILLING_CITY = "title_billing_city";
    private static final String TITLE_CUSTOMER_BILLING_COUNTRY = "title_billing_country";
    private static final String TITLE_CUSTOMER_BILLING_POSTAL = "title_billing_postal";
    private static final String TITLE_CUSTOMER_BILLING_REGION = "title_billing_region";
    private static final String TITLE_CUSTOMER_IDENTIFY_DOC_ISSUE_BY = "title_identify_doc_issue_by";
    private static final String TITLE_CUSTOMER_IDENTIFY_DOC_ISSUE_DATE
            = "title_identify_doc_issue_date";
    private static final String TITLE_CUSTOMER_IDENTIFY_DOC_NUMBER = "title_identify_doc_number";
    private static final String TITLE_CUSTOMER_IDENTIFY_DOC_TYPE = "title_identify_doc_type";
    // doku
    private static final String TITLE_DOKU_CUSTOMER_EMAIL = "customer_email";
    /**
     * These strings equal the APS keys further down ("customer_email", "customer_first_name"); the
     * lookups differ only by the first argument to getTextAPS, a DOKU field type here versus a
     * payment method for the APS keys.
     */
    private static final String TITLE_DOKU_FIRST_NAME = "customer_first_name";
    private static final String HINT_DOKU_CUSTOMER_EMAIL = "customer_email_hint";
    private static final String HINT_DOKU_FIRST_NAME = "customer_first_name_hint";
    // qiwi
    private static final String TITLE_QIWI_ACCOUNT_NUMBER = "account_number";
    /**
     * Same string as TITLE_NETELLER_ACCOUNT_NUMBER; the two are kept apart only by the field type
     * passed to getTextAPS.
     */
    private static final String HINT_QIWI_ACCOUNT_NUMBER = "account_number_hint";
    // neteller
    private static final String TITLE_NETELLER_ACCOUNT_NUMBER = "account_number";
    /**
     * Read with getTextAPS scoped by the neteller field types in getTitle; there is no neteller
     * hint key, so getHint returns an empty string for these types.
     */
    private static final String TITLE_NETELLER_SECURITY_CODE = "security_code";
    // APS
    private static final String TITLE_APS_CUSTOMER_EMAIL = "customer_email";
    /**
     * Used only for the first name, last name, email and phone fields, and only when the payment
     * method passes isEGHL or, for the two name fields, equals ALIPAY; the lookup is scoped by
     * that payment method, not by field type.
     */
    private static final String TITLE_APS_CUSTOMER_FIRST_NAME = "customer_first_name";
    private static final String TITLE_APS_CUSTOMER_LAST_NAME = "customer_last_name";
    private static final String TITLE_APS_CUSTOMER_PHONE = "customer_phone";
    private static final String HINT_APS_CUSTOMER_EMAIL = "customer_email_hint";
    private static final String HINT_APS_CUSTOMER_FIRST_NAME = "customer_first_name_hint";
    private static final String HINT_APS_CUSTOMER_LAST_NAME = "customer_last_name_hint";
    private static final String HINT_APS_CUSTOMER_PHONE = "customer_phone_hint";
    /**
     * Chosen by getErrorTitle only for EGHL methods; ALIPAY does not select these, unlike the
     * matching titles and hints.
     */
    private static final String ERROR_APS_CUSTOMER_EMAIL = "customer_email_error";
    private static final String ERROR_APS_CUSTOMER_FIRST_NAME = "customer_first_name_error";
    private static final String ERROR_APS_CUSTOMER_LAST_NAME = "customer_last_name_error";
    private static final String ERROR_APS_CUSTOMER_PHONE = "customer_phone_error";
    // validation errors
    private static final String MESSAGE_INVALID_NETELLER_ACCOUNT_NUMBER
            = "message_invalid_account_number";
    /**
     * Always looked up under TypeMethod.NETELLER_WALLET, whichever payment method the caller
     * passes to getErrorTitle.
     */
    private static final String MESSAGE_INVALID_NETELLER_SECURITY_CODE
            = "message_invalid_security_code";
    /**
     * Generic error messages read with getText; MESSAGE_GENERAL_INVALID is the fallback for any
     * validator that getErrorTitle does not match by class.
     */
    private static final String MESSAGE_INVALID_EMAIL = "message_invalid_email";
    private static final String MESSAGE_INVALID_PHONE = "message_invalid_phone";
    private static final String MESSAGE_INVALID_DATE_OF_BIRTH = "message_invalid_date_of_birth";
    private static final String MESSAGE_GENERAL_INVALID = "message_general_invalid";
    // webmoney
    private static final String TITLE_WEBMONEY_CLASSIC_ACCOUNT_NUMBER = "wmid";
    /**
     * WebMoney keys are read through getTextAPS scoped by the webmoney field types, in getTitle
     * and getHint.
     */
    private static final String HINT_WEBMONEY_CLASSIC_ACCOUNT_NUMBER = "wmid_placeholder";
    private static final String TITLE_WEBMONEY_CLASSIC_ACCOUNT_TYPE = "wm_purse_type";
    private static final String HINT_WEBMONEY_CLASSIC_ACCOUNT_TYPE = "";

    /**
     * Maps a field name to its AdditionalFieldType by exact, case-sensitive match, so "First_Name"
     * or "nickname" both give CUSTOM. A null name throws NullPointerException, because a switch on
     * a String calls hashCode. No name here yields a neteller or webmoney type.
     */
    static AdditionalFieldType getType(String field) {
        switch (field) {
            case "first_name":
                return AdditionalFieldType.customer_first_name;
            case "middle_name":
                return AdditionalFieldType.customer_middle_name;
            case "last_name":
                return AdditionalFieldType.customer_last_name;
            case "phone":
                return AdditionalFieldType.customer_phone;
            case "email":
                return AdditionalFieldType.customer_email;
            case "country":
                return AdditionalFieldType.customer_country;
            case "state":
                return AdditionalFieldType.customer_state;
            case "city":
                return AdditionalFieldType.customer_city;
            case "address":
                return AdditionalFieldType.customer_address;
            case "zip":
                return AdditionalFieldType.customer_zip;
            case "day_of_birth":
                return AdditionalFieldType.customer_day_of_birth;
            case "birthplace":
                return AdditionalFieldType.customer_birthplace;
            case "save":
                return AdditionalFieldType.customer_save;
            case "ssn":
                return AdditionalFieldType.customer_ssn;
            case "screen_res":
                return AdditionalFieldType.customer_screen_res;
            case "language":
                return AdditionalFieldType.customer_language;
            case "account_id":
                return AdditionalFieldType.customer_account_id;
            case "mir":
                return AdditionalFieldType.customer_mir;
            case "domain":
                return AdditionalFieldType.customer_domain;
            case "billing_country":
                return AdditionalFieldType.billing_country;
            case "billing_region":
                return AdditionalFieldType.billing_region;
            case "billing_city":
                return AdditionalFieldType.billing_city;
            case "billing_address":
                return AdditionalFieldType.billing_address;
            case "billing_postal":
                return AdditionalFieldType.billing_postal;
            case "identify_doc_number":
                return AdditionalFieldType.identify_doc_number;
            case "identify_doc_type":
                return AdditionalFieldType.identify_doc_type;
            case "identify_doc_issue_date":
                return AdditionalFieldType.identify_doc_issue_date;
            case "identify_doc_issue_by":
                return AdditionalFieldType.identify_doc_issue_by;
            case "doku_customer_email":
                return AdditionalFieldType.doku_customer_email;
            case "doku_customer_first_name":
                return AdditionalFieldType.doku_customer_first_name;
            case "qiwi_account_number":
                return AdditionalFieldType.qiwi_account_number;
            default:
                break;
        }
        // Reached only when no case returned. CUSTOM still lets the field be shown, with getTitle
        // giving it the literal title "CUSTOM".
        return AdditionalFieldType.CUSTOM;
    }

    /**
     * Maps an input type name to a ServerType by exact match. Unknown names such as "checkbox" or
     * "TEXT" fall back to ServerType.text, the same result as "text", so the result is never null.
     * A null name throws NullPointerException.
     */
    static ServerType getServerType(String field) {
        switch (field) {
            case "text":
                return ServerType.text;
            case "tel":
                return ServerType.tel;
            case "password":
                return ServerType.password;
            case "file":
                return ServerType.file;
            case "textarea":
                return ServerType.textarea;
            case "number":
                return ServerType.number;
            case "search":
                return ServerType.search;
            case "url":
                return ServerType.url;
            case "email":
                return ServerType.email;
            case "date":
                return ServerType.date;
            default:
                break;
        }
        return ServerType.text;
    }

    /**
     * Returns Android InputType flags for a ServerType. Tel, number and date share one flag, email
     * gets its own, and text, password, file, textarea, search and url keep TYPE_NULL. The int is
     * boxed on return and is never null.
     */
    static Integer getInputType(ServerType type) {
        int inputType = InputType.TYPE_NULL;
        // Switching on a null enum throws NullPointerException, so this check is what lets a
        // missing type yield TYPE_NULL.
        if (type != null) {
            switch (type) {
                case tel:
                case number:
                case date:
                    inputType = InputType.TYPE_CLASS_DATETIME;
                    break;
                case email:
                    inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                    break;
                default:
                    break;
            }
        }
        return inputType;
    }

    /**
     * Same idea keyed by AdditionalFieldType, with cases only for the doku email, qiwi, neteller
     * and webmoney account types; every customer_ and billing_ type gets TYPE_NULL. There is no
     * null check here, so a null type throws NullPointerException, and a bare null literal does
     * not compile because it fits both overloads.
     */
    static Integer getInputType(AdditionalFieldType type) {
        int inputType;
        switch (type) {
            case doku_customer_email:
                inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case qiwi_account_number:
                inputType = InputType.TYPE_CLASS_DATETIME;
                break;
            case neteller_account_number:
                inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case webmoney_account_number:
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case neteller_security_code:
                inputType = InputType.TYPE_CLASS_DATETIME;
                break;
            default:
                inputType = InputType.TYPE_NULL;
        }
        return inputType;
    }

    /**
     * Builds a new validator from its name by exact, case-sensitive match: "pan" is lowercase
     * while the other names are capitalized, so "Pan" or "email" fall back to
     * ECMPString512Validator. The default instance is created before the switch, so every path
     * returns a non-null object. No neteller, qiwi or webmoney validator can be reached by name;
     * those come only from the AdditionalFieldType overload.
     */
    static ECMPValidatorInterface getValidator(String validator) {
        ECMPValidatorInterface value = new ECMPString512Validator();
        switch (validator) {
            case "Email":
                value = new ECMPEmailValidator();
                break;
            case "Birthday":
                value = new ECMPBirthdayValidator();
                break;
            case "AboveZero":
                value = new ECMPAboveZeroValidator();
                break;
            case "Country":
                value = new ECMPCountryValidator();
                break;
            case "String15":
                value = new ECMPString15Validator();
                break;
            case "String30":
                value = new ECMPString30Validator();
                break;
            case "String100":
                value = new ECMPString100Validator();
                break;
            case "String255":
                value = new ECMPString255Validator();
                break;
            case "String512":
                value = new ECMPString512Validator();
                break;
            case "Date":
                value = new ECMPDateValidator();
                break;
            case "FxcmAccountNumber":
                value = new ECMPFxcmAccountNumberValidator();
                break;
            case "MobilePhone":
                value = new ECMPMobilePhoneValidator();
                break;
            case "MinAge":
                value = new ECMPMinAgeValidator();
                break;
            case "Month":
                value = new ECMPMonthValidator();
                break;
            case "PostalCode":
                value = new ECMPPostalCodeValidator();
                break;
            case "Year":
                value = new ECMPYearValidator();
                break;
            case "pan":
                value = new ECMPPanValidator();
                break;
            case "AvsPostCode":
                value = new ECMPAvsPostCodeValidator();
                break;
            case "StreetAddress":
                value = new ECMPAvsStreetAddressValidator();
                break;
            // An empty default leaves the ECMPString512Validator assigned at the start in place.
            default:
        }
        return value;
    }

    /**
     * Picks a validator from the field type. Email, phone and the payment-account types get
     * dedicated classes. Every other type gets ECMPString512Validator, including
     * customer_first_name, which is listed explicitly but matches the default. Each call returns a
     * new object, and a null type throws NullPointerException. The class returned decides the
     * message in getErrorTitle: customer_phone gives ECMPMobilePhoneValidator, which gives
     * MESSAGE_INVALID_PHONE, or ERROR_APS_CUSTOMER_PHONE for an EGHL method.
     */
    static ECMPValidatorInterface getValidator(AdditionalFieldType type) {
        ECMPValidatorInterface validator = new ECMPString512Validator();
        switch (type) {
            case doku_customer_email:
            case customer_email:
                validator = new ECMPEmailValidator();
                break;
            case neteller_account_number:
                validator = new ECMPNetellerAccountNumberValidator();
                break;
            case neteller_security_code:
                validator = new ECMPNetellerSecurityCodeValidator();
                break;
            case qiwi_account_number:
                validator = new ECMPQiwiMobilePhoneValidator();
                break;
            case webmoney_account_number:
                validator = new ECMPWebMoneyAccountNumberValidator();
                break;
            case customer_first_name:
                validator = new ECMPString512Validator();
                break;
            case customer_phone:
                validator = new ECMPMobilePhoneValidator();
                break;
            default:
                break;
        }
        return validator;
    }

    /**
     * Resolves a field's display title without regard to payment method. Payment-specific types
     * use getTextAPS scoped by the field type itself, and generic customer and billing types use
     * getText. Any enum value with no case reaches the default and yields an empty string, and a
     * null type throws NullPointerException.
     */
    static String getTitle(Context context, AdditionalFieldType additionalFieldData) {
        String returnValue = "";
        switch (additionalFieldData) {
            // The scope is the field type, so the shared key "customer_email" is read in the DOKU
            // context rather than an APS payment method's.
            case doku_customer_email:
                returnValue
                        = TranslationsManager.getTextAPS(additionalFieldData,
                        TITLE_DOKU_CUSTOMER_EMAIL, context);
                break;
            case neteller_account_number:
                returnValue
                        = TranslationsManager.getTextAPS(additionalFieldData,
                        TITLE_NETELLER_ACCOUNT_NUMBER, context);
                break;
            case neteller_security_code:
                returnValue
                        = TranslationsManager.getTextAPS(additionalFieldData,
                        TITLE_NETELLER_SECURITY_CODE, context);
                break;
            case qiwi_account_number:
                returnValue
                        = TranslationsManager.getTextAPS(additionalFieldData,
                        TITLE_QIWI_ACCOUNT_NUMBER, context);
                break;
            case webmoney_account_number:
                returnValue
                        = TranslationsManager.getTextAPS(additionalFieldData,
                        TITLE_WEBMONEY_CLASSIC_ACCOUNT_NUMBER, context);
                break;
            case customer_first_name:
                returnValue
                        = TranslationsManager.getText(TITLE_CUSTOMER_FIRST_NAME, context);
                break;
            case customer_email:
                returnValue
                        = TranslationsManager.getText(TITLE_CUSTOMER_EMAIL, context);
                break;
            case customer_phone:
                returnValue
                        = TranslationsManager.getText(TITLE_CUSTOMER_PHONE, context);
                break;
            case customer_zip:
                returnValue = TranslationsManager.getText(TITLE_CUSTOMER_POSTAL, context);
                break;
            case customer_birthplace:
                returnValue = TranslationsManager.getText(TITLE_CUSTOMER_BIRTHPLACE, context);
                break;
            case customer_city:
                returnValue = TranslationsManager.getText(TITLE_CUSTOMER_CITY, context);
                break;
            case customer_country:
                returnValue = TranslationsManager.getText(TITLE_CUSTOMER_COUNTRY, context);
                break;
            case customer_day_of_birth:
                returnValue
                        = TranslationsManager.getText(TITLE_CUSTOMER_DAY_OF_BIRTH, context);
                break;
            case customer_last_name:
                returnValue = TranslationsManager.getText(TITLE_CUSTOMER_LAST_NAME, context);
                break;
            case customer_middle_name:
                returnValue = TranslationsManager.getText(TITLE_CUSTOMER_MIDDLE_NAME, context);
                break;
            case customer_ssn:
                returnValue = TranslationsManager.getText(TITLE_CUSTOMER_SSN, context);
                break;
            case customer_state:
                returnValue = TranslationsManager.getText(TITLE_CUSTOMER_STATE, context);
                break;
            case customer_language:
                returnValue
                        = TranslationsManager.getText(TITLE_CUSTOMER_LANGUAGE, context);
                break;
            case customer_address:
                returnValue
                        = TranslationsManager.getText(TITLE_CUSTOMER_ADDRESS, context);
                break;
            case billing_address:
                returnValue
                        = TranslationsManager.getText(TITLE_CUSTOMER_BILLING_ADDRESS, context);
                break;
            case billing_city:
                returnValue
                        = TranslationsManager.getText(TITLE_CUSTOMER_BILLING_CITY, context);
                break;
            case billing_country:
                returnValue
                        = TranslationsManager.getText(TITLE_CUSTOMER_BILLING_COUNTRY, context);
                break;
            case billing_postal:
                returnValue
                        = TranslationsManager.getText(TITLE_CUSTOMER_BILLING_POSTAL, context);
                break;
            case billing_region:
                returnValue
                        = TranslationsManager.getText(TITLE_CUSTOMER_BILLING_REGION, context);
                break;
            case identify_doc_issue_by:
                returnValue = TranslationsManager.getText(TITLE_CUSTOMER_IDENTIFY_DOC_ISSUE_BY,
                        context);
                break;
            case identify_doc_issue_date:
                returnValue = TranslationsManager.getText(TITLE_CUSTOMER_IDENTIFY_DOC_ISSUE_DATE,
                        context);
                break;
            case identify_doc_number:
                returnValue = TranslationsManager.getText(TITLE_CUSTOMER_IDENTIFY_DOC_NUMBER,
                        context);
                break;
            case identify_doc_type:
                returnValue = TranslationsManager.getText(TITLE_CUSTOMER_IDENTIFY_DOC_TYPE,
                        context);
                break;
            // These six types return their own names as fixed strings, untranslated, so they read
            // the same in every language.
            case CUSTOM:
                returnValue = "CUSTOM";
                break;
            case customer_domain:
                returnValue = "customer_domain";
                break;
            case customer_mir:
                returnValue = "customer_mir";
                break;
            case customer_screen_res:
                returnValue = "customer_screen_res";
                break;
            case customer_save:
                returnValue = "customer_save";
                break;
            case customer_account_id:
                returnValue = "customer_account_id";
                break;
            case doku_customer_first_name:
                returnValue
                        = TranslationsManager.getTextAPS(additionalFieldData,
                        TITLE_DOKU_FIRST_NAME, context);
                break;
            case webmoney_account_type:
                returnValue
                        = TranslationsManager.getTextAPS(additionalFieldData,
                        TITLE_WEBMONEY_CLASSIC_ACCOUNT_TYPE, context);
                break;
            default:
                break;
        }
        return returnValue;
    }

    /**
     * Payment-method-aware title. First and last name use the APS text for the method when it is
     * EGHL or ALIPAY; email and phone only when it is EGHL. If the condition fails, the result
     * stays an empty string and the generic title is not used: customer_email with ALIPAY returns
     * "", while getTitle(context, customer_email) returns the TITLE_CUSTOMER_EMAIL text. Every
     * other type delegates to the two-argument overload.
     */
    static String getTitle(Context context, AdditionalFieldType additionalFieldData,
                           SDKSupportedPaymentMethod.TypeMethod typeMethod) {
        String returnValue = "";
        switch (additionalFieldData) {
            case customer_first_name:
                // The name fields accept ALIPAY as well as EGHL methods; the email and phone cases
                // below accept only EGHL.
                if (SDKSupportedPaymentMethodHelper.isEGHL(typeMethod)
                        || typeMethod == SDKSupportedPaymentMethod.TypeMethod.ALIPAY) {
                    returnValue =
                            TranslationsManager.getTextAPS(typeMethod,
                                    TITLE_APS_CUSTOMER_FIRST_NAME, context);
                }
                break;
            case customer_email:
                if (SDKSupportedPaymentMethodHelper.isEGHL(typeMethod)) {
                    returnValue =
                            TranslationsManager.getTextAPS(typeMethod,
                                    TITLE_APS_CUSTOMER_EMAIL, context);
                }
                break;
            case customer_phone:
                if (SDKSupportedPaymentMethodHelper.isEGHL(typeMethod)) {
                    returnValue =
                            TranslationsManager.getTextAPS(typeMethod,
                                    TITLE_APS_CUSTOMER_PHONE, context);
                }
                break;
            case customer_last_name:
                if (SDKSupportedPaymentMethodHelper.isEGHL(typeMethod)
                        || typeMethod == SDKSupportedPaymentMethod.TypeMethod.ALIPAY) {
                    returnValue =
                            TranslationsManager.getTextAPS(typeMethod,
                                    TITLE_APS_CUSTOMER_LAST_NAME, context);
                }
                break;
            default:
                // Covers all remaining types, including the payment-specific ones, so their titles
                // stay scoped by field type and typeMethod has no effect on them.
                returnValue = getTitle(context, additionalFieldData);
                break;
        }

        return returnValue;
    }

    /**
     * Chooses the validation error text first from the runtime class of validatorInterface, then
     * from field type and payment method. Because the parameter is an Object, anything may be
     * passed; null matches no instanceof test and reaches the last branch. Example: a String512
     * validator for customer_last_name with an EGHL method gives ERROR_APS_CUSTOMER_LAST_NAME,
     * while the same call with ALIPAY gives MESSAGE_GENERAL_INVALID, since ALIPAY is not checked
     * here.
     */
    static String getErrorTitle(Context context, Object validatorInterface,
                                AdditionalFieldType fieldType,
                                SDKSupportedPaymentMethod.TypeMethod typeMethod) {
        String returnValue;
        // Only customer_email gets the EGHL-specific text; doku_customer_email also receives an
        // ECMPEmailValidator but always gets MESSAGE_INVALID_EMAIL.
        if (validatorInterface instanceof ECMPEmailValidator) {
            if (fieldType == AdditionalFieldType.customer_email
                    && SDKSupportedPaymentMethodHelper.isEGHL(typeMethod)) {
                returnValue = TranslationsManager.getTextAPS(typeMethod,
                        ERROR_APS_CUSTOMER_EMAIL, context);
            } else {
                returnValue = TranslationsManager.getText(MESSAGE_INVALID_EMAIL, context);
            }
        } else if (validatorInterface instanceof ECMPMobilePhoneValidator) {
            if (fieldType == AdditionalFieldType.customer_phone
                    && SDKSupportedPaymentMethodHelper.isEGHL(typeMethod)) {
                returnValue = TranslationsManager.getTextAPS(typeMethod,
                        ERROR_APS_CUSTOMER_PHONE, context);
            } else {
                returnValue = TranslationsManager.getText(MESSAGE_INVALID_PHONE, context);
            }
        } else if (validatorInterface instanceof ECMPBirthdayValidator) {
            // Birthday errors ignore both field type and payment method and always use the generic
            // key.
            returnValue = TranslationsManager.getText(MESSAGE_INVALID_DATE_OF_BIRTH, context);
        } else if (validatorInterface instanceof ECMPNetellerAccountNumberValidator) {
            // The scope is fixed to NETELLER_WALLET, and typeMethod is ignored for both neteller
            // validators.
            returnValue = TranslationsManager.getTextAPS(
                    SDKSupportedPaymentMethod.TypeMethod.NETELLER_WALLET,
                    MESSAGE_INVALID_NETELLER_ACCOUNT_NUMBER, context);
        } else if (validatorInterface instanceof ECMPNetellerSecurityCodeValidator) {
            returnValue = TranslationsManager.getTextAPS(
                    SDKSupportedPaymentMethod.TypeMethod.NETELLER_WALLET,
                    MESSAGE_INVALID_NETELLER_SECURITY_CODE, context);
        } else {
            // Reached by every validator not matched above, such as String512, Date or PostalCode,
            // and by null; only the first and last name fields with an EGHL method get specific
            // text.
            if (fieldType == AdditionalFieldType.customer_first_name
                    && SDKSupportedPaymentMethodHelper.isEGHL(typeMethod)) {
                returnValue = TranslationsManager.getTextAPS(typeMethod,
                        ERROR_APS_CUSTOMER_FIRST_NAME, context);
            } else if (fieldType == AdditionalFieldType.customer_last_name
                    && SDKSupportedPaymentMethodHelper.isEGHL(typeMethod)) {
                returnValue = TranslationsManager.getTextAPS(typeMethod,
                        ERROR_APS_CUSTOMER_LAST_NAME, context);
            } else {
                returnValue = TranslationsManager.getText(MESSAGE_GENERAL_INVALID, context);
            }
        }

        return returnValue;
    }

    /**
     * Gives the request key for four field types: the neteller types map to their own names, and
     * zip and address map to dotted "avs_data." paths. Every other type returns an empty string,
     * and a null type throws NullPointerException.
     */
    static String getRequestTitle(AdditionalFieldType additionalFieldData) {
        String returnValue = "";
        switch (additionalFieldData) {
            case neteller_account_number:
                returnValue = "neteller_account_number";
                break;
            case neteller_security_code:
                returnValue = "neteller_security_code";
                break;
            case customer_zip:
                returnValue = "avs_data.avs_post_code";
                break;
            case customer_address:
                returnValue = "avs_data.avs_street_address";
                break;
            default:
                break;
        }
        return returnValue;
    }

    /**
     * Returns true only for the five doku, qiwi and webmoney types. Neteller types return false
     * even though getTitle also reads their titles with getTextAPS, so this flag is not the rule
     * getTitle uses to choose getTextAPS.
     */
    static boolean isAPS(AdditionalFieldType additionalFieldData) {
        boolean returnValue = false;
        switch (additionalFieldData) {
            case doku_customer_email:
            case qiwi_account_number:
            case webmoney_account_number:
            case doku_customer_first_name:
            case webmoney_account_type:
                returnValue = true;
                break;
            default:
                break;
        }
        return returnValue;
    }

    /**
     * Hint text, following the same pattern as the payment-method-aware getTitle. Doku, qiwi and
     * webmoney hints are scoped by field type, and typeMethod is ignored for them. Name, email and
     * phone hints are scoped by the payment method under the same EGHL and ALIPAY rules. There is
     * no generic fallback: customer fields with other methods, neteller types and all other types
     * get an empty string.
     */
    static String getHint(Context context, AdditionalFieldType additionalFieldData,
                          SDKSupportedPaymentMethod.TypeMethod typeMethod) {
        String returnValue = "";
        switch (additionalFieldData) {
            case doku_customer_email:
                returnValue
                        = TranslationsManager.getTextAPS(additionalFieldData,
                        HINT_DOKU_CUSTOMER_EMAIL, context);
                break;
            case qiwi_account_number:
                returnValue
                        = TranslationsManager.getTextAPS(additionalFieldData,
                        HINT_QIWI_ACCOUNT_NUMBER, context);
                break;
            case webmoney_account_number:
                returnValue
                        = TranslationsManager.getTextAPS(additionalFieldData,
                        HINT_WEBMONEY_CLASSIC_ACCOUNT_NUMBER, context);
                break;
            case customer_first_name:
                if (SDKSupportedPaymentMethodHelper.isEGHL(typeMethod)
                        || typeMethod == SDKSupportedPaymentMethod.TypeMethod.ALIPAY) {
                    returnValue =
                            TranslationsManager.getTextAPS(typeMethod,
                                    HINT_APS_CUSTOMER_FIRST_NAME, context);
                }
                break;
            case customer_email:
                if (SDKSupportedPaymentMethodHelper.isEGHL(typeMethod)) {
                    returnValue =
                            TranslationsManager.getTextAPS(typeMethod,
                                    HINT_APS_CUSTOMER_EMAIL, context);
                }
                break;
            case customer_phone:
                if (SDKSupportedPaymentMethodHelper.isEGHL(typeMethod)) {
                    returnValue =
                            TranslationsManager.getTextAPS(typeMethod,
                                    HINT_APS_CUSTOMER_PHONE, context);
                }
                break;
            case customer_last_name:
                if (SDKSupportedPaymentMethodHelper.isEGHL(typeMethod)
                        || typeMethod == SDKSupportedPaymentMethod.TypeMethod.ALIPAY) {
                    returnValue =
                            TranslationsManager.getTextAPS(typeMethod,
                                    HINT_APS_CUSTOMER_LAST_NAME, context);
                }
                break;
            case doku_customer_first_name:
                returnValue
                        = TranslationsManager.getTextAPS(additionalFieldData,
                        HINT_DOKU_FIRST_NAME, context);
                break;
            case webmoney_account_type:
                returnValue
                        = TranslationsManager.getTextAPS(additionalFieldData,
                        HINT_WEBMONEY_CLASSIC_ACCOUNT_TYPE, context);
                break;
            // There are no generic hint keys, so only the cases above can produce a hint.
            default:
                break;
        }
        return returnValue;
    }
}
