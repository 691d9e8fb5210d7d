/*
 * The field is held from construction and read only when the dialog is built, so the picker starts
 * from whatever the field holds at that moment.
 */
package ners.com.library;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker that writes the picked date into its field as dd-MM-yyyy, starting from the date
 * the field already holds.
 */
public class EditTextDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private final TextView field;

    public EditTextDatePicker(View field) {
        this.field = (TextView) field;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        String[] parts = field.getText().toString().trim().split("-");
        // Only day-month-year text with a one- or two-digit day and month and a four-digit year is
        // used; anything else leaves the calendar at today. For example, "5-1-2019" sets 5 January
        // 2019, with the month reduced by one because Calendar months start at 0.
        if (parts.length == 3 && parts[0].matches("\\d{1,2}") && parts[1].matches("\\d{1,2}") && parts[2].matches("\\d{4}")) {
            calendar.set(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0]));
        }
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are 0-based, hence month + 1. Zero padding gives text such as
        // 05-01-2019, the form that AppHelper.formatServerDate reads.
        field.setText(String.format(Locale.US, "%02d-%02d-%04d", dayOfMonth, month + 1, year));
    }
}
