/*
 * Lets the user choose a start and an end date for filtering and pushes each choice to a host
 * callback. Dates are kept as month/day/year text, and the words "Start Date" and "End Date" stand
 * for "not chosen". Tapping a date label opens a DatePickerFragment seeded from the stored text,
 * or from today when nothing is chosen. The picker reports back through onStartDate or onEndDate,
 * which update the label, the callback and the stored field. The clear button resets both dates to
 * their placeholders. Call setStartEndDate and setDateCallback before the view is created.
 */
package com.minomex.www.carchat.Fragment_Activity.ChatHistoryFilterFrags;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.minomex.www.carchat.Utils.AppUtils;
import com.minomex.www.carchat.Utils.DatePickerFragment;
import com.chatlead.servicespro.R;

import java.util.Calendar;

public class DateRangeFrag extends Fragment implements View.OnClickListener {
    private TextView txtStartDate;
    private TextView txtEndDate;
    private Button btnClear;

    /**
     * Receives each date as formatted text or as its placeholder word; it is never given null.
     */
    public interface onDateSelect {
        void setStartDate(String startDate);
        void setEndDate(String endDate);
    }

    private onDateSelect onDateSelect;

    public void setDateCallback(onDateSelect onDateSelect) {
        this.onDateSelect = onDateSelect;
    }

    public DateRangeFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_date_range, container, false);

        txtStartDate = view.findViewById(R.id.chat_filter_start_date);
        txtEndDate = view.findViewById(R.id.chat_filter_end_date);
        btnClear = view.findViewById(R.id.chat_filter_clear_date);

        // Shows the stored values, which are either placeholders or dates passed in earlier
        // through setStartEndDate.
        txtStartDate.setText(startDate);
        txtEndDate.setText(endDate);

        btnClear.setOnClickListener(this);

        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment date = new DatePickerFragment();
                /**
                 * Set Up Current Date Into dialog
                 */
                Calendar calendar = Calendar.getInstance();
                Bundle args = new Bundle();

                // An empty value or the placeholder opens the picker on today's date; any other
                // value must have three slash-separated numbers in month/day/year order, or the
                // parse below fails.
                if (!startDate.equals("") && !startDate.equals("Start Date")) {
                    String[] dates = startDate.split("/");
                    args.putInt("year", Integer.parseInt(dates[2]));
                    // The stored month counts from 1 while Calendar months count from 0, so a
                    // stored "1" is sent as 0.
                    args.putInt("month", Integer.parseInt(dates[0]) - 1); // Note: zero based!
                    args.putInt("day", Integer.parseInt(dates[1]));
                } else {
                    args.putInt("year", calendar.get(Calendar.YEAR));
                    args.putInt("month", calendar.get(Calendar.MONTH));
                    args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
                }
                /**
                 * Set Call back to capture selected date
                 */
                date.setArguments(args);
                // The chosen date comes back through onStartDate, not through this click handler.
                date.setCallBack(onStartDate);
                date.show(getFragmentManager(), "Date Picker");
            }
        });

        txtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment date = new DatePickerFragment();
                /**
                 * Set Up Current Date Into dialog
                 */
                Calendar calendar = Calendar.getInstance();
                Bundle args = new Bundle();

                // Same parsing rules as the start date, checked against the "End Date"
                // placeholder.
                if (!endDate.equals("") && !endDate.equals("End Date")) {
                    String[] dates = endDate.split("/");
                    args.putInt("year", Integer.parseInt(dates[2]));
                    args.putInt("month", Integer.parseInt(dates[0]) - 1); // Note: zero based!
                    args.putInt("day", Integer.parseInt(dates[1]));
                } else {
                    args.putInt("year", calendar.get(Calendar.YEAR));
                    args.putInt("month", calendar.get(Calendar.MONTH));
                    args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
                }
                /**
                 * Set Call back to capture selected date
                 */
                date.setArguments(args);
                // The chosen date comes back through onEndDate.
                date.setCallBack(onEndDate);
                date.show(getFragmentManager(), "Date Picker");
            }
        });

        return view;
    }


    /**
     * A null or empty argument leaves that field unchanged. The labels read these fields only in
     * onCreateView, so calling this later does not change labels that are already shown.
     */
    public void setStartEndDate(String startDate, String endDate) {
        if (startDate != null && !startDate.equals(""))
            this.startDate = startDate;
        if (endDate != null && !endDate.equals(""))
            this.endDate = endDate;
    }

    /**
     * Handles the clear button. Both callbacks receive the placeholder words, not empty strings,
     * so the host must treat "Start Date" and "End Date" as "no date".
     */
    @Override
    public void onClick(View v) {
        startDate = "Start Date";
        endDate = "End Date";

        txtStartDate.setText(startDate);
        txtEndDate.setText(endDate);

        onDateSelect.setStartDate(startDate);
        onDateSelect.setEndDate(endDate);
    }

    /**
     * Adds 1 to the picker's zero-based month, so a picker month of 0 is written as 1. Saving the
     * text back to startDate makes the next tap reopen the picker on this date.
     */
    DatePickerDialog.OnDateSetListener onStartDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {

            /**
             * Set Up Selected Date Into TextView
             */
            String dates = AppUtils.getTimeFormat(month + 1) + "/" +
                    AppUtils.getTimeFormat(day) + "/" +
                    AppUtils.getTimeFormat(year);
            txtStartDate.setText(dates);
            onDateSelect.setStartDate(dates);
            startDate = dates;
        }
    };

    /**
     * Same formatting as onStartDate, applied to the end date.
     */
    DatePickerDialog.OnDateSetListener onEndDate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {

            /**
             * Set Up Selected Date Into TextView
             */
            String dates = AppUtils.getTimeFormat(month + 1) + "/" +
                    AppUtils.getTimeFormat(day) + "/" +
                    AppUtils.getTimeFormat(year);
            txtEndDate.setText(dates);
            onDateSelect.setEndDate(dates);
            endDate = dates;
        }
    };

    /**
     * The initial placeholders; the click handlers compare against them, and the clear button
     * writes them back.
     */
    public String startDate = "Start Date";
    public String endDate = "End Date";
}
