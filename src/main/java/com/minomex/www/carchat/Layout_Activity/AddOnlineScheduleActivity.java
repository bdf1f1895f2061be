/*
 * Lets the user pick a from time and a to time for online availability. Tapping either row opens a
 * 12-hour TimePickerDialog inside a DialogFragment, whose arguments name the row. onTimeSet then
 * converts the chosen 24-hour time to hh:mm plus AM or PM and hands it to that row's setTimerO
 * callback of the current activity, which writes it into the two text views for that row.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chatlead.servicespro.R;

import java.util.Calendar;

public class AddOnlineScheduleActivity extends AppCompatActivity {

    @BindView(R.id.tv_from_time)
    TextView textViewFromTime;
    @BindView(R.id.tv_from_mode)
    TextView textViewFromMode;
    @BindView(R.id.tv_to_time)
    TextView textViewToTime;
    @BindView(R.id.tv_to_mode)
    TextView textViewToMode;

    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;

    @BindView(R.id.layout_from_time)
    LinearLayout layoutFrom;

    @BindView(R.id.layout_to_time)
    LinearLayout layoutTo;


    private String title = "Online Availability";


    private interface setTimerO {
        void setTimer(String time, String mode);
    }

    /**
     * Fills the from-time row; msetTimerOT below does the same for the to-time row.
     */
    private setTimerO msetTimerO = new setTimerO() {
        @Override
        public void setTimer(String time, String mode) {
            textViewFromTime.setText(time);
            textViewFromMode.setText(mode);
        }

    };
    private setTimerO msetTimerOT = new setTimerO() {
        @Override
        public void setTimer(String time, String mode) {
            textViewToTime.setText(time);
            textViewToMode.setText(mode);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_online_schedule);

        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(title);
    }

    @OnClick(R.id.layout_from_time)
    public void setFromTime() {
        DialogFragment newFragment = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("fromRow", true);
        newFragment.setArguments(args);
        // The fragment's arguments name the row; the static field shared by both pickers is the
        // fallback when the fragment has no activity of this class.
        TimePickerFragment.setIn(msetTimerO);
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    @OnClick(R.id.layout_to_time)
    public void setToTime() {
        DialogFragment newFragment = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("fromRow", false);
        newFragment.setArguments(args);
        TimePickerFragment.setIn(msetTimerOT);
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        /**
         * Holds the callback for the next dialog; because it is static, it is shared across
         * fragment instances and outlives any one of them.
         */
        public static setTimerO setTimerO;

        public static void setIn(setTimerO msetTimerO) {
            setTimerO = msetTimerO;

        }
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    false);
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            String mode;
            // Maps 24-hour time to 12-hour time: 13:05 gives hour 1 PM, 00:30 gives hour 0 AM, and
            // 12:00 gives hour 0 PM; both hour-0 cases become 12 below.
            if(hourOfDay>=12){
                mode="PM";
                hourOfDay=hourOfDay-12;
            }else {

                mode="AM";
            }
            // Midnight and noon are shown as 12 on a 12-hour clock
            if (hourOfDay == 0) {
                hourOfDay = 12;
            }
            // Report the chosen time and mode to the current activity's row, else the registered listener
            setTimerO target = setTimerO;
            Bundle args = getArguments();
            if (args != null && getActivity() instanceof AddOnlineScheduleActivity) {
                AddOnlineScheduleActivity activity = (AddOnlineScheduleActivity) getActivity();
                target = args.getBoolean("fromRow") ? activity.msetTimerO : activity.msetTimerOT;
            }
            target.setTimer(getTimeFormat(hourOfDay) + ":" + getTimeFormat(minute),mode);
        }
    }

    /**
     * Left-pads a single-digit number with a zero so picker hours and minutes come out as two
     * characters: 5 becomes 05, and 45 stays 45.
     */
    private static String getTimeFormat(int i) {
        String timeString;

        timeString = String.valueOf(i);

        if (timeString.length() == 1) {
            timeString = "0" + i;
        }
        return timeString;
    }


    /**
     * The up arrow acts as back; other items are reported as handled without any action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (TimePickerFragment.setTimerO == msetTimerO || TimePickerFragment.setTimerO == msetTimerOT) {
            TimePickerFragment.setIn(null);
        }
        super.onDestroy();
    }

}
