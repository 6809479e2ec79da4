/*
 * The contract each field validator fulfils: a validity test, an edit check that may modify the
 * text, an optional filter, and formatting.
 */
package com.weldaza.sdk.components.validators;

import android.text.Editable;
import android.text.InputFilter;

public interface ECMPValidatorInterface {
    boolean isValid(String input);
    boolean canChangeText(Editable text);
    InputFilter getInputFilter();
    String getFormattedText(Editable text);
}
