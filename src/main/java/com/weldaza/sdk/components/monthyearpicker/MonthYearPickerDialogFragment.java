package com.weldaza.sdk.components.monthyearpicker;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Shows MonthYearPickerDialog as a fragment, starting from the month and year given.
 */
public class MonthYearPickerDialogFragment extends DialogFragment {
    private static final String ARG_MONTH = "month";
    private static final String ARG_YEAR = "year";
    private static final String ARG_TITLE = "title";

    private MonthYearPickerDialog.OnDateSetListener onDateSetListener;

    /**
     * @param month two digits, or "" for none
     * @param year  four digits, or "" for none
     * @param title the dialog title, or null to keep the default
     */
    public static MonthYearPickerDialogFragment getInstance(String month, String year, String title) {
        MonthYearPickerDialogFragment fragment = new MonthYearPickerDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MONTH, month);
        args.putString(ARG_YEAR, year);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSetListener(MonthYearPickerDialog.OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        MonthYearPickerDialog dialog = new MonthYearPickerDialog(requireActivity(),
                args.getString(ARG_YEAR, ""), args.getString(ARG_MONTH, ""), onDateSetListener);
        String title = args.getString(ARG_TITLE);
        if (title != null) {
            dialog.createTitle(title);
        }
        return dialog;
    }
}
