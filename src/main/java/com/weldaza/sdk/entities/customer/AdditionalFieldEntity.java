/*
 * Describes one extra input field (its name, flags, options, label, hint, placeholder, input type
 * and validator) and exposes each through a getter.
 */
package com.weldaza.sdk.entities.customer;

import androidx.annotation.Keep;

/**
 * Keep marks the class so that Android code shrinking does not remove or rename it.
 */
@Keep
public class AdditionalFieldEntity {

    private String name;

    /**
     * The flags are boxed Booleans that stay null unless set, so callers that unbox them must
     * check for null first.
     */
    private Boolean required;

    private Boolean hidden;

    private Boolean tokenize;

    private AdditionalFieldOptionEntity[] options;

    private boolean verify;

    /**
     * Text fields start as empty strings, so their getters return "" rather than null until a
     * value is assigned.
     */
    private String label = "";

    private String hint = "";

    private String placeholder = "";

    private String type = "";

    private String validator = "";

    public String getName() {
        return name;
    }

    public Boolean getRequired() {
        return required;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public Boolean getTokenize() {
        return tokenize;
    }

    public AdditionalFieldOptionEntity[] getOptions() {
        return options;
    }

    public boolean getVerify() {
        return verify;
    }

    public String getHint() {
        return hint;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getDisplayName() {
        return label;
    }

    public String getInputType() {
        return type;
    }

    public String getValidator() {
        return validator;
    }

}
