/*
 * Wraps the month and year NumberPicker wheels of one inflated view and drives them from string
 * arrays. Each wheel shows its array as labels over the index range 0 to length minus one, so a
 * wheel's value is an index into its array, not a month or year number. Callers replace a wheel's
 * list through dateUpdate and get or set values through the accessors.
 */
package com.weldaza.sdk.components.monthyearpicker;

import android.view.View;
import android.widget.NumberPicker;

import com.weldaza.sdk.R;

/**
 * The two wheels of ecmp_month_year_picker: month and year.
 */
public class PickerView implements IPickerView {

    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;

    public PickerView(View view) {
        monthPicker = view.findViewById(R.id.monthPicker);
        yearPicker = view.findViewById(R.id.yearPicker);
    }

    @Override
    public void setShortMonth(String[] month) {
        // Passes the month wheel's current value as the selected index, so the selection stays at
        // the same position in the new labels.
        dateUpdate(PickerField.MONTH, month, monthPicker.getValue());
    }

    @Override
    public void setNumberOfMonth(int value) {
        monthPicker.setMaxValue(value);
    }

    /**
     * The wheel shows items, and selectedIndex is picked.
     */
    @Override
    public void dateUpdate(PickerField pickerField, String[] items, int selectedIndex) {
        NumberPicker picker = pickerField == PickerField.YEAR ? yearPicker : monthPicker;
        // Displayed values are cleared first, or a shorter list than the range would throw.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(items.length - 1);
        picker.setDisplayedValues(items);
        picker.setValue(selectedIndex);
        // With wrapping off, the wheel stops at the first and last item instead of cycling round.
        picker.setWrapSelectorWheel(false);
    }

    @Override
    public void setOnValueChanged(NumberPicker.OnValueChangeListener onValueChangeListener) {
        // One listener serves both wheels; it tells them apart by the NumberPicker passed to it.
        monthPicker.setOnValueChangedListener(onValueChangeListener);
        yearPicker.setOnValueChangedListener(onValueChangeListener);
    }

    @Override
    public NumberPicker getMonthSpinner() {
        return monthPicker;
    }

    @Override
    public NumberPicker getYearSpinner() {
        return yearPicker;
    }

    @Override
    public void monthSetValue(int value) {
        monthPicker.setValue(value);
    }

    @Override
    public void yearSetValue(int value) {
        yearPicker.setValue(value);
    }
}
