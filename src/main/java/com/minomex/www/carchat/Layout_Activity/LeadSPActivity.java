/*
 * Shows a form for turning an ongoing chat into a lead, fills it from stored chat and subscriber
 * data, and passes the result to LeadController for storing or submitting. onCreate reads the chat
 * id, builds the controller, fills the dropdowns, runs leadController.init() and then fills the
 * visitor name; the controller reports back through the ILeadView methods to restore a stored
 * lead, show progress or confirmations, or return to the chat screen. getCurrentLeadState reads
 * the form back into a ServicesProLead for the back button, the submit menu item and each
 * confirmation answer. The appointment field holds a day-month-year date plus an optional time,
 * written and parsed by the two nested picker fragments through the AppointmentDateTime adapter,
 * and showLeadType recomputes the lead-type label whenever the category, email, phone or
 * appointment text changes.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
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

import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;
import com.minomex.www.carchat.Models.Lead.ServicesProLead;
import com.minomex.www.carchat.Models.Subscriber.SubscriberData;
import com.minomex.www.carchat.Models._Enum._AppointmentLocation;
import com.minomex.www.carchat.Models._Enum._LeadType;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.UI.Lead.ILeadView;
import com.minomex.www.carchat.UI.Lead.LeadController;
import com.minomex.www.carchat.UI.Main.MainV2Activity;
import com.minomex.www.carchat.Utils.AppUtils;
import com.chatlead.servicespro.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeadSPActivity extends AppCompatActivity implements ILeadView {
    private static final String TAG = LeadSPActivity.class.getSimpleName();

    /**
     * Assigned anew in each onStart and unregistered in onStop; the two EventBus handlers at the
     * end of the class call it, so they depend on onStart having run first.
     */
    private ViewOperation viewOperation;

    @BindView(R.id.root_view)
    ScrollView scrollView;

    @BindView(R.id.ddlLeadSubscriber)
    MaterialSpinner ddlLeadSubscriber;

    @BindView(R.id.ddlLeadDepartment)
    MaterialSpinner ddlLeadDepartment;

    @BindView(R.id.ddlLeadCategory)
    MaterialSpinner ddlLeadCategory;

    @BindView(R.id.txtLeadInfo)
    TextView txtLeadInfo;

    @BindView(R.id.txtSubject)
    EditText txtSubject;

    @BindView(R.id.txtNotes)
    EditText txtNotes;

    @BindView(R.id.txtVisitorName)
    EditText txtVisitorName;

    @BindView(R.id.txtEmail)
    EditText txtEmail;

    @BindView(R.id.txtPhone)
    EditText txtPhone;

    @BindView(R.id.txtPhone2)
    EditText txtPhone2;

    @BindView(R.id.txtZipOrPC)
    EditText txtZipOrPC;

    @BindView(R.id.txtAppointmentTime)
    EditText txtAppointmentTime;

    @BindView(R.id.clearAppointmentTimeButton)
    ImageView clearAppointmentTimeButton;

    @BindView(R.id.appointmentAddress)
    EditText appointmentAddress;

    @BindView(R.id.appointmentLocation)
    MaterialSpinner appointmentLocation;

    @BindView(R.id.suggestion_email)
    MaterialSpinner suggestion_email;

    @BindView(R.id.suggestion_phone)
    MaterialSpinner suggestion_phone;

    @BindView(R.id.suggestion_phone2)
    MaterialSpinner suggestion_phone2;

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;

    private ProgressDialog progressDialog;

    /**
     * Read from the launching intent or from saved state in loadBundleData; it becomes an empty
     * string when the intent has no extras, and it keys the ongoing-chat lookup in getServices.
     */
    private String chatID;

    private LeadController leadController;

    /**
     * Gives the picker fragments read and write access to the appointment text field without
     * holding the EditText themselves; getTime returns the field's current text and setTime
     * replaces it.
     */
    private final LeadLegalActivity.AppointmentDateTime appointmentDateTime = new LeadLegalActivity.AppointmentDateTime() {
        @Override
        public String getTime() {
            return txtAppointmentTime.getText().toString();
        }

        @Override
        public void setTime(String date) {
            txtAppointmentTime.setText(date);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_servicespro);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(this.getResources().getString(R.string.title_lead));
        }
        // The chat id must be loaded first, because the controller, getServices and
        // setDropdownInitials all depend on it.
        loadBundleData(savedInstanceState);
        initInputs();
        String authToken = CWApplication.getInstance().getAuthToken();
        leadController = new LeadController(chatID, authToken, this);
        // The dropdowns are filled after the controller exists, because setDropdownInitials reads
        // subscribers, emails, phone numbers and the own-subscriber index from it, and before
        // leadController.init() runs.
        setDropdownInitials();
        leadController.init();
        // initData runs after init so it can read the controller's lead info for the visitor name
        // and then set the first lead-type label.
        initData();

        // Focus moves to the root view, and the scroll is posted so that fullScroll runs once the
        // layout pass has finished and the form opens at its top.
        findViewById(R.id.root_view).requestFocus();
        scrollView.post(this::scrollToTop);
    }

    @Override
    protected void onStart() {
        super.onStart();
        viewOperation = new ViewOperation(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewOperation.unregister();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "chatID" key that loadBundleData reads back when the activity is
        // recreated.
        outState.putSerializable("chatID", chatID);
    }

    @Override
    public void onBackPressed() {
        // Once the controller marks the lead as submitted, the form is no longer stored as the
        // current state when leaving.
        if (!leadController.isLeadSubmitted) {
            ServicesProLead leadInfo = getCurrentLeadState();
            leadController.storeLeadCurrentState(leadInfo);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lead_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow takes the same path as the back button, so it also stores the
        // unsubmitted form state.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.lead_submit) {
            ServicesProLead leadInfo = getCurrentLeadState();
            leadController.initSubmitLead(leadInfo);
        }

        // Returns true for every item, including ids this method does not handle.
        return true;
    }

    /**
     * Starts from the controller's ServicesProLead and overwrites its fields with what the form
     * shows, so values the form lacks stay as the controller holds them. The lead type is rebuilt
     * from the label text: "P-Lead" gives _LeadType.Plead, while "Lead" or any other text falls to
     * _LeadType.None. The appointment date is set only when the controller can read a date from
     * the field. Each call also assigns a new random leadId, so two calls never return the same
     * id.
     */
    private ServicesProLead getCurrentLeadState() {
        ServicesProLead servicesProLead = leadController.getSPLeadInfo();
        String subscriberName = ddlLeadSubscriber.getText().toString();
        servicesProLead.subscriberId = leadController.getSubscriberID(subscriberName);
        servicesProLead.service = ddlLeadDepartment.getText().toString();
        _LeadType leadTypeEnum = _LeadType.None;
        switch (txtLeadInfo.getText().toString()) {
            case "Query":
                leadTypeEnum = _LeadType.Query;
                break;
            case "E-Lead":
                leadTypeEnum = _LeadType.Elead;
                break;
            case "P-Lead":
                leadTypeEnum = _LeadType.Plead;
                break;
            case "VIP-Lead":
                leadTypeEnum = _LeadType.VIPlead;
                break;
        }
        servicesProLead.leadType = leadTypeEnum;
        servicesProLead.subject = txtSubject.getText().toString();
        servicesProLead.notes = txtNotes.getText().toString();
        servicesProLead.visitorName = txtVisitorName.getText().toString();
        servicesProLead.emailId = txtEmail.getText().toString();
        servicesProLead.phoneNumber = txtPhone.getText().toString();
        servicesProLead.phoneNumber2 = txtPhone2.getText().toString();
        servicesProLead.zipCode = txtZipOrPC.getText().toString();
        servicesProLead.appointmentAddress = appointmentAddress.getText().toString();
        servicesProLead.appointmentLocation = _AppointmentLocation.getValueFromString(appointmentLocation.getText().toString());
        servicesProLead.appointmentTime = leadController.getAppointmentTimeSP(txtAppointmentTime.getText().toString().trim());

        if (leadController.getAppointmentDate(txtAppointmentTime.getText().toString().trim()) != null) {
            servicesProLead.appointmentDate = leadController.getAppointmentDateSP(txtAppointmentTime.getText().toString().trim());
        }

        servicesProLead.leadId = String.valueOf(UUID.randomUUID());

        return servicesProLead;
    }

    /**
     * Scrolls to the top edge of the ScrollView's content.
     */
    private void scrollToTop() {
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Without saved state, the chat id comes from the intent extra "chatID". With saved state, it
     * comes from the value that onSaveInstanceState stored, and chatID keeps its old value if that
     * entry is absent.
     */
    private void loadBundleData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                chatID = "";
            } else {
                chatID = extras.getString("chatID");
            }
        } else {
            Serializable serializable = savedInstanceState.getSerializable("chatID");
            if (serializable != null) {
                chatID = (String) serializable;
            }
        }
    }

    private void initInputs() {
        txtEmail.addTextChangedListener(txtChangeWatcherEmail);
        // Both phone fields share one watcher instance, so its isEditing flag is shared between
        // them as well.
        txtPhone.addTextChangedListener(phoneControlW);
        txtPhone2.addTextChangedListener(phoneControlW);
        // The email watcher only recomputes the lead-type label, so the appointment field reuses
        // it: adding or clearing an appointment switches the label to or from VIP-Lead.
        txtAppointmentTime.addTextChangedListener(txtChangeWatcherEmail);
        txtAppointmentTime.setOnClickListener(view -> {
            // The time dialog is shown first and the date dialog second, so the date dialog sits
            // on top and is answered first; each helper also stores the adapter for the other
            // fragment class.
            showTimePDialog(view);
            showDatePDialog(view);
        });
    }

    /**
     * Any category other than "Query" starts as "Lead", and each later non-empty check overrides
     * the earlier ones, giving appointment over phone over email. For example, with email and
     * phone filled and no appointment the label becomes "P-Lead"; adding an appointment makes it
     * "VIP-Lead". Only txtPhone is checked here; txtPhone2 does not change the label.
     */
    private void showLeadType() {
        String category = ddlLeadCategory.getText().toString();
        String leadType = "Query";

        if (!category.equals("Query")) {
            leadType = "Lead";

            if (!txtEmail.getText().toString().equals("")) {
                leadType = "E-Lead";
            }
            if (!txtPhone.getText().toString().equals("")) {
                leadType = "P-Lead";
            }
            if (!txtAppointmentTime.getText().toString().equals("")) {
                leadType = "VIP-Lead";
            }
        }

        txtLeadInfo.setText(leadType);
    }

    public void showTimePDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        // This helper shows the time picker but sets the date fragment's adapter, and
        // showDatePDialog does the reverse; the two are called together from the appointment
        // field's click listener.
        DatePickerFragment.setAppointmentDateTime(appointmentDateTime); //Setting AppointmentDateTime
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    public void showDatePDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        TimePickerFragment.setAppointmentDateTime(appointmentDateTime); //Setting AppointmentDateTime
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Email and phone arrays are replaced by a single placeholder entry when the controller has
     * none, so the suggestion spinners are never given an empty list. The subscriber spinner
     * preselects the index that the controller reports for the user's own subscriber.
     */
    private void setDropdownInitials() {
        String[] services = getServices();
        String[] leadCategory = getResources().getStringArray(R.array.lead_category);
        String[] locations = AppUtils.getNames(_AppointmentLocation.class);
        String[] subscribers = leadController.getSubscribers();
        String[] emails = leadController.getEmails().toArray(new String[0]);
        String[] phoneNumbers = leadController.getPhoneNumbers().toArray(new String[0]);
        if (emails.length == 0) {
            emails = new String[]{"No suggestion available"};
        }
        if (phoneNumbers.length == 0) {
            phoneNumbers = new String[]{"No suggestion available"};
        }

        ddlLeadDepartment.setItems(services);
        ddlLeadCategory.setItems(leadCategory);
        ddlLeadSubscriber.setItems(subscribers);
        ddlLeadSubscriber.setSelectedIndex(leadController.getIndexOfOwnSubscriber());
        appointmentLocation.setItems(locations);
        suggestion_email.setItems(emails);
        suggestion_phone.setItems(phoneNumbers);
        suggestion_phone2.setItems(phoneNumbers);

        // Picking "Query" sets the label directly; any other category goes through showLeadType so
        // that the contact and appointment fields decide the label.
        ddlLeadCategory.setOnItemSelectedListener((view, position, id, item) -> {
            if ("Query".equals(item.toString())) {
                txtLeadInfo.setText("Query");
            } else {
                showLeadType();
            }
        });

        suggestion_email.setOnItemSelectedListener((view, position, id, item) -> txtEmail.setText(item.toString()));
        // Chosen phone suggestions go through formatPhoneNumber before being shown; the field's
        // watcher then formats the text again after removing dashes.
        suggestion_phone.setOnItemSelectedListener((view, position, id, item) -> txtPhone.setText(AppUtils.formatPhoneNumber(item.toString())));
        suggestion_phone2.setOnItemSelectedListener((view, position, id, item) -> txtPhone2.setText(AppUtils.formatPhoneNumber(item.toString())));
    }

    /**
     * Finds the subscriber that started this chat through the ongoing-chat record and offers that
     * subscriber's departments as services. A missing subscriber record or an empty department
     * list yields the single entry "No services found".
     */
    private String[] getServices() {
        ChatStorageHelper chatStorage = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
        OnGoingChatData onGoingChatData = chatStorage.getOngoingChatData(chatID);
        SubscriberStorage subscriberStorage = (SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER);
        SubscriberData subscriberData = subscriberStorage.getSubscriberData(onGoingChatData.startChatResponse.subscriberId);
        if (subscriberData != null && subscriberData.departments != null && subscriberData.departments.size() > 0) {
            return subscriberData.departments.toArray(new String[0]);
        }
        return new String[]{"No services found"};
    }

    private void initData() {
        String visitorName = leadController.getLeadInfo().VisitorName;

        // The controller's visitor name is copied only when it is neither null nor empty, so the
        // text already in the field is otherwise kept.
        if (!AppUtils.isStringNullOrEmpty(visitorName)) {
            txtVisitorName.setText(visitorName);
        }
        showLeadType();
    }

    TextWatcher txtChangeWatcherEmail = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            showLeadType();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher phoneControlW = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            showLeadType();
        }

        // Set while afterTextChanged rewrites the text, because s.replace fires this watcher
        // again; the early return stops that nested call from formatting a second time.
        boolean isEditing;

        @Override
        public void afterTextChanged(Editable s) {
            if (isEditing) return;
            isEditing = true;

            // Dashes are stripped before formatting so that the formatter works on the bare digits
            // and not on its own earlier output.
            String stringWithoutDash = s.toString().replace("-", "");
            String formattedString = AppUtils.formatPhoneNumber(stringWithoutDash);
            s.replace(0, s.length(), formattedString);

            isEditing = false;
        }
    };

    /**
     * Clearing the text fires the appointment watcher, so the lead-type label drops from VIP-Lead
     * to whatever the email and phone fields now give.
     */
    public void resetDateTime(View view) {
        txtAppointmentTime.setText("");
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading(String message) {
        // A new dialog is made on every call and cannot be cancelled by the user; hideLoading
        // dismisses it and clears the reference.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void loadStoredLead(LeadInfo_V2 leadInfo, boolean needDisableInput) {

    }

    /**
     * Copies a stored lead back into the form. Subscriber name, department and category are set as
     * spinner text from the stored ids and enums, and both phone numbers are reformatted for
     * display.
     */
    @Override
    public void loadStoredLead(ServicesProLead leadInfo, boolean needDisableInput) {
        ddlLeadSubscriber.setText(leadController.getSubscriberName(leadInfo.subscriberId));
        if (leadInfo.service != null) {
            ddlLeadDepartment.setText(leadInfo.service);
        }
        if (leadInfo.leadType != null) {
            ddlLeadCategory.setText(leadInfo.leadType.getDescription());
        }
        txtSubject.setText(leadInfo.subject);
        txtNotes.setText(leadInfo.notes);
        txtVisitorName.setText(leadInfo.visitorName);
        txtEmail.setText(leadInfo.emailId);
        txtPhone.setText(AppUtils.formatPhoneNumber(leadInfo.phoneNumber));
        txtPhone2.setText(AppUtils.formatPhoneNumber(leadInfo.phoneNumber2));
        txtZipOrPC.setText(leadInfo.zipCode);
        appointmentLocation.setText(leadInfo.appointmentLocation != null ? leadInfo.appointmentLocation.getDescription() : "");
        appointmentAddress.setText(leadInfo.appointmentAddress);

        Date date = null;
        // The stored date is parsed as month/day/year in the English locale; a parse failure is
        // only printed, which leaves date null and the appointment field unchanged.
        SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        if (leadInfo.appointmentDate != null) {
            try {
                date = fmt.parse(leadInfo.appointmentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (date != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            int year = c.get(Calendar.YEAR);
            // Calendar months are zero-based
            String dateStr = AppUtils.getTimeFormat(day) + "-" +
                    AppUtils.getTimeFormat(month + 1) + "-" +
                    AppUtils.getTimeFormat(year);
            String time = leadInfo.appointmentTime;
            String dateTime = dateStr + " " + time;
            txtAppointmentTime.setText(dateTime);
        }

        // The label is recomputed after all fields are restored, because the stored email, phone
        // and appointment decide it.
        showLeadType();

        if (needDisableInput) {
            disableAllInput();
        }
    }

    @Override
    public void showEmailNotMatchConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Email");
        builder.setMessage("Email not provided by visitor.\nWould you like to continue?");
        builder.setPositiveButton("Yes", (dialog, which) -> {
            dialog.dismiss();
            // The form is read again when the user confirms, so the lead sent on is built from the
            // form as it is now and gets a new leadId.
            leadController.continueOnEmailConfirmation(getCurrentLeadState());
        });

        builder.setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    @Override
    public void showPhoneNotMatchConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Phone");
        builder.setMessage("Phone number not provided by visitor.\nWould you like to continue?");
        builder.setPositiveButton("Yes", (dialog, which) -> {
            dialog.dismiss();
            leadController.continueOnPhoneConfirmation(getCurrentLeadState());
        });

        builder.setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    @Override
    public void showDuplicationOfLeadWarning(String message, boolean isLeadToRing, String leadToRingMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Submit Lead");
        builder.setMessage(message);
        builder.setPositiveButton("Yes", (dialog, which) -> {
            dialog.dismiss();
            // Without the ring flag, a confirmed duplicate is sent to the server straight away;
            // with it, the flow passes on to showLeadToRingConfirmationDialog along with the extra
            // message.
            if (!isLeadToRing) {
                leadController.submitLeadToServer(getCurrentLeadState());
            } else {
                showLeadToRingConfirmationDialog(leadToRingMessage);
            }
        });

        builder.setNegativeButton("No", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    public void showLeadToRingConfirmationDialog(String message) {

    }

    @Override
    public void navigateToChatScreen() {
        gotoChatScreen();
    }

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        /**
         * Static, so it outlives this activity; onCreateDialog takes it again from the activity
         * that shows the dialog.
         */
        static LeadLegalActivity.AppointmentDateTime appointmentDateTime = null;

        public static void setAppointmentDateTime(LeadLegalActivity.AppointmentDateTime appointmentDateTime) {
            DatePickerFragment.appointmentDateTime = appointmentDateTime;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);

            if (getActivity() instanceof LeadSPActivity) {
                // When hosted by this activity, the fragment takes the adapter from the current
                // instance, so after a recreation it writes to the new text field and not to one
                // from an earlier instance.
                appointmentDateTime = ((LeadSPActivity) getActivity()).appointmentDateTime;
            }
            String dateTime = appointmentDateTime.getTime();
            Log.d(TAG, "DATE_TIME: " + dateTime);
            // The first space-separated part is read as day-month-year. For example, "05-03-2025
            // 14:30" gives day 5, month 2 and year 2025. A month of "00" is kept as 0 so the
            // picker month is never negative, and text that does not split into three parts leaves
            // today's date.
            if (!dateTime.equals("")) {
                String[] dateTimes = dateTime.split(" ");

                Log.d(TAG, "DATE: " + dateTimes[0]);
                String[] dates = dateTimes[0].split("-");
                if (dates.length == 3) {
                    year = Integer.parseInt(dates[2]);
                    month = Integer.parseInt(dates[1]) == 0 ? 0 : Integer.parseInt(dates[1]) - 1;
                    day = Integer.parseInt(dates[0]);
                }
                Log.d(TAG, String.format("Day: %s, Month: %s, Year: %s", day, month, year));
            }

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Days before the current moment cannot be chosen.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            return datePickerDialog;
        }

        /**
         * Writes only the date part, so any time already in the field is dropped until the time
         * dialog appends a new one. The month is shifted back to one-based for display.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            appointmentDateTime.setTime(AppUtils.getTimeFormat(day) + "-" +
                    AppUtils.getTimeFormat((month + 1)) + "-" + year);
        }
    }

    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        /**
         * Static for the same reason as in DatePickerFragment, and likewise taken again in
         * onCreateDialog.
         */
        static LeadLegalActivity.AppointmentDateTime appointmentDateTime = null;

        public static void setAppointmentDateTime(LeadLegalActivity.AppointmentDateTime appointmentDateTime) {
            TimePickerFragment.appointmentDateTime = appointmentDateTime;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            if (getActivity() instanceof LeadSPActivity) {
                appointmentDateTime = ((LeadSPActivity) getActivity()).appointmentDateTime;
            }
            String dateTime = appointmentDateTime.getTime();
            // A field with a time has two space-separated parts in 24-hour form or three in
            // 12-hour form; three parts select the "hh:mm a" pattern. A field holding only a date
            // fails to parse, and the exception is swallowed, so the picker opens at the current
            // time.
            if (!dateTime.equals("")) {
                String[] dateTimes = dateTime.split(" ");
                if(dateTimes.length > 0){
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat sdf2 = new SimpleDateFormat(dateTimes.length > 2
                            ? "dd-M-yyyy hh:mm a" : "dd-M-yyyy HH:mm");
                    try {
                        Date d = sdf2.parse(dateTime);
                        hour = d.getHours();
                        minute = d.getMinutes();
                    } catch (ParseException e) {

                    }
                }
            }

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @SuppressLint("DefaultLocale")
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (android.text.format.DateFormat.is24HourFormat(getActivity())) {
                // Appends to the date part of the field; any earlier time is replaced. Because the
                // date dialog sits on top and is answered first, the result reads
                // "05-03-2025 14:30" or "05-03-2025 02:30 PM".
                appointmentDateTime.setTime(appointmentDateTime.getTime().split(" ")[0] + " " +
                        AppUtils.getTimeFormat(hourOfDay) + ":" + AppUtils.getTimeFormat(minute));
            } else {
                // The date part is kept, and getTimeAMP adds the 12-hour time with its AM or PM
                // suffix.
                appointmentDateTime.setTime(appointmentDateTime.getTime().split(" ")[0] + " " + getTimeAMP(hourOfDay, minute));
            }
        }
    }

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
        clearAppointmentTimeButton.setEnabled(false);
        appointmentAddress.setEnabled(false);
        appointmentLocation.setEnabled(false);
        suggestion_email.setEnabled(false);
        suggestion_phone.setEnabled(false);
        suggestion_phone2.setEnabled(false);
        showMessage("Lead already submitted for this chat");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract messageContract) {
        viewOperation.processSignalRDataForView(messageContract);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        viewOperation.generalEvent(event);
    }

    /**
     * Opens MainV2Activity in chat mode; FLAG_ACTIVITY_CLEAR_TOP clears the activities above it in
     * the task, and this form is then finished.
     */
    private void gotoChatScreen() {
        Intent intent = new Intent(this, MainV2Activity.class);
        intent.putExtra("isChatMode", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Converts a 0 to 23 hour into 12-hour form: 14 becomes 2 PM, 12 stays 12 PM, 0 becomes 12 AM,
     * and 1 to 11 stay AM.
     */
    private static String getTimeAMP(int hourOfDay, int minute) {
        String timeAMP;
        if (hourOfDay > 12) {
            timeAMP = AppUtils.getTimeFormat((hourOfDay - 12)) + ":" + AppUtils.getTimeFormat(minute) + " PM";
        } else if (hourOfDay == 12) {
            timeAMP = "12:" + AppUtils.getTimeFormat(minute) + " PM";
        } else if (hourOfDay == 0) {
            timeAMP = "12:" + AppUtils.getTimeFormat(minute) + " AM";
        } else {
            timeAMP = AppUtils.getTimeFormat(hourOfDay) + ":" + AppUtils.getTimeFormat(minute) + " AM";
        }
        return timeAMP;
    }
}
