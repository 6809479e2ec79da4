package com.weldaza.sdk.entities.customer;

/**
 * Identity document block of the customer, filled through the package-level setters called by
 * CustomerEntity. Unset fields stay null and are not sent.
 */
final class IdentifyEntity {

    private String doc_number;
    private String doc_type;
    private String doc_issue_date;
    private String doc_issue_by;

    void setDoc_number(String doc_number) {
        this.doc_number = doc_number;
    }

    void setDoc_type(String doc_type) {
        this.doc_type = doc_type;
    }

    void setDoc_issue_date(String doc_issue_date) {
        this.doc_issue_date = doc_issue_date;
    }

    void setDoc_issue_by(String doc_issue_by) {
        this.doc_issue_by = doc_issue_by;
    }
}
