/*
 * Keeps the year and month item lists, plus the selected index into each, in step with the
 * spinners. init builds the lists, each headed by a translated placeholder at index 0, pushes them
 * to the view, and only then stores the listener. Each later spinner change updates the matching
 * index and sends the current strings to the listener. getYear and getMonth read through the
 * indices, so they need init to have run first.
 */
package com.weldaza.sdk.components.monthyearpicker;

import android.content.Context;
import android.widget.NumberPicker;

import com.weldaza.sdk.components.tranlsation.TranslationsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class Presenter implements NumberPicker.OnValueChangeListener {
    private final String TITLE_YEAR_FULL = "title_year_full";
    private final String TITLE_MONTH_FULL = "title_month_full";
    private String[] yearsArray;
    private String[] monthArray;
    private IPickerView pickerView;
    private OnDateChangedListener onDateChangedListener;
    private int selectedMonth;
    private int selectedYear;

    Presenter(IPickerView monthYearPickerInterface) {
        this.pickerView = monthYearPickerInterface;
        pickerView.setOnValueChanged(this);
    }

    /**
     * The spinners are matched by identity. newVal is stored as an array index, so spinner values
     * are positions in the lists sent through dateUpdate.
     */
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == pickerView.getMonthSpinner()) {
            selectedMonth = newVal;
        } else if (picker == pickerView.getYearSpinner()) {
            selectedYear = newVal;
        }

        notifyDateChanged();
    }

    void init(String year, String month, OnDateChangedListener onDateChangedListener, Context context) {
        initSpinners(year, month, context);

        // The listener is stored after the fill, so notifyDateChanged finds it null during setup.
        this.onDateChangedListener = onDateChangedListener;
    }

    private void initSpinners(String selectedYear, String selectedMonth, Context context) {
        ArrayList<String> yearsArrayList = new ArrayList<>();
        yearsArrayList.add(TranslationsManager.getText(TITLE_YEAR_FULL, context));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // For current year Y the list is the placeholder followed by Y through Y+29, 31 entries in
        // all.
        for (int i = 0; i < 30; i++) {
            yearsArrayList.add(String.valueOf(year + i));
        }
        yearsArray = yearsArrayList.toArray(new String[0]);

        monthArray = new String[]{TranslationsManager.getText(TITLE_MONTH_FULL, context), "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

        // indexOf gives -1 for a value not in the list, such as a past year or "7" instead of
        // "07". Both -1 and the placeholder's index clamp to 0, so the placeholder shows.
        this.selectedYear = yearsArrayList.indexOf(selectedYear);
        this.selectedYear = (this.selectedYear > 0) ? this.selectedYear : 0;
        this.selectedMonth = Arrays.asList(monthArray).indexOf(selectedMonth);
        this.selectedMonth = (this.selectedMonth > 0) ? this.selectedMonth : 0;

        pickerView.dateUpdate(PickerField.YEAR, yearsArray, this.selectedYear);
        pickerView.dateUpdate(PickerField.MONTH, monthArray, this.selectedMonth);

    }

    String getYear() {
        return yearsArray[selectedYear];
    }

    String getMonth() {
        return monthArray[selectedMonth];
    }

    private void notifyDateChanged() {
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(getYear(), getMonth());
        }
    }

    public interface OnDateChangedListener {
        void onDateChanged(String year, String month);
    }
}
