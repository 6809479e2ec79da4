/*
 * Inherits the base behavior, so every input is valid and no filter applies.
 */
package com.weldaza.sdk.components.validators;

public class ECMPCountryValidator extends ECMPValidatorBase {
}
