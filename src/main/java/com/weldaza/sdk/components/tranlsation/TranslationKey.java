/*
 * Lists the lookup keys that the translation code resolves. TranslationsManager.getText and
 * getTextAPS take each value as a key and try a loaded dictionary first, then a string resource
 * named ecmp_ plus the key.
 */
package com.weldaza.sdk.components.tranlsation;

public class TranslationKey {
    /**
     * Keys for the result screen's actions and for the labels of the payment details shown there.
     */
    public static final String PRINT_BAR_CODE_BUTTON = "result_screen_button_print_payment_data";
    public static final String SAVE_BAR_CODE_BUTTON = "result_screen_button_save_payment_data";
    public static final String DESCRIPTION = "title_result_success_information";
    public static final String PAYMENT_INFO_PAY_TYPE = "title_result_payment_type";
    public static final String PAYMENT_INFO_AMOUNT = "title_payment_information_amount";
    public static final String PAYMENT_INFO_CUSTOMER_NAME = "title_result_customer_name";
    public static final String PAYMENT_INFO_VALID_DATE = "title_result_payment_valid_date";
    /**
     * Screen titles, descriptions and generic button labels. For example, BUTTON_OK resolves to
     * the resource ecmp_button_ok when no dictionary entry exists.
     */
    public final static String PAYMENT_INFORMATION_TITLE = "title_payment_information_screen";
    public final static String PAYMENT_INFORMATION_DESCRIPTION = "title_payment_information_data_description";
    public final static String BUTTON_DELETE = "button_delete";
    public final static String BUTTON_DONE = "button_done";
    public final static String BUTTON_CANCEL = "button_cancel";
    public final static String BUTTON_EDIT = "button_edit";
    public final static String BUTTON_OK = "button_ok";
    /**
     * Result headings for verification, tokenization and payment outcomes. Values must match
     * dictionary keys and resource names exactly, spelling included, or the raw key text is shown.
     */
    public final static String DESCRIPTION_DEFAULT_RESULT_SCREEN = "title_result_succes_payment";
    public final static String TITLE_RESULT_ERROR_VERIFICATION = "title_result_error_verification";
    public final static String TITLE_RESULT_SUCCESS_VERIFICATION = "title_result_succes_verification";
    public final static String TITLE_RESULT_ERROR_TOKENIZE = "title_result_error_tokenize";
    public final static String TITLE_RESULT_SUCCESS_TOKENIZE = "title_result_succes_tokenize";
    public final static String TITLE_RESULT_ERROR_PAYMENT = "title_result_error_payment";
    /**
     * Labels for stored card and payment details, then the messages shown after result data is
     * saved.
     */
    public final static String TITLE_CARD_WALLET = "title_card_wallet";
    public final static String TITLE_PAYMENT_ID = "title_payment_id";
    public final static String TITLE_PAYMENT_DATE = "title_payment_date";
    public final static String TITLE_APS_ACCOUNT_NUMBER = "title_aps_account_number";
    public final static String MESSAGE_SUCCESS_SAVED_RESULT_DATA = "message_success_saved_result_data";
    public final static String MESSAGE_ERROR_SAVED_RESULT_DATA = "message_error_saved_result_data";

}
