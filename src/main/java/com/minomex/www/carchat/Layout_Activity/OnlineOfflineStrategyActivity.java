/*
 * Provides the screen for editing an automatic online/offline schedule, with one time range and
 * day toggles for weekdays and another for the weekend. Each time the screen resumes, the
 * presenter loads data and pushes it back through the View setters. The four time buttons share
 * one TimePickerFragment and swap its callback and starting time before each show. applySchedule
 * validates the form, builds a UserAutoPresenceMaster and hands it to the presenter. The two
 * isDefault flags are written by the time checks and read by the day checks, so validation must
 * run time checks first.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.CoreP.OnlineSchedule.amodul.AdvOnlineSchedulePresenter;
import com.minomex.www.carchat.CoreP.OnlineSchedule.amodul.OnlineScheduleContract;
import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.ExitConsole;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Message.ReadyToChat;
import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models.OnlineSchedule.UserAutoPresenceMaster;
import com.minomex.www.carchat.Models.OnlineSchedule.UserAutoPresencedetails;
import com.minomex.www.carchat.Models._Enum.DayOfWeek;
import com.minomex.www.carchat.Models._Enum._DaysType;
import com.minomex.www.carchat.Models._Enum._PresentMode;
import com.minomex.www.carchat.Utils.AppUtils;
import com.minomex.www.carchat.Utils.TimePickerFragment;
import com.chatlead.servicespro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the contract's View, so the presenter fills the form through the setters below rather
 * than reading widgets directly.
 */
