/*
 * Describes the picker UI that Presenter drives: it fills the year and month spinners, sets their
 * values, and takes one change listener that receives events from both spinners.
 */
package com.weldaza.sdk.components.monthyearpicker;

import android.widget.NumberPicker;

public interface IPickerView {
    void setShortMonth(String[] month);

    void setNumberOfMonth(int value);

    void dateUpdate(PickerField pickerField, String[] items, int selectedIndex);

    void setOnValueChanged(NumberPicker.OnValueChangeListener onValueChangeListener);

    NumberPicker getMonthSpinner();

    NumberPicker getYearSpinner();

    void monthSetValue(int value);

    void yearSetValue(int value);
}
