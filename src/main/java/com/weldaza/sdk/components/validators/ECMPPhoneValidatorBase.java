package com.weldaza.sdk.components.validators;

import android.text.InputFilter;

public class ECMPPhoneValidatorBase extends ECMPValidatorBase {

    @Override
    public InputFilter getInputFilter() {
        // Rejects input that does not start with a digit
        return (source, start, end, dest, dstart, dend) -> {
            // Only the first character of the inserted chunk is checked, so pasting "1a" is kept
            // whole. Returning null accepts the insertion unchanged.
            if (source.length() > 0 && !Character.isDigit(source.charAt(0))) {
                return "";
            }
            return null;
        };
    }
}
