/*
 * Default validator that accepts all input. Subclasses override isValid and reuse canChangeText,
 * which edits the given Editable in place when the text fails.
 */
package com.weldaza.sdk.components.validators;

import android.text.Editable;
import android.text.InputFilter;

public class ECMPValidatorBase implements ECMPValidatorInterface {

    @Override
    public boolean isValid(String input) {
        return true;
    }

    @Override
    public boolean canChangeText(Editable text) {
        String string = text.toString();
        int length = string.length();
        // Empty text is always allowed, so clearing a field never triggers a deletion.
        if (length == 0) return true;
        // Only the final character is removed. Text that is invalid for another reason, such as a
        // paste in the middle, can remain invalid after one call.
        if (isValid(string)) {
            return true;
        } else {
            // Drop the last typed character when the text becomes invalid
            text.delete(length - 1, length);
            return false;
        }
    }

    @Override
    public InputFilter getInputFilter() {
        return null;
    }

    @Override
    public String getFormattedText(Editable text) {
        return text.toString();
    }
}
