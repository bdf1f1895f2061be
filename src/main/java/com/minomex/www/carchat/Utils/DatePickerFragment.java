package com.minomex.www.carchat.Utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date counterpart of TimePickerFragment, on androidx because its callers show it with an androidx
 * FragmentManager.
 */
public class DatePickerFragment extends DialogFragment {

    private int year, month, day;
    DatePickerDialog.OnDateSetListener onDateSetListener;

    public void setCallBack(DatePickerDialog.OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }

    /**
     * setArguments is overridden so that year, month and day are ready before onCreateDialog runs.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // Default to today unless the arguments supply a date
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // month is zero based, as Calendar and DatePickerDialog use it.
        if (args != null) {
            year = args.getInt("year", year);
            month = args.getInt("month", month);
            day = args.getInt("day", day);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The listener set by setCallBack must be set before the dialog is shown; it is passed
        // here as-is.
        return new DatePickerDialog(requireActivity(), onDateSetListener, year, month, day);
    }

}
