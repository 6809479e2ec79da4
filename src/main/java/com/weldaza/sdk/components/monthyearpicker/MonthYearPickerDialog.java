/*
 * Shows an AlertDialog in which the user picks a month and a year, with OK and Cancel buttons. The
 * constructor inflates the layout and wraps it in a PickerView for a Presenter, which fills the
 * spinners and then reports each later change through onDateChanged. That callback decides whether
 * OK is enabled. OK passes the Presenter's current strings to OnDateSetListener. The year and
 * month go into the saved state, but a restored dialog dismisses itself.
 */
package com.weldaza.sdk.components.monthyearpicker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;

import java.util.Calendar;

public class MonthYearPickerDialog extends AlertDialog implements OnClickListener, Presenter.OnDateChangedListener {
    private static final String YEAR = "year";
    private static final String MONTH = "month";

    private Presenter presenter;
    private OnDateSetListener onDateSetListener;
    private String title;
    private String selectedYear;
    private String selectedMonth;

    /**
     * A theme of 0 makes AlertDialog use the context's default alert dialog theme.
     */
    MonthYearPickerDialog(Context context, String year, String month, OnDateSetListener listener) {
        this(context, 0, year, month, listener);
    }

    private MonthYearPickerDialog(Context context, int theme, String year, String monthOfYear, OnDateSetListener listener) {
        this(context, theme, year, monthOfYear, true, listener);
    }

    @SuppressLint("InflateParams")
    private MonthYearPickerDialog(Context context, int theme, String year, String monthOfYear, boolean showSelectDateTitle, OnDateSetListener listener) {
        super(context, theme);

        this.onDateSetListener = listener;
        this.selectedMonth = monthOfYear;
        this.selectedYear = year;

        Context themeContext = getContext();
        LayoutInflater inflater = LayoutInflater.from(themeContext);

        // The root is null because setView below attaches the view; the lint suppression covers
        // this.
        View view = inflater.inflate(R.layout.ecmp_month_year_picker, null);
        // createTitle sets a single space as the title and also keeps it, so getTitle returns it.
        createTitle(" ");
        setView(view);

        setButton(BUTTON_POSITIVE, themeContext.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, themeContext.getString(android.R.string.cancel), this);

        // Presenter.init fills the spinners before it stores this dialog as listener. No
        // onDateChanged call reaches setButtonsStates during construction, while getButton would
        // still return null.
        presenter = new Presenter(new PickerView(view));
        presenter.init(year, monthOfYear, this, context);
    }

    public void createTitle(String title) {
        this.title = title;
        super.setTitle(title);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Both buttons route here, and AlertDialog closes the dialog after either click. The listener
     * gets the displayed strings, such as "2030" and "07".
     */
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_NEGATIVE:
                cancel();
                break;
            case BUTTON_POSITIVE:
                if (onDateSetListener != null) {
                    onDateSetListener.onDateSet(presenter.getYear(), presenter.getMonth());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Обрабатывает сохранение состояния Диалога
     */
    @NonNull
    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // These are the displayed strings, so they may be the translated placeholder.
        // onRestoreInstanceState below does not read them back.
        state.putString(YEAR, presenter.getYear());
        state.putString(MONTH, presenter.getMonth());

        return state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AlertDialog buttons exist only after onCreate, so the first enable state is set here; in
        // the constructor getButton would return null. The spinners' values count, since a year or
        // month missing from their lists shows the placeholder.
        setButtonsStates(presenter.getYear(), presenter.getMonth());

        // getButton is non-null only from onCreate onward, so tinting cannot move into the
        // constructor.
        int buttonColor = ThemeManager.getInstance().getTheme().primaryTintColor;
        getButton(BUTTON_POSITIVE).setTextColor(buttonColor);
        getButton(BUTTON_NEGATIVE).setTextColor(buttonColor);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored dialog is closed rather than rebuilt, so the caller must show a new one to
        // pick again.
        dismiss();
    }

    @Override
    public void onDateChanged(String year, String month) {
        setButtonsStates(year, month);
    }

    private void setButtonsStates(String year, String month) {
        Button button = getButton(BUTTON_POSITIVE);

        // A placeholder, in any language, or "" parses to 0 and disables OK. Calendar.MONTH is
        // zero-based, hence the + 1. In March (2 + 1 = 3) of the current year, "02" disables OK and
        // "03" enables it; any other year skips the month check.
        if (getIntFromString(year) != 0 && getIntFromString(month) != 0
                && (Calendar.getInstance().get(Calendar.YEAR) != getIntFromString(year)
                || Calendar.getInstance().get(Calendar.MONTH) + 1 <= getIntFromString(month))) {
            button.setAlpha(1f);
            button.setEnabled(true);
        } else {
            button.setAlpha(0.5f);
            button.setEnabled(false);
        }
    }

    /**
     * Unparsable text yields 0.
     */
    private int getIntFromString(String value) {
        int returnValue = 0;
        try {
            // A null value also throws a NumberFormatException, so it yields 0 as well.
            returnValue = Integer.parseInt(value);
        } catch (Exception e) {
            //ignore
        }
        return returnValue;
    }


    /**
     * Receives the spinners' strings as shown, for example "2031" and "12".
     */
    public interface OnDateSetListener {
        void onDateSet(String selectedYear, String selectedMonth);
    }
}
