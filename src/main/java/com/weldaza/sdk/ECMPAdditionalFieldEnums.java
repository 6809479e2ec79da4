package com.weldaza.sdk;

/**
 * Types of additional fields and of the server's input kinds. The constant names are the server
 * names, and the types travel in a Parcel as Serializable.
 */
public class ECMPAdditionalFieldEnums {

    public enum AdditionalFieldType {
        CUSTOM,
        customer_first_name, customer_middle_name, customer_last_name, customer_phone,
        customer_email, customer_country, customer_state, customer_city, customer_address,
        customer_zip, customer_day_of_birth, customer_birthplace, customer_save, customer_ssn,
        customer_screen_res, customer_language, customer_account_id, customer_mir,
        customer_domain,
        billing_country, billing_region, billing_city, billing_address, billing_postal,
        identify_doc_number, identify_doc_type, identify_doc_issue_date, identify_doc_issue_by,
        doku_customer_email, doku_customer_first_name,
        qiwi_account_number,
        webmoney_account_number, webmoney_account_type,
        neteller_account_number, neteller_security_code
    }

    public enum ServerType {
        text, tel, password, file, textarea, number, search, url, email, date
    }
}
