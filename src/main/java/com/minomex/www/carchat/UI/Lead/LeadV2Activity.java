/*
 * Hosts the lead-entry form for one chat. It binds the form views, fills its drop-downs from
 * string arrays, and acts as the ILeadView that a LeadPresenter, built with the intent's chatID,
 * drives. User actions flow to the presenter: text changes in the email, phone and appointment
 * fields trigger showLeadType, spinner choices report category and payment type, and the menu item
 * submits. The presenter pushes data and state back through the setter, enable/disable and dialog
 * methods, and confirmation dialogs resume submission by setting a presenter flag and calling
 * submitLead again. The appointment field is filled in two steps by static date and time picker
 * fragments that share one callback writing to that field.
 */
package com.minomex.www.carchat.UI.Lead;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.CoreP.Lead.ILeadView;
import com.minomex.www.carchat.CoreP.Lead.LeadPresenter;
import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;
import com.minomex.www.carchat.Utils.AppUtils;
import com.chatlead.servicespro.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every field bound below is injected by ButterKnife in onCreate, so none of them may be touched
 * before bind runs.
 */
public class LeadV2Activity extends AppCompatActivity implements ILeadView {
    public static final String TAG = "LeadV2Activity";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.ddl_lead_category)
    MaterialSpinner ddlLeadCategory;

    @BindView(R.id.ddl_lead_department)
    MaterialSpinner ddlLeadDepartment;

    @BindView(R.id.txt_lead_info)
    TextView txtLeadInfo;

    @BindView(R.id.txt_visitor_name)
    EditText txtVisitorName;

    @BindView(R.id.txt_email)
    EditText txtEmail;
    @BindView(R.id.txt_phone)
    EditText txtPhone;

    @BindView(R.id.txt_phone2)
    EditText txtPhone2;
    @BindView(R.id.txt_zip_or_pc)
    EditText txtZipOrPC;

    @BindView(R.id.ddl_interested_in)
    MaterialSpinner ddlInterestedIn;

    @BindView(R.id.ddl_vehicle_state)
    MaterialSpinner ddlVehicleState;

    @BindView(R.id.txt_vehicle_make)
    EditText txtVehicleMake;
    @BindView(R.id.txt_vehicle_model)
    EditText txtVehicleModel;
    @BindView(R.id.txt_vehicle_year)
    EditText txtVehicleYear;
    @BindView(R.id.txt_vehicle_type)
    EditText txtVehicleType;
    @BindView(R.id.txt_vehicle_vin)
    EditText txtVehicleVin;
    @BindView(R.id.txt_vehicle_stock)
    EditText txtVehicleStock;

    @BindView(R.id.txt_tradein_make)
    EditText txtTradeInMake;
    @BindView(R.id.txt_tradein_model)
    EditText txtTradeInModel;
    @BindView(R.id.txt_tradein_year)
    EditText txtTradeInYear;
    @BindView(R.id.txt_tradein_type)
    EditText txtTradeInType;
    @BindView(R.id.txt_odometer)
    EditText txtOdo;
    @BindView(R.id.ddl_vehicle_odo)
    MaterialSpinner ddlVehicleOdo;

    @BindView(R.id.ddl_payment_method)
    MaterialSpinner ddlPaymentType;

    @BindView(R.id.txt_down_payment)
    EditText txtDownPayment;
    @BindView(R.id.txt_appointment_time)
    EditText txtAppointmentTime;

    @BindView(R.id.txt_notes)
    EditText txtNotes;

    @BindView(R.id.ddl_lead_subscriber)
    MaterialSpinner ddlLeadSubscriber;
    @BindView(R.id.txt_subject)
    EditText txtSubject;

    /**
     * The suggestion spinners hold values from the presenter; choosing one copies it into the
     * matching text field, and phone values pass through AppUtils.formatPhoneNumber first.
     */
    @BindView(R.id.suggestion_email)
    MaterialSpinner suggestion_email;

    @BindView(R.id.suggestion_phone)
    MaterialSpinner suggestion_phone;

    @BindView(R.id.suggestion_phone2)
    MaterialSpinner suggestion_phone2;

    private String title = "Lead";
    private TabHost host;
    private LeadPresenter presenter;
    private String chatID = "";
    /**
     * Set only by the Yes button of the exit dialog; once true, onBackPressed stops asking and
     * finishes normally.
     */
    private boolean exitLead = false;
    private ScrollView scrollView;

    /**
     * Shared by the email and appointment fields, so every keystroke or programmatic setText on
     * either asks the presenter to recompute the lead type; the before and after hooks do nothing.
     */
    TextWatcher emailTextChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            presenter.showLeadType();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * One instance serves both phone fields, so a change in either triggers the same
     * presenter.showLeadType call.
     */
    TextWatcher phoneTextChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            presenter.showLeadType();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Bridge between the static picker fragments and this activity's appointment field: getTime
     * reads the field's current text and setTime replaces it. The fragments keep only a static
     * reference to this object, which is handed to them before each dialog is shown.
     */
    private AppointmnetDateTime appointmnetDateTime = new AppointmnetDateTime() {
        @Override
        public String getTime() {
            Log.d(TAG,"Get Time Called...");
            return txtAppointmentTime.getText().toString();
        }

        @Override
        public void setTime(String time) {
            txtAppointmentTime.setText(time);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_v2);
        // bind must come before initBasicView, which attaches listeners and items to the bound
        // views.
        ButterKnife.bind(this);

        initBasicView();
        DatePickerFragment.setAppointmnetDateTime(appointmnetDateTime);
        TimePickerFragment.setAppointmnetDateTime(appointmnetDateTime);

        // Precondition: the starting intent carries extras holding a chatID string; the presenter
        // is built with it and init() starts loading the screen's data.
        chatID = getIntent().getExtras().getString("chatID");
        Log.d(TAG, "ChatID: " + chatID);

        presenter = new LeadPresenter(this, chatID);
        presenter.init();

        scrollView = (ScrollView) findViewById(R.id.scroll_view_v2);
        // Posted so the scroll runs after the first layout pass, leaving the form at its top
        // instead of at a focused field further down.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void initBasicView() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);

        tabSetup();

        txtEmail.addTextChangedListener(emailTextChangeWatcher);
        txtPhone.addTextChangedListener(phoneTextChangeWatcher);
        txtPhone2.addTextChangedListener(phoneTextChangeWatcher);

        // The appointment field reuses the email watcher, so setting a date or time also triggers
        // presenter.showLeadType.
        txtAppointmentTime.addTextChangedListener(emailTextChangeWatcher);

        // One tap opens both pickers. onDateSet replaces the field with the date and onTimeSet
        // appends the time, so the final text has the form dd-MM-yyyy HH:mm only when the date is
        // chosen before the time.
        txtAppointmentTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePDialog(view);
                showDatePDialog(view);
            }
        });

        // Spinner items come from string-array resources; the listeners and getters pass on the
        // selected item's text, not its index.
        final String[] department = this.getResources().getStringArray(R.array.lead_department);
        final String[] category = this.getResources().getStringArray(R.array.lead_category);
        final String[] state = this.getResources().getStringArray(R.array.vehicle_state);
        final String[] odo = this.getResources().getStringArray(R.array.vehicle_odo);
        final String[] interestedIn = this.getResources().getStringArray(R.array.interested_in);
        final String[] payMethod = this.getResources().getStringArray(R.array.payment_method);

        ddlLeadDepartment.setItems(department);
        ddlLeadCategory.setItems(category);
        ddlVehicleState.setItems(state);
        ddlVehicleOdo.setItems(odo);
        ddlInterestedIn.setItems(interestedIn);
        ddlPaymentType.setItems(payMethod);

        ddlLeadCategory.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner materialSpinner, int i, long l, Object o) {
                 presenter.leadCategoryChanged(o.toString());
            }
        });

        // Clearing the down payment first keeps a value typed under the previous payment type from
        // carrying over; the presenter then decides through enablePaymentMethod or
        // disablePaymentMethod whether the field shows.
        ddlPaymentType.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner materialSpinner, int i, long l, Object o) {
                txtDownPayment.setText("");
                presenter.paymentTypeChanged(o.toString());
            }
        });

        ddlVehicleState.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner materialSpinner, int i, long l, Object o) {
                // The placeholder entry, compared case-insensitively, locks the
                // vehicle-of-interest fields; any real choice unlocks them.
                if (o.toString().toLowerCase().equals("select new/used")) {
                    disableVIInputs();
                } else {
                    enableVIInputs();
                }
            }
        });

        suggestion_email.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner materialSpinner, int i, long l, Object o) {
                 txtEmail.setText(o.toString());
            }
        });

        suggestion_phone.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner materialSpinner, int i, long l, Object o) {
                 txtPhone.setText(AppUtils.formatPhoneNumber(o.toString()));
            }
        });



        suggestion_phone2.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner materialSpinner, int i, long l, Object o) {
                 txtPhone2.setText(AppUtils.formatPhoneNumber(o.toString()));
            }
        });


        // Starting state: vehicle details stay locked until a new/used choice is made, and the
        // down-payment field stays hidden until the presenter enables it.
        disableVIInputs();
        disablePaymentMethod();
    }

    private void disableVIInputs() {
        txtVehicleMake.setEnabled(false);
        txtVehicleModel.setEnabled(false);
        txtVehicleYear.setEnabled(false);
        txtVehicleType.setEnabled(false);
        txtVehicleVin.setEnabled(false);
        txtVehicleStock.setEnabled(false);
    }

    private void enableVIInputs() {
        txtVehicleMake.setEnabled(true);
        txtVehicleModel.setEnabled(true);
        txtVehicleYear.setEnabled(true);
        txtVehicleType.setEnabled(true);
        txtVehicleVin.setEnabled(true);
        txtVehicleStock.setEnabled(true);
    }

    /**
     * Disabling also sets GONE so the field takes no space; enablePaymentMethod reverses both
     * steps.
     */
    @Override
    public void disablePaymentMethod() {
        txtDownPayment.setEnabled(false);
        txtDownPayment.setVisibility(View.GONE);
    }

    @Override
    public void enablePaymentMethod() {
        txtDownPayment.setEnabled(true);
        txtDownPayment.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLeadSummary(String summary) {
        txtLeadInfo.setText(summary);
    }

    @Override
    public String getLeadCategory() {
        // Returns the text the spinner currently shows, which is the chosen item or whatever it
        // displays before any choice.
        return ddlLeadCategory.getText().toString();
    }

    @Override
    public String getEmail() {
        return txtEmail.getText().toString();
    }

    @Override
    public void setEmail(String fromEmail) {
        txtEmail.setText(fromEmail);
    }

    @Override
    public String getPhone() {
        return txtPhone.getText().toString();
    }

    @Override
    public void setPhone(String fromPhone) {
        // Incoming numbers are formatted the same way as picked suggestions, so getPhone returns
        // the formatted text.
        txtPhone.setText(AppUtils.formatPhoneNumber(fromPhone));
    }

    @Override
    public String getAppointment() {
        return txtAppointmentTime.getText().toString();
    }

    @Override
    public String getSubject() {
        return txtSubject.getText().toString();
    }

    /**
     * Builds three tabs whose contents are the layout's tab1, tab2 and tab3 containers, each using
     * one string as both tag and label. setup() must run before addTab because this TabHost is
     * found by id rather than hosted by a TabActivity.
     */
    private void tabSetup() {
        host = (TabHost) findViewById(R.id.tab_host);
        host.setup();
        //Tab 1
        TabHost.TabSpec spec = host.newTabSpec("Vehicle of Interest");
        spec.setContent(R.id.tab1);
        spec.setIndicator("Vehicle of Interest");
        host.addTab(spec);
        //Tab 2
        spec = host.newTabSpec("Trade In");
        spec.setContent(R.id.tab2);
        spec.setIndicator("Trade In");
        host.addTab(spec);

        //Tab 3
        spec = host.newTabSpec("Payment Type");
        spec.setContent(R.id.tab3);
        spec.setIndicator("Payment Type");
        host.addTab(spec);

        TabWidget widget = host.getTabWidget();
        // Styling runs after all tabs are added; each default indicator holds a TextView with the
        // id android.R.id.title.
        for (int i = 0; i < widget.getTabCount(); i++) {
            View v = widget.getChildAt(i);

            // Style the title view of each tab indicator.
            TextView tv = (TextView) v.findViewById(android.R.id.title);
            tv.setAllCaps(false);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Locks every input, including the suggestion spinners and the fields that disableVIInputs and
     * disablePaymentMethod also cover; those methods' counterparts re-enable only their own
     * subsets.
     */
    @Override
    public void disableAllInput() {
        ddlLeadSubscriber.setEnabled(false);
        ddlLeadDepartment.setEnabled(false);
        ddlLeadCategory.setEnabled(false);
        txtSubject.setEnabled(false);
        txtNotes.setEnabled(false);
        txtVisitorName.setEnabled(false);
        txtEmail.setEnabled(false);
        txtPhone.setEnabled(false);
        txtPhone2.setEnabled(false);
        txtZipOrPC.setEnabled(false);
        txtAppointmentTime.setEnabled(false);
        //Vehicle info
        ddlInterestedIn.setEnabled(false);
        ddlVehicleState.setEnabled(false);
        txtVehicleMake.setEnabled(false);
        txtVehicleModel.setEnabled(false);
        txtVehicleYear.setEnabled(false);
        txtVehicleType.setEnabled(false);
        txtVehicleVin.setEnabled(false);
        txtVehicleStock.setEnabled(false);
        //Trade
        txtTradeInMake.setEnabled(false);
        txtTradeInModel.setEnabled(false);
        txtTradeInYear.setEnabled(false);
        txtTradeInType.setEnabled(false);
        txtOdo.setEnabled(false);
        ddlVehicleOdo.setEnabled(false);
        //Payment
        ddlPaymentType.setEnabled(false);
        txtDownPayment.setEnabled(false);
        suggestion_email.setEnabled(false);
        suggestion_phone.setEnabled(false);
        suggestion_phone2.setEnabled(false);
    }

    @Override
    public void loadLeadInfo(LeadInfo_V2 chatInfo) {
        // Only the visitor name is copied from LeadInfo_V2; email and phone arrive through their
        // own setters.
        txtVisitorName.setText(chatInfo.VisitorName);
    }

    @Override
    public void setSubscriberData(ArrayList<String> subscriberData) {
        // An empty list leaves the spinner's current items unchanged.
        if (subscriberData.size() > 0) {
            ddlLeadSubscriber.setItems(subscriberData);
        }
    }

    @Override
    public void setDefaultSubscriber(String subscriber) {
        // Linear search for the first item equal to subscriber; index counts the items passed, so
        // a match at the third item selects 2, and with no match index ends equal to the item
        // count and nothing is selected.
        List<String> subscribers = ddlLeadSubscriber.getItems();
        if (subscribers.size() > 0) {
            int index = 0;
            for (String sub : subscribers) {
                if (sub.equals(subscriber)) {
                    break;
                }
                index++;
            }
            if (index < subscribers.size()) {
                ddlLeadSubscriber.setSelectedIndex(index);
            }
        }
    }

    @Override
    public void loadEmailSuggestion(ArrayList<String> emails) {
        // An empty list keeps the current suggestions.
        if (emails.size()>0){
            suggestion_email.setItems(emails);
        }
    }

    @Override
    public void loadPhoneSuggestion(ArrayList<String> phones) {
        // The same phone list feeds both phone suggestion spinners.
        if (phones.size()>0){
            suggestion_phone.setItems(phones);
            suggestion_phone2.setItems(phones);
        }
    }

    @Override
    public void showSubjectError() {
        showMessage("Please enter subject");
    }

    @Override
    public void showEmailPhoneError() {
        showMessage("Please enter email/phone");
    }

    @Override
    public void showPhoneInvalidError() {
        showMessage("Please enter valid phone number");
    }

    @Override
    public void showEmailInvalidError() {
        showMessage("Please enter valid email");
    }

    @Override
    public void showWarningEmailID() {
        // Yes records the email confirmation on the presenter and calls submitLead again, so
        // submission resumes past this check; No calls resetConfirm, so the next submit starts the
        // confirmations over.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Submit Lead");
        builder.setMessage("Email Warning");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.setEmailConfirmed(true);
                presenter.submitLead();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                presenter.resetConfirm();
            }
        });
        builder.show();
    }

    @Override
    public void showWarningPhone() {
        // Works like showWarningEmailID, but the Yes button sets the phone confirmation flag.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Submit Lead");
        builder.setMessage("Phone warning");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.setPhoneConfirmed(true);
                presenter.submitLead();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                presenter.resetConfirm();
            }
        });
        builder.show();
    }

    @Override
    public void confirmPreviousLeadInfo(String leadInfo) {
        // The presenter supplies the message text; Yes sets the previous-lead confirmation and
        // resubmits.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Submit Lead");
        builder.setMessage(leadInfo);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.setPreviousLeadConfirmed(true);
                presenter.submitLead();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                presenter.resetConfirm();
            }
        });
        builder.show();
    }

    @Override
    public void navigateToChatScreen() {
        finish();
    }

    private ProgressDialog loaderDialog;

    @Override
    public void showLoader(String message) {
        // Each call builds a new ProgressDialog and overwrites loaderDialog, so hideLoader
        // dismisses only the most recent one.
        loaderDialog = new ProgressDialog(this);
        loaderDialog.setMessage(message);
        loaderDialog.show();
    }

    @Override
    public void hideLoader() {
        // The null check covers hideLoader running before any showLoader.
        if (loaderDialog != null) {
            loaderDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lead_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so it gets the same unsaved-data check as the
        // back key; true is returned for every item, handled or not.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.lead_submit:
                presenter.submitLead();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted while the presenter reports no submitted lead and the user has not
        // yet agreed to leave.
        if (!presenter.isLeadSubmitted() && !exitLead) {
            confirmExitWithoutSaving();
            return;
        }
        super.onBackPressed();
    }

    private void confirmExitWithoutSaving() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The flag is set before onBackPressed is called again, so the check passes and
                // the activity closes instead of reopening this dialog.
                exitLead = true;
                onBackPressed();
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.setTitle("Warning");
        dialog.setMessage("Leaving this screen will lost the data you entered manually.\nAre you sure you want to go back?");
        dialog.show();
    }

    /**
     * Clearing the field also fires the email watcher attached to it, so the presenter recomputes
     * the lead type.
     */
    public void resetDateTime(View v){
        txtAppointmentTime.setText("");
    }

    /**
     * Each show method registers the shared callback on the other fragment class. Because the
     * click handler calls both, both static callbacks are set before either dialog builds its
     * content.
     */
    public void showTimePDialog(View v) {
        DialogFragment timePdialogFragment = new TimePickerFragment();
        DatePickerFragment.setAppointmnetDateTime(appointmnetDateTime);
        timePdialogFragment.show(getSupportFragmentManager(), "timePicker");
    }

    public void showDatePDialog(View v) {
        DialogFragment datePdialogFragment = new DatePickerFragment();
        TimePickerFragment.setAppointmnetDateTime(appointmnetDateTime);
        datePdialogFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * A static nested class whose callback lives in a static field; that field is shared by all
     * instances and must be set from outside before the dialog is created.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        static AppointmnetDateTime appointmnetDateTime;

        public static void setAppointmnetDateTime(AppointmnetDateTime appointmnetDateTime) {
            DatePickerFragment.appointmnetDateTime = appointmnetDateTime;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH);
            int year = c.get(Calendar.YEAR);
            // Prefills the picker from an existing dd-MM-yyyy HH:mm value. The part before the
            // first space is split on '-', and only a three-part result overrides today's date.
            String DATE_TIME = appointmnetDateTime.getTime();
            Log.d(TAG, "DATE_TIME: " +DATE_TIME);
            if (!DATE_TIME.equals("")) {
                String[] lead_date = DATE_TIME.split(" ");
                Log.d(TAG, "DATE: " +lead_date[0]);
                String[] date = lead_date[0].split("-");
                if (date.length == 3) {
                    year = Integer.parseInt(date[2]);
                    // The text stores months one-based while the picker counts from zero: '03'
                    // becomes 2, and 0 stays 0, so the month never goes negative.
                    month = Integer.parseInt(date[1]) == 0 ? 0 : Integer.parseInt(date[1]) - 1;
                    day = Integer.parseInt(date[0]);
                }
                Log.d(TAG,"Day: "+day+", Month: "+month+", Year: "+year);
            }
            DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Days before today cannot be picked; the limit uses the current instant.
            pickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            return pickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Store the chosen date as dd-MM-yyyy
            appointmnetDateTime.setTime(getTimeFormat(day) + "-" + getTimeFormat(month + 1) + "-" + year);
        }
    }

    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        static AppointmnetDateTime appointmnetDateTime;

        public static void setAppointmnetDateTime(AppointmnetDateTime appointmnetDateTime) {
            TimePickerFragment.appointmnetDateTime = appointmnetDateTime;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Hour and minute are read back only when the whole text parses as a date with a time.
            // A date-only value throws ParseException, which is ignored, so the picker keeps the
            // current time.
            String DATE_TIME = appointmnetDateTime.getTime();
            if (!DATE_TIME.equals("")) {
                String[] dt = DATE_TIME.split(" ");
                if (dt.length > 0) {
                    final String DATE_FORMAT = "dd-M-yyyy HH:mm";
                    SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
                    try {
                        Date leadDate = df.parse(DATE_TIME);
                        hour = leadDate.getHours();
                        minute = leadDate.getMinutes();
                    } catch (ParseException e) {
                    }
                }
            }

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        /**
         * Appends " HH:mm" to the date part of the field, replacing any earlier time, so it expects
         * the date to be set first; hour 9 and minute 5 add " 09:05". The hour is the picker's
         * 0–23 value.
         */
        @Override
        public void onTimeSet(TimePicker view, int hour, int min) {
            // Append the chosen time to the stored date
            appointmnetDateTime.setTime(appointmnetDateTime.getTime().split(" ")[0] + " " + getTimeFormat(hour) + ":" + getTimeFormat(min));
        }
    }

    /**
     * Left-pads one-digit values with '0': 7 gives "07", while 12 stays "12".
     */
    private static String getTimeFormat(int d) {
        String day = String.valueOf(d);
        if (day.length() == 1) {
            day = "0" + d;
        }
        return day;
    }

    /**
     * The only implementation shown is the activity's anonymous appointmnetDateTime field; through
     * it the pickers read and write the appointment text without holding the activity.
     */
    interface AppointmnetDateTime {
        public String getTime();

        public void setTime(String s);
    }
}
