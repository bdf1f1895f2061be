/*
 * DialogFragment that opens a TimePickerDialog at an hour and minute taken from its arguments, or
 * at the current time when no arguments are given, and hands the chosen time to the listener set
 * through setCallBack. The 12- or 24-hour display follows the device setting. Hour and minute live
 * in plain fields filled by setArguments, so it must run before onCreateDialog; if it never runs,
 * the dialog opens at 00:00.
 */
package com.minomex.www.carchat.Utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment {

    private int minute, hour;
    TimePickerDialog.OnTimeSetListener onTimeSetListener;

    public void setCallBack(TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        this.onTimeSetListener = onTimeSetListener;
    }

    @SuppressLint("NewApi")
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // Default to the current time unless the arguments supply one
        Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, so a bundle without "hour" or "minute"
            // gives 0 for that value rather than keeping the current time.
            hour = args.getInt("hour");
            minute = args.getInt("minute");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new TimePickerDialog(getActivity(),
                onTimeSetListener, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

}