public class OnlineOfflineStrategyActivity extends AppCompatActivity implements OnlineScheduleContract.View {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.activate_online_schedule)
    Switch activateOnlineSchedule;
    @BindView(R.id.tv_weekdays)
    TextView tvWeekdays;
    @BindView(R.id.tv_weekend)
    TextView tvWeekend;
    @BindView(R.id.btn_st_weekdays)
    Button btnStWeekdays;
    @BindView(R.id.btn_et_weekdays)
    Button btnEtWeekdays;
    @BindView(R.id.btn_st_weekends)
    Button btnStWeekends;
    @BindView(R.id.btn_et_weekends)
    Button btnEtWeekends;
    @BindView(R.id.t_mon)
    ToggleButton tMon;
    @BindView(R.id.t_tue)
    ToggleButton tTue;
    @BindView(R.id.t_wed)
    ToggleButton tWed;
    @BindView(R.id.t_thu)
    ToggleButton tThu;
    @BindView(R.id.t_fri)
    ToggleButton tFri;
    @BindView(R.id.t_sat)
    ToggleButton tSat;
    @BindView(R.id.t_sun)
    ToggleButton tSun;
    @BindView(R.id.btn_apply)
    Button btnApply;
    /**
     * Built in onCreate with the application's storage manager; loadData runs on every onResume
     * and applyData on apply or delete.
     */
    private AdvOnlineSchedulePresenter advPresenter;
    /**
     * A single instance is reused by all four time buttons, so each opener must set both the
     * callback and the arguments right before show, or the previous button's values would leak in.
     */
    private TimePickerFragment timePickerFragment;
    private ViewOperation viewOperation;
    /**
     * Recreated on every showLoadingDialog call; onPause dismisses whichever one was created last.
     */
    private ProgressDialog progressDialog;
    /**
     * Writes the picked time into the button and bolds it unless it is "00:00". If no weekday is
     * checked and the end time is already set, it checks Monday to Friday. For example, with end
     * 18:00 and no days checked, picking 09:05 sets the text "09:05" and checks all five weekdays.
     */
    private TimePickerDialog.OnTimeSetListener startTimeWeekdays = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String st_hour = AppUtils.getTimeFormat(hourOfDay);
            String st_minute = AppUtils.getTimeFormat(minute);
            String st_time = st_hour + ":" + st_minute;
            setTimeToButton(btnStWeekdays, st_time);
            setBoldOrNorm(btnStWeekdays);
            if ((!isAnyWeekdaysSelected()) && getIsEndTimeWDSelected()) {
                setAllWeekdaysSelectedStatus(true);
            }
        }
    };

    /**
     * Mirror of the start listener: it auto-checks all weekdays only when none is checked and the
     * start time is no longer "00:00".
     */
    private TimePickerDialog.OnTimeSetListener endTimeWeekdays = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String et_hour = AppUtils.getTimeFormat(hourOfDay);
            String et_minute = AppUtils.getTimeFormat(minute);
            String endTime = et_hour + ":" + et_minute;
            setTimeToButton(btnEtWeekdays, endTime);
            setBoldOrNorm(btnEtWeekdays);
            if ((!isAnyWeekdaysSelected()) && getIsStartTimeWDSelected()) {
                setAllWeekdaysSelectedStatus(true);
            }
        }
    };

    /**
     * Weekend version of the start listener; it auto-checks Saturday and Sunday only when neither
     * is checked and the weekend end time is already set.
     */
    private TimePickerDialog.OnTimeSetListener startTimeWeekend = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            String st_hour = AppUtils.getTimeFormat(hourOfDay);
            String st_minute = AppUtils.getTimeFormat(minute);
            String st_time = st_hour + ":" + st_minute;
            setTimeToButton(btnStWeekends, st_time);
            setBoldOrNorm(btnStWeekends);
            if ((!isAnyWeekendSelected()) && getIsEndTimeWESelected()) {
                setAllWeekendSelectedStatus(true);
            }
        }
    };

    /**
     * Weekend end-time listener; it needs a non-"00:00" weekend start time before it auto-checks
     * both weekend days.
     */
    private TimePickerDialog.OnTimeSetListener endTimeWeekend = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            String et_hour = AppUtils.getTimeFormat(hourOfDay);
            String et_minute = AppUtils.getTimeFormat(minute);
            String endTime = et_hour + ":" + et_minute;
            setTimeToButton(btnEtWeekends, endTime);
            setBoldOrNorm(btnEtWeekends);
            if ((!isAnyWeekendSelected()) && getIsStartTimeWESelected()) {
                setAllWeekendSelectedStatus(true);
            }
        }
    };
    /**
     * Toggling the switch only enables or greys out the controls; nothing is saved until
     * applySchedule.
     */
    private CompoundButton.OnCheckedChangeListener activateChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setLayoutVisibility(isChecked);
        }
    };
    /**
     * True when both times of the group read "00:00", meaning the group is unused. onCreate sets
     * both flags before any read. They are rewritten by checkDefaultStatus and the
     * getTimeValidation methods, then read by the day checks.
     */
    private Boolean isDefaultTimeWeekdaysSelected;
    private Boolean isDefaultTimeWeekendSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_offline_strategy);
        // Must follow setContentView and come before any use of the bound fields, including the
        // listener registration below.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.title_online_offline_strategy));
        activateOnlineSchedule.setOnCheckedChangeListener(activateChangedListener);

        viewOperation = new ViewOperation(this);
        advPresenter = new AdvOnlineSchedulePresenter(this, CWApplication.getInstance().getStorageManager());
        timePickerFragment = new TimePickerFragment();
        isDefaultTimeWeekdaysSelected = true;
        isDefaultTimeWeekendSelected = true;
    }


    /**
     * Disabling uses setEnabled, which keeps the checked states and times, so they come back when
     * the switch is turned on again.
     */
    private void setLayoutVisibility(final boolean boolStatus) {
        btnStWeekdays.setEnabled(boolStatus);
        btnEtWeekdays.setEnabled(boolStatus);
        btnStWeekends.setEnabled(boolStatus);
        btnEtWeekends.setEnabled(boolStatus);
        tMon.setEnabled(boolStatus);
        tTue.setEnabled(boolStatus);
        tWed.setEnabled(boolStatus);
        tThu.setEnabled(boolStatus);
        tFri.setEnabled(boolStatus);
        tSat.setEnabled(boolStatus);
        tSun.setEnabled(boolStatus);
        if (boolStatus) {
            setButtonTextColor(getColor(R.color.button_standard_background_color));
        } else {
            setButtonTextColor(getColor(R.color.gray));
        }

    }

    private void setButtonTextColor(final int color) {
        btnStWeekdays.setTextColor(color);
        btnEtWeekdays.setTextColor(color);
        btnStWeekends.setTextColor(color);
        btnEtWeekends.setTextColor(color);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including unknown ids, so every item is consumed here.
        // Delete first asks for confirmation, while undo goes straight to the presenter.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_item_delete:
                resetSchedule();
                break;
            case R.id.menu_item_undo:
                advPresenter.undoChange();
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_online_schedule, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Takes a View so it fits a click-handler signature; the view itself is unused.
     */
    public void setStTimeWeekdays(View v) {
        timePickerFragment.setCallBack(startTimeWeekdays);
        setTimeArgs(btnStWeekdays);
        timePickerFragment.show(this.getFragmentManager(), "Time Picker");
    }

    public void setEtTimeWeekdays(View v) {
        timePickerFragment.setCallBack(endTimeWeekdays);
        setTimeArgs(btnEtWeekdays);
        timePickerFragment.show(this.getFragmentManager(), "Time Picker");
    }

    public void setStTimeWeekends(View v) {
        timePickerFragment.setCallBack(startTimeWeekend);
        setTimeArgs(btnStWeekends);
        timePickerFragment.show(this.getFragmentManager(), "Time Picker");
    }

    public void setEtTimeWeekends(View v) {
        timePickerFragment.setCallBack(endTimeWeekend);
        setTimeArgs(btnEtWeekends);
        timePickerFragment.show(this.getFragmentManager(), "Time Picker");
    }

    /**
     * Clears the previous button's bundle first, so a button without a colon in its text opens the
     * picker with no preset. For "09:30" it passes hour 9 and minute 30. Non-numeric parts around
     * the colon would throw NumberFormatException.
     */
    private void setTimeArgs(Button button) {
        timePickerFragment.setArguments(null);
        Bundle bundle = new Bundle();
        String time = button.getText().toString().trim();
        if (time.contains(":")) {
            bundle.putInt("hour", Integer.parseInt(time.split(":")[0]));
            bundle.putInt("minute", Integer.parseInt(time.split(":")[1]));
            timePickerFragment.setArguments(bundle);
        }
    }

    private void setTimeToButton(Button button, String time) {
        button.setText(time);
    }

    @Override
    public void setPresenter(OnlineScheduleContract.Presenter presenter) {
    }

    @Override
    public void showLoadingDialog(String msg) {
        // Not cancelable, so the user cannot dismiss it; it stays until hideLoadingDialog or
        // onPause.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void setActivate(boolean status) {
        // setChecked fires activateChangedListener only when the value changes; the explicit call
        // below also covers an unchanged value.
        activateOnlineSchedule.setChecked(status);
        setLayoutVisibility(status);
    }

    @Override
    public void setWeekdaysTime(String startTime, String endTime) {
        btnStWeekdays.setText(startTime);
        btnEtWeekdays.setText(endTime);
    }

    @Override
    public void setWeekdaysDay(HashMap<String, Boolean> weekdaysDays) {
        // Keys are matched by substring, so "Mon" and "Monday" both match. Keys that match no
        // weekday are ignored, and days missing from the map keep their current toggle state.
        for (Map.Entry<String, Boolean> entry : weekdaysDays.entrySet()) {
            if (entry.getKey().contains("Mon")) {
                tMon.setChecked(entry.getValue());
            } else if (entry.getKey().contains("Tue")) {
                tTue.setChecked(entry.getValue());
            } else if (entry.getKey().contains("Wed")) {
                tWed.setChecked(entry.getValue());
            } else if (entry.getKey().contains("Thu")) {
                tThu.setChecked(entry.getValue());
            } else if (entry.getKey().contains("Fri")) {
                tFri.setChecked(entry.getValue());
            }
        }
    }

    @Override
    public void setWeekendTime(String startTime, String endTime) {
        btnStWeekends.setText(startTime);
        btnEtWeekends.setText(endTime);
    }

    @Override
    public void setWeekendDay(HashMap<String, Boolean> weekendDays) {
        // Same substring matching as setWeekdaysDay; only Saturday and Sunday keys have any
        // effect.
        for (Map.Entry<String, Boolean> entry : weekendDays.entrySet()) {
            if (entry.getKey().contains("Sat")) {
                tSat.setChecked(entry.getValue());
            } else if (entry.getKey().contains("Sun")) {
                tSun.setChecked(entry.getValue());
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        AppUtils.showToastShort(msg, this);
    }

    /**
     * Looks only at Monday to Friday; the weekend toggles never affect weekday validation.
     */
    private boolean isAnyWeekdaysSelected() {
        return tMon.isChecked() || tTue.isChecked() || tWed.isChecked() ||
                tThu.isChecked() || tFri.isChecked();
    }

    private void setAllWeekdaysSelectedStatus(boolean status) {
        tMon.setChecked(status);
        tTue.setChecked(status);
        tWed.setChecked(status);
        tThu.setChecked(status);
        tFri.setChecked(status);
    }

    private boolean isAnyWeekendSelected() {
        return tSat.isChecked() || tSun.isChecked();
    }

    private void setAllWeekendSelectedStatus(boolean status) {
        tSat.setChecked(status);
        tSun.setChecked(status);
    }

    private void setBoldOrNorm(Button button) {
        // "00:00" is the unset marker throughout this class, so only a real choice is shown in
        // bold.
        if (!button.getText().toString().equals("00:00")) {
            button.setTypeface(button.getTypeface(), Typeface.BOLD);
        } else {
            button.setTypeface(button.getTypeface(), Typeface.NORMAL);
        }
    }

    private boolean getIsStartTimeWDSelected() {
        // A time counts as selected when it differs from "00:00"; these checks decide whether a
        // picker listener auto-checks a whole group.
        return !btnStWeekdays.getText().equals("00:00");
    }

    private boolean getIsEndTimeWDSelected() {
        return !btnEtWeekdays.getText().equals("00:00");
    }

    private boolean getIsStartTimeWESelected() {
        return !btnStWeekends.getText().equals("00:00");
    }

    private boolean getIsEndTimeWESelected() {
        return !btnEtWeekends.getText().equals("00:00");
    }

    /**
     * Order matters. The time check runs first and sets isDefaultTimeWeekendSelected. A checked
     * day with both times at "00:00" is then rejected with a Toast. getWeekendValidation then
     * rejects times entered with no day checked.
     */
    private boolean validateWeekend() {
        if (!getTimeValidationWeekend(btnStWeekends.getText().toString(), btnEtWeekends.getText().toString())) {
            return false;
        } else {
            if (isAnyWeekendSelected() && isDefaultTimeWeekendSelected) {
                Toast.makeText(this, "Please select valid day/time for weekend", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!getWeekendValidation()) {
                return false;
            }
            return true;
        }
    }

    /**
     * timeStatus is true when either weekend time differs from "00:00". For example, 10:00 to
     * 14:00 with neither Saturday nor Sunday checked is rejected here.
     */
    private boolean getWeekendValidation() {
        boolean timeStatus = isWeekendTimeSelected(btnStWeekends.getText().toString(), btnEtWeekends.getText().toString());
        if (!(isAnyWeekendSelected()) && timeStatus) {
            showMessage("Please select valid weekend day/days for the entered time");
            return false;
        }
        return true;
    }

    private boolean isWeekendTimeSelected(String startWeekTime, String endWeekTime) {
        return !startWeekTime.equals("00:00") || !endWeekTime.equals("00:00");
    }


    /**
     * The time check must run before getWeekdaysValidation, because it sets the flag that check
     * reads.
     */
    private boolean validateWeekdays() {
        if (!getTimeValidationWeekdays(btnStWeekdays.getText().toString(), btnEtWeekdays.getText().toString())) {
            return false;
        } else {
            if (!getWeekdaysValidation()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Rejects the two mismatches between days and times. Monday checked with 00:00 to 00:00 gives
     * the first message. 09:00 to 17:00 with no weekday checked gives the second.
     */
    private boolean getWeekdaysValidation() {
        if (isAnyWeekdaysSelected() && isDefaultTimeWeekdaysSelected) {
            showMessage("Please select valid time for selected weekdays");
            return false;
        } else if (!isAnyWeekdaysSelected() && !(isDefaultTimeWeekdaysSelected)) {
            showMessage("Please select valid weekday/days for entered time");
            return false;
        }
        return true;
    }


    /**
     * Both times at "00:00" mean the group is unused and is accepted. Otherwise the flag is
     * cleared, and equal times or a start after the end are rejected. For example, 18:00 to 09:00
     * fails, so ranges cannot cross midnight, while 00:00 to 17:00 passes. A ParseException is
     * only logged, and the pair is then accepted.
     */
    private boolean getTimeValidationWeekdays(String startTime, String endTime) {
        if (startTime.trim().equals("00:00") && endTime.trim().equals("00:00")) {
            isDefaultTimeWeekdaysSelected = true;
            return true;
        } else {
            isDefaultTimeWeekdaysSelected = false;
        }
        if (startTime.equals(endTime)) {
            showMessage("Weekdays start time should not be equal to end time");
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            Date date1 = format.parse(startTime);
            Date date2 = format.parse(endTime);
            if (date1.after(date2)) {
                showMessage("Weekdays start time should not be greater than end time");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same rules as the weekday check, applied to the weekend buttons and
     * isDefaultTimeWeekendSelected.
     */
    private boolean getTimeValidationWeekend(String startTime, String endTime) {
        if (startTime.trim().equals("00:00") && endTime.trim().equals("00:00")) {
            isDefaultTimeWeekendSelected = true;
            return true;
        } else {
            isDefaultTimeWeekendSelected = false;
        }
        if (startTime.equals(endTime)) {
            showMessage("Weekend start time should not be equal to end time");
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            Date date1 = format.parse(startTime);
            Date date2 = format.parse(endTime);
            if (date1.after(date2)) {
                showMessage("Weekend start time should not be greater than end time");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * When the schedule is active, both groups unused is rejected outright. Both validators are
     * stored in locals before the combined test, so each one runs and can show its own message.
     * When inactive, no validation runs and Manual mode is sent, still carrying details built from
     * the current form.
     */
    public void applySchedule(View v) {
        boolean activate = activateOnlineSchedule.isChecked();
        UserAutoPresenceMaster autoPresenceMaster = new UserAutoPresenceMaster();
        if (activate) {
            checkDefaultStatus();
            if (isDefaultTimeWeekdaysSelected && isDefaultTimeWeekendSelected) {
                showMessage("Please select valid days and time");
                return;
            }
            boolean validateWD = validateWeekdays();
            boolean validateWE = validateWeekend();
            if (!(validateWD && validateWE)) {
                return;
            }
            autoPresenceMaster.PresentMode = _PresentMode.Auto;
            autoPresenceMaster.HasAutoSettings = true;
            // getUserAutoPresenceDetails changes the entries of the list it is given in place and
            // returns that same list.
            autoPresenceMaster.SettingDetails = getUserAutoPresenceDetails(autoPresenceMaster.SettingDetails);
            advPresenter.applyData(autoPresenceMaster, AdvOnlineSchedulePresenter.STORE_COMMAND);

        } else {
            autoPresenceMaster.PresentMode = _PresentMode.Manual;
            autoPresenceMaster.HasAutoSettings = false;
            autoPresenceMaster.SettingDetails = getUserAutoPresenceDetails(autoPresenceMaster.SettingDetails);
            advPresenter.applyData(autoPresenceMaster, AdvOnlineSchedulePresenter.STORE_COMMAND);
        }
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    /**
     * Refreshes both flags from the current button texts, so the emptiness check in applySchedule
     * does not rely on values from an earlier validation run.
     */
    private void checkDefaultStatus() {
        if (btnStWeekdays.getText().toString().trim().equals("00:00") && btnEtWeekdays.getText().toString().trim().equals("00:00")) {
            isDefaultTimeWeekdaysSelected = true;
        } else {
            isDefaultTimeWeekdaysSelected = false;
        }
        if (btnStWeekends.getText().toString().trim().equals("00:00") && btnEtWeekends.getText().toString().trim().equals("00:00")) {
            isDefaultTimeWeekendSelected = true;
        } else {
            isDefaultTimeWeekendSelected = false;
        }
    }

    /**
     * Only entries whose day is checked get new times, chosen by DayType. Unchecked days keep
     * whatever values they had. For example, Tuesday checked with weekdays 09:30 to 17:45 gives
     * StartHour 9, StartMint 30, EndHour 17 and EndMint 45.
     */
    private ArrayList<UserAutoPresencedetails> getUserAutoPresenceDetails(ArrayList<UserAutoPresencedetails> userAutoPresencedetails) {
        String startTimeWeekdays = btnStWeekdays.getText().toString();
        String endTimeWeekdays = btnEtWeekdays.getText().toString();
        String startTimeWeekend = btnStWeekends.getText().toString();
        String endTimeWeekend = btnEtWeekends.getText().toString();

        for (UserAutoPresencedetails detail : userAutoPresencedetails) {
            if (getDaySelected(detail.Days)) {
                if (detail.DayType == _DaysType.Weekdays) {
                    detail.StartHour = getHour(startTimeWeekdays);
                    detail.StartMint = getMint(startTimeWeekdays);
                    detail.EndHour = getHour(endTimeWeekdays);
                    detail.EndMint = getMint(endTimeWeekdays);
                } else if (detail.DayType == _DaysType.Weekend) {
                    detail.StartHour = getHour(startTimeWeekend);
                    detail.StartMint = getMint(startTimeWeekend);
                    detail.EndHour = getHour(endTimeWeekend);
                    detail.EndMint = getMint(endTimeWeekend);
                }
            }
        }
        return userAutoPresencedetails;
    }

    /**
     * Any DayOfWeek value without a case here counts as not selected.
     */
    private boolean getDaySelected(DayOfWeek dayOfWeek) {
        switch (dayOfWeek) {
            case Monday:
                return tMon.isChecked();
            case Tuesday:
                return tTue.isChecked();
            case Wednesday:
                return tWed.isChecked();
            case Thursday:
                return tThu.isChecked();
            case Friday:
                return tFri.isChecked();
            case Saturday:
                return tSat.isChecked();
            case Sunday:
                return tSun.isChecked();
        }
        return false;
    }

    /**
     * Expects "HH:MM" text. Non-numeric parts throw NumberFormatException, and getMint also throws
     * ArrayIndexOutOfBoundsException when there is no colon.
     */
    private int getHour(String time) {
        return Integer.parseInt(time.split(":")[0]);
    }

    private int getMint(String time) {
        return Integer.parseInt(time.split(":")[1]);
    }

    /**
     * Deletion only happens through the Yes button; No just closes the dialog.
     */
    public void resetSchedule() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                resetData();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setTitle("Alert");
        builder.setMessage("Are you sure want to delete online schedule?");
        builder.show();
    }

    /**
     * Sends a fresh Manual master without filling in any details, and passes RESET_COMMAND to applyData
     * where applySchedule passes STORE_COMMAND.
     */
    public void resetData() {
        UserAutoPresenceMaster autoPresenceMaster = new UserAutoPresenceMaster();
        autoPresenceMaster.PresentMode = _PresentMode.Manual;
        autoPresenceMaster.HasAutoSettings = false;
        advPresenter.applyData(autoPresenceMaster, AdvOnlineSchedulePresenter.RESET_COMMAND);
    }

    /**
     * These subscribers run on the main thread, and only between onStart and onStop while the
     * activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceivedEvent(ExitConsole consoleMessage) {
        viewOperation.exitConsoleEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract signalrEvent) {
        viewOperation.processSignalRDataForView(signalrEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String s) {
        viewOperation.generalEvent(s);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceivedEvent(ReadyToChat readyToChatEvent) {
        viewOperation.newChatRequestReceive(readyToChatEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceivedEvent(ChatMessageData messageData) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here pairs with the unregister in onStop, so events reach this screen only
        // while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // Marks the application as in the background and dismisses any dialog still showing, so it
        // is not left attached to a paused activity.
        super.onPause();
        CWApplication.getInstance().setApplicationForeground(false);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CWApplication.getInstance().setApplicationForeground(true);
        // Reloads from the presenter on every resume, so the form is refilled through the View
        // setters each time the screen returns to the foreground.
        advPresenter.loadData();
    }
}
