package com.weldaza.sdk.components.validators;

import java.util.Date;

/**
 * A date of the mask that is not in the future.
 */
public class ECMPBirthdayValidator extends ECMPDateValidator {

    @Override
    public boolean isValid(String text) {
        Date date = parse(text);
        return date != null && !date.after(new Date());
    }
}
