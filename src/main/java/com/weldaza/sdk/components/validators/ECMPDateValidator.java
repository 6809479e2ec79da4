package com.weldaza.sdk.components.validators;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A real calendar date typed into the "[00]-[00]-[0000]" mask, day first: "31-12-2000" passes,
 * "31-02-2000" and "1-1-2000" fail.
 */
public class ECMPDateValidator extends ECMPValidatorBase {

    private final String DATE_PATTERN = "^\\d{2}-\\d{2}-\\d{4}$";

    @Override
    public boolean isValid(String text) {
        return parse(text) != null;
    }

    /**
     * Null when the text is not a date of the mask.
     */
    Date parse(String text) {
        if (text == null || !text.matches(DATE_PATTERN)) return null;
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
