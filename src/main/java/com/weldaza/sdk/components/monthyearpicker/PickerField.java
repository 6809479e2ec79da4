/*
 * Tells dateUpdate whether an item list is meant for the year spinner or the month spinner.
 */
package com.weldaza.sdk.components.monthyearpicker;

public enum PickerField {
    YEAR,
    MONTH
}
