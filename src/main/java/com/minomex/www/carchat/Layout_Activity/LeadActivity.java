/*
 * Collects a sales lead for one chat, checks it with the server and submits it. onCreate reads the
 * chat and subscriber IDs and builds a LeadController for the chat. It then either shows an
 * already submitted lead read-only, or prepares the empty form with dropdown lists, contact
 * suggestions and text watchers. Submission runs as a chain: the menu handler checks the required
 * fields, submitLead copies the form into leadController.leadInfo, then come the email and phone
 * confirmations, a server check for earlier leads, and the submit call. Each step starts the next
 * only on success or a "Yes" answer. The appointment field is edited through two static picker
 * fragments that reach this activity only through the AppointmnetDateTime adapter.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.LeadController;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Lead.LeadInfo;
import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;
import com.minomex.www.carchat.Models._Enum._ChatType;
import com.minomex.www.carchat.Models._Enum._LeadType;
import com.minomex.www.carchat.Models._Enum._PaymentMethod;
import com.minomex.www.carchat.UI.Main.MainV2Activity;
import com.minomex.www.carchat.Utils.AppUtils;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeadActivity extends AppCompatActivity {

    /**
     * Payment method sent with the lead. It starts as None and only the payment spinner listener
     * changes it, so it stays None on the read-only path.
     */
    private _PaymentMethod paymentMethod = _PaymentMethod.None;
    /**
     * Lead category sent with the lead, written by showLeadType and by the category listener for
     * "Query". Both startup paths call showLeadType, so it is set before any submission can start.
     */
    private _LeadType leadType;
    /**
     * Holds the chat's lead state. Its leadInfo object is the one the form is copied into, checked
     * and submitted, so every step of the submit chain works on the same instance.
     */
    private LeadController leadController;
    private TextView txtLeadInfo;
    private EditText txtSubject, txtNotes, txtVisitorName, txtEmail, txtPhone, txtPhone2, txtZipOrPC, txtVehicleMake,
            txtVehicleModel, txtVehicleYear, txtVehicleType, txtVehicleVin, txtVehicleStock, txtTradeInMake, txtTradeInModel, txtTradeInYear,
            txtTradeInType, txtOdo, txtDownPayment;
    public EditText txtAppointmentTime;
    private MaterialSpinner ddlLeadSubscriber, ddlLeadDepartment, ddlLeadCategory, ddlVehicleState, ddlVehicleOdo, ddlInterestedIn, ddlPaymentType,
            suggestion_email, suggestion_phone, suggetion_phone2;
    private ImageView clearAppointmentTimeButton;
    private TabHost host;

    private Toolbar mToolbar;

    /**
     * Subscriber ID passed in the launching intent
     */
    private String subscriberID;

    private ScrollView scrollView;

    /**
     * Lead already stored for this chat. It is only set, and only read by populateDBLeadInfoData,
     * when the controller reports the lead as submitted.
     */
    private LeadInfo_V2 dbLeadInfo;

    /**
     * Created in onStart rather than onCreate; both EventBus handlers forward to it and so depend
     * on onStart having run.
     */
    private ViewOperation viewOperation;
    /**
     * The activity itself, used as the Context for toasts, alert dialogs and the loading dialog.
     */
    private Context context = this;

    /**
     * Set only in onCreate from the controller. When true, the submit menu item just repeats the
     * status toast and back navigation skips the exit confirmation.
     */
    private boolean isLeadSubmitted = false;

    /**
     * Chat ID passed in the launching intent, used to load the lead controller.
     */
    private String chatID;

    /**
     * Adapter handed to the static picker fragments so they can read and replace the appointment
     * field's text. getTime returns the whole text, date and time together, not just the time.
     */
    private AppointmnetDateTime appointmnetDateTime = new AppointmnetDateTime() {
        @Override
        public String getTime() {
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
        setContentView(R.layout.activity_lead);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_layout);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Lead");

        // The views must be looked up before the branches below write into them. The controller in
        // turn needs chatID, so loadBundleData has to run before it is built.
        tabSetup();
        initUIElement();
        loadBundleData(savedInstanceState);

        leadController = new LeadController(chatID);
        // A submitted lead is shown as stored and locked. Otherwise the form gets its lists,
        // listeners, prefilled contact data and watchers. Only this second path attaches the
        // TextWatchers and the appointment click listener.
        if (leadController.isLeadSubmitted) {
            isLeadSubmitted = true;
            dbLeadInfo = leadController.leadInfo;
            populateDBLeadInfoData();
            showLeadType();
            disableAllInput();
        } else {
            setDropdownsInitials();
            initData();
            initInputs();
        }

        findViewById(R.id.root_view).requestFocus();

        scrollView = findViewById(R.id.scroll_view);

        // The scroll is posted so that it runs after the layout pass has measured the content; a
        // direct call here would act on a view that is not laid out yet.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollToTop();
            }
        });
    }

    private void scrollToTop() {
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Builds three tabs whose contents are the tab1, tab2 and tab3 layouts, with each tag reused
     * as the visible title. The styling loop runs after all tabs are added because it walks the
     * TabWidget's children, which exist only from then on.
     */
    private void tabSetup() {
        host = findViewById(R.id.tab_host);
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

        for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
            TextView tv = (TextView) host.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setAllCaps(false);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Fills the form from dbLeadInfo for read-only display. The spinners only get plain text,
     * since setDropdownsInitials is not called on this path and they hold no item lists. Phone
     * numbers go through AppUtils.formatPhoneNumber, the same formatter the phone watcher applies
     * to typed numbers.
     */
    private void populateDBLeadInfoData() {

        Log.d("____Lead_Activity__", "Lead_Before_Populate: " + new Gson().toJson(dbLeadInfo));

        // The stored lead holds the subscriber ID; the controller turns it back into the display
        // name that the spinner shows.
        ddlLeadSubscriber.setText(leadController.getSubscriberName(dbLeadInfo.SubscriberId));
        ddlLeadDepartment.setText(dbLeadInfo.Department);
        ddlLeadCategory.setText(dbLeadInfo.LeadType.getDescription());
        txtSubject.setText(dbLeadInfo.Subject);
        txtNotes.setText(dbLeadInfo.Notes);
        txtVisitorName.setText(dbLeadInfo.VisitorName);
        txtEmail.setText(dbLeadInfo.EmailId);
        txtPhone.setText(AppUtils.formatPhoneNumber(dbLeadInfo.PhoneNumber));
        txtPhone2.setText(AppUtils.formatPhoneNumber(dbLeadInfo.Phone_2));
        txtZipOrPC.setText(dbLeadInfo.ZipOrPc);

        Date appointmentDate = dbLeadInfo.AppointmentDate;
        Calendar calendar = Calendar.getInstance();
        // The date is rebuilt as day-month-year from the Calendar, adding 1 to the zero-based
        // month. The stored time string follows after a space, giving the same "date time" shape
        // the picker fragments write. With no stored date the field stays empty and the stored
        // time is not shown.
        if (appointmentDate != null) {
            calendar.setTime(appointmentDate);

            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int year = calendar.get(Calendar.YEAR);

            String date = AppUtils.getTimeFormat(day) + "-" + AppUtils.getTimeFormat(month + 1) + "-";
            date += AppUtils.getTimeFormat(year);

            String time = dbLeadInfo.AppointmentTime;
            time = date + " " + time;
            txtAppointmentTime.setText(time);
        }

        String interest = dbLeadInfo.Interest;

        // An empty stored value falls back to the spinner's placeholder text, which is the same
        // text getLeadInfo maps back to "" on submission.
        if (AppUtils.isStringNullOrEmpty(interest)) ddlInterestedIn.setText("Select");
        else ddlInterestedIn.setText(interest);

        String vhState = dbLeadInfo.VhState;
        if (AppUtils.isStringNullOrEmpty(vhState)) ddlVehicleState.setText("Select New/Used");
        else ddlVehicleState.setText(vhState);

        txtVehicleMake.setText(dbLeadInfo.Make);
        txtVehicleModel.setText(dbLeadInfo.Model);
        txtVehicleYear.setText(dbLeadInfo.Year);
        txtVehicleType.setText(dbLeadInfo.Type);
        txtVehicleVin.setText(dbLeadInfo.VIN);
        txtVehicleStock.setText(dbLeadInfo.Stock);

        txtTradeInMake.setText(dbLeadInfo.TradeIn_Make);
        txtTradeInModel.setText(dbLeadInfo.TradeIn_Model);
        txtTradeInYear.setText(dbLeadInfo.TradeIn_Year);
        txtTradeInType.setText(dbLeadInfo.TradeIn_Type);

        String odo = dbLeadInfo.TradeIn_Odo_Km_Or_Miles;
        if (odo != null) {
            // Splits wherever a digit is followed by a non-digit, undoing the concatenation in
            // getLeadInfo. Example: "12000Km" gives "12000" and "Km", so the number goes to txtOdo
            // and the unit to the spinner. A value with no digit-to-letter boundary gives one part
            // and only sets the spinner. Three or more parts, as with "12,000Km", leave both
            // fields untouched.
            String[] parts = odo.split("(?<=\\d)(?=\\D)");
            if (parts.length == 1) {
                ddlVehicleOdo.setText(parts[0]);
            } else if (parts.length == 2) {
                txtOdo.setText(parts[0]);
                ddlVehicleOdo.setText(parts[1]);
            }
        }

        ddlPaymentType.setText(dbLeadInfo.PaymentMethod.getDescription());
        // The stored down payment is shown as its numeric string, so a lead submitted without one
        // shows "0.0", the default getLeadInfo writes.
        txtDownPayment.setText(String.valueOf(dbLeadInfo.DownPayment));
    }

    /**
     * Locks every editable control, including the clear button and the three suggestion spinners,
     * then shows the "already submitted" toast. It is used both for a lead found at startup and
     * for a server reply reporting an existing lead.
     */
    private void disableAllInput() {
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
        ddlInterestedIn.setEnabled(false);
        ddlVehicleState.setEnabled(false);
        txtVehicleMake.setEnabled(false);
        txtVehicleModel.setEnabled(false);
        txtVehicleYear.setEnabled(false);
        txtVehicleType.setEnabled(false);
        txtVehicleVin.setEnabled(false);
        txtVehicleStock.setEnabled(false);

        txtTradeInMake.setEnabled(false);
        txtTradeInModel.setEnabled(false);
        txtTradeInYear.setEnabled(false);
        txtTradeInType.setEnabled(false);
        txtOdo.setEnabled(false);
        ddlVehicleOdo.setEnabled(false);

        ddlPaymentType.setEnabled(false);
        txtDownPayment.setEnabled(false);

        suggestion_email.setEnabled(false);
        suggestion_phone.setEnabled(false);
        suggetion_phone2.setEnabled(false);

        displayLeadSubmitStatus();
    }

    private void displayLeadSubmitStatus() {
        String str = "Lead already submitted for this chat";
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

    /**
     * The email watcher is also attached to the appointment field, because a change there can
     * change the lead type. The phone watcher both recomputes the type and reformats the number.
     */
    private void initInputs() {
        txtEmail.addTextChangedListener(txtChangeWatcherEmail);
        txtPhone.addTextChangedListener(phoneControlW);
        txtPhone2.addTextChangedListener(phoneControlW);
        txtAppointmentTime.addTextChangedListener(txtChangeWatcherEmail);

        txtAppointmentTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both picker dialogs are opened together. onDateSet replaces the whole text with
                // the date, while onTimeSet appends the time to whatever text is there. Setting
                // the date before the time therefore gives the "date time" shape that
                // getAppointmentTime and getAppointmentDate expect.
                showTimePDialog(view);
                showDatePDialog(view);
            }
        });
    }

    /**
     * Prefills email, phone and name from the controller's leadInfo, but only for non-empty
     * values, then computes the lead type. This runs before initInputs adds the watchers, so the
     * phone number is formatted here explicitly rather than by phoneControlW.
     */
    private void initData() {
        String email = leadController.leadInfo.EmailId;
        if (!AppUtils.isStringNullOrEmpty(email)) txtEmail.setText(email);

        String phone = leadController.leadInfo.PhoneNumber;
        if (!AppUtils.isStringNullOrEmpty(phone)) txtPhone.setText(AppUtils.formatPhoneNumber(phone));

        String visitorName = leadController.leadInfo.VisitorName;
        if (!AppUtils.isStringNullOrEmpty(visitorName)) txtVisitorName.setText(visitorName);

        showLeadType();
    }

    private void initUIElement() {
        txtLeadInfo = (TextView) findViewById(R.id.lead_type);
        txtSubject = (EditText) findViewById(R.id.lead_subject);
        txtNotes = (EditText) findViewById(R.id.lead_notes);
        txtVisitorName = (EditText) findViewById(R.id.lead_visitor_name);
        txtEmail = (EditText) findViewById(R.id.lead_visitor_email);
        txtPhone = (EditText) findViewById(R.id.lead_visitor_phone);
        txtPhone2 = (EditText) findViewById(R.id.lead_visitor_phone2);
        txtZipOrPC = (EditText) findViewById(R.id.lead_visitor_ziporpc);
        txtAppointmentTime = (EditText) findViewById(R.id.lead_appointment);
        clearAppointmentTimeButton = (ImageView) findViewById(R.id.clear_appointment_time_button);
        txtVehicleMake = (EditText) findViewById(R.id.vehicle_make);
        txtVehicleModel = (EditText) findViewById(R.id.vehicle_model);
        txtVehicleYear = (EditText) findViewById(R.id.vehicle_year);
        txtVehicleType = (EditText) findViewById(R.id.vehicle_type);
        txtVehicleVin = (EditText) findViewById(R.id.vehicle_vin);
        txtVehicleStock = (EditText) findViewById(R.id.vehicle_stock);
        // The vehicle-of-interest fields start disabled. The vehicle state listener enables them
        // once a value other than the "Select New/Used" placeholder is chosen. This call must
        // follow the six lookups above, because it uses those fields.
        disableVInterestInput();

        txtTradeInMake = (EditText) findViewById(R.id.vehicle_trade_in_make);
        txtTradeInModel = (EditText) findViewById(R.id.vehicle_trade_in_model);
        txtTradeInYear = (EditText) findViewById(R.id.vehicle_trade_in_year);
        txtTradeInType = (EditText) findViewById(R.id.vehicle_trade_in_type);
        txtOdo = (EditText) findViewById(R.id.vehicle_trade_in_odo);

        txtDownPayment = (EditText) findViewById(R.id.down_payment);
        // The down payment starts disabled and only becomes editable when the payment spinner
        // picks "Finance".
        txtDownPayment.setEnabled(false);

        ddlLeadSubscriber = (MaterialSpinner) findViewById(R.id.lead_subscriber);
        ddlLeadDepartment = (MaterialSpinner) findViewById(R.id.lead_department);
        ddlLeadCategory = (MaterialSpinner) findViewById(R.id.lead_category);
        ddlVehicleState = (MaterialSpinner) findViewById(R.id.lead_vehicle_state);
        ddlVehicleOdo = (MaterialSpinner) findViewById(R.id.odo);
        ddlInterestedIn = (MaterialSpinner) findViewById(R.id.lead_interested_in);
        ddlPaymentType = (MaterialSpinner) findViewById(R.id.payment_type);

        suggestion_email = (MaterialSpinner) findViewById(R.id.suggestion_emails);
        suggestion_phone = (MaterialSpinner) findViewById(R.id.suggestion_phone);
        suggetion_phone2 = (MaterialSpinner) findViewById(R.id.suggestion_phone2);
    }

    /**
     * Fills every spinner, preselects the agent's own subscriber through the controller, and wires
     * the listeners. Empty suggestion lists are replaced by a one-item placeholder so no spinner
     * is empty. Picking that placeholder copies its text into the field like any other item. Both
     * phone spinners share one list.
     */
    private void setDropdownsInitials() {
        String[] department = getResources().getStringArray(R.array.lead_department);
        String[] category = getResources().getStringArray(R.array.lead_category);
        String[] vhState = getResources().getStringArray(R.array.vehicle_state);
        String[] odo = getResources().getStringArray(R.array.vehicle_odo);
        String[] interest = getResources().getStringArray(R.array.interested_in);
        String[] payment = getResources().getStringArray(R.array.payment_method);
        String[] subscribers = leadController.getSubscribers();
        String[] emails = leadController.getEmails().toArray(new String[0]);
        String[] phones = leadController.getPhoneNumbers().toArray(new String[0]);

        if (emails.length == 0) emails = new String[]{"No suggestion available"};
        if (phones.length == 0) phones = new String[]{"No suggestion available"};

        ddlLeadDepartment.setItems(department);
        ddlLeadCategory.setItems(category);
        ddlVehicleState.setItems(vhState);
        ddlVehicleOdo.setItems(odo);
        ddlInterestedIn.setItems(interest);
        ddlPaymentType.setItems(payment);
        ddlLeadSubscriber.setItems(subscribers);
        ddlLeadSubscriber.setSelectedIndex(leadController.getIndexOfOwnSubscriber());
        suggestion_email.setItems(emails);
        suggestion_phone.setItems(phones);
        suggetion_phone2.setItems(phones);

        // "Query" sets the type directly, while any other category recomputes the type from the
        // filled contact and appointment fields.
        ddlLeadCategory.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final MaterialSpinner view, final int position, long id, Object item) {
                switch (item.toString()) {
                    case "Query":
                        leadType = _LeadType.Query;
                        txtLeadInfo.setText("Query");
                        break;
                    default:
                        showLeadType();
                        break;

                }
            }
        });

        txtDownPayment.setEnabled(false);
        // Hidden until a payment choice of "Finance" shows it.
        txtDownPayment.setVisibility(View.GONE);
        ddlPaymentType.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int i, long l, Object item) {

                // Every new payment choice clears the down payment, so a value typed under
                // "Finance" is not carried over to "Cash". The default branch leaves paymentMethod
                // unchanged for any other item text.
                txtDownPayment.setText("");

                switch (item.toString()) {
                    case "Finance":
                        paymentMethod = _PaymentMethod.Finance;
                        txtDownPayment.setEnabled(true);
                        txtDownPayment.setVisibility(View.VISIBLE);
                        break;
                    case "Cash":
                        paymentMethod = _PaymentMethod.Cash;
                        txtDownPayment.setEnabled(false);
                        txtDownPayment.setVisibility(View.GONE);
                        break;
                    case "Select Payment Method":
                        paymentMethod = _PaymentMethod.None;
                        txtDownPayment.setEnabled(false);
                        txtDownPayment.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });

        ddlVehicleState.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Any change of vehicle state clears the six vehicle fields. The placeholder,
                // compared case-insensitively, also disables them again.
                clearVehicleInfo();

                if (item.toString().toLowerCase().equals("select new/used"))
                    disableVInterestInput();
                else
                    enableVInterestInput();
            }
        });

        suggestion_email.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                txtEmail.setText(item.toString());
            }
        });

        suggestion_phone.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Suggestions are formatted like typed numbers. Setting the text also triggers
                // phoneControlW, which strips hyphens and formats the number once more.
                txtPhone.setText(AppUtils.formatPhoneNumber(item.toString()));
            }
        });

        suggetion_phone2.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                txtPhone2.setText(AppUtils.formatPhoneNumber(item.toString()));
            }
        });
    }

    private void clearVehicleInfo() {
        txtVehicleMake.setText("");
        txtVehicleModel.setText("");
        txtVehicleYear.setText("");
        txtVehicleType.setText("");
        txtVehicleVin.setText("");
        txtVehicleStock.setText("");
    }

    /**
     * EventBus delivers these on the main thread. Chat messages and plain string events are handed
     * to viewOperation, so both handlers rely on onStart having created it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract message) {
        viewOperation.processSignalRDataForView(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String s) {
        viewOperation.generalEvent(s);
    }

    private void disableVInterestInput() {
        txtVehicleMake.setEnabled(false);
        txtVehicleModel.setEnabled(false);
        txtVehicleYear.setEnabled(false);
        txtVehicleType.setEnabled(false);
        txtVehicleVin.setEnabled(false);
        txtVehicleStock.setEnabled(false);
    }

    private void enableVInterestInput() {
        txtVehicleMake.setEnabled(true);
        txtVehicleModel.setEnabled(true);
        txtVehicleYear.setEnabled(true);
        txtVehicleType.setEnabled(true);
        txtVehicleVin.setEnabled(true);
        txtVehicleStock.setEnabled(true);
    }

    /**
     * Recomputes the lead type on every change. It serves both the email field and the appointment
     * field.
     */
    TextWatcher txtChangeWatcherEmail = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            showLeadType();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Derives the lead type and the label in txtLeadInfo. A "Query" category wins outright.
     * Otherwise later checks override earlier ones, so the precedence is appointment, then phone,
     * then email. Example: email and phone filled with no appointment gives "P-Lead". Nothing
     * filled leaves "Lead" with type None, which submitLeadFinalStage sends as Query.
     */
    private void showLeadType() {
        String type = "Lead";

        if (ddlLeadCategory.getText().toString().equals("Query")) {
            type = "Query";
            leadType = _LeadType.Query;
        } else {
            if (!txtEmail.getText().toString().equals("")) {
                type = "E-Lead";
                leadType = _LeadType.Elead;
            }
            if (!txtPhone.getText().toString().equals("")) {
                leadType = _LeadType.Plead;
                type = "P-Lead";
            }
            if (!txtAppointmentTime.getText().toString().equals("")) {
                leadType = _LeadType.VIPlead;
                type = "VIP-Lead";
            }
            if (type.equals("Lead")) leadType = _LeadType.None;
        }

        txtLeadInfo.setText(type);
    }

    /**
     * Shared by both phone fields: it recomputes the lead type on each change and normalises the
     * number after each edit.
     */
    TextWatcher phoneControlW = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            showLeadType();
        }

        // Re-entry guard: editable.replace below changes the text again, and that change calls
        // afterTextChanged recursively. The flag makes the inner call return at once. One flag
        // serves both fields, which works because edits arrive one at a time on the main thread.
        boolean isEditing;

        @Override
        public void afterTextChanged(Editable editable) {

            if (isEditing) return;

            isEditing = true;

            // Hyphens are removed first so that a number already in formatted form is rebuilt from
            // its digits instead of being formatted on top of the existing separators.
            String phoneNo = "" + editable.toString().replace("-", "");
            String formatNo = AppUtils.formatPhoneNumber(phoneNo);
            editable.replace(0, editable.length(), formatNo);
            isEditing = false;
        }
    };

    /**
     * On a fresh start, chatID and subscriberID come from the intent extras, and both become ""
     * when there are no extras at all. On a restored start, the same keys are read from the saved
     * state, and a field stays null when its key is absent.
     */
    private void loadBundleData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                chatID = "";
                subscriberID = "";
            } else {
                chatID = extras.getString("chatID");
                subscriberID = extras.getString("subscriberID");
            }
        } else {
            Serializable serializableChat = savedInstanceState.getSerializable("chatID");
            if (serializableChat != null) chatID = (String) serializableChat;

            Serializable serializableSubID = savedInstanceState.getSerializable("subscriberID");
            if (serializableSubID != null) subscriberID = (String) serializableSubID;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("chatID", chatID);
        outState.putSerializable("subscriberID", subscriberID);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lead_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.lead_submit:
                if (isLeadSubmitted) {
                    displayLeadSubmitStatus();
                    return true;
                }

                // No subject and no vehicle-of-interest data asks for a subject. No subject but
                // some vehicle data submits at once, skipping the email-or-phone check. With a
                // subject, a valid email or phone is required. Any other menu item is consumed
                // with no action.
                boolean subjectEmpty = txtSubject.getText().toString().equals("");
                boolean allOtherEmpty = getTradeInOrOtherStuffEmpty();

                if (subjectEmpty) {
                    if (allOtherEmpty) {
                        Toast.makeText(context, "Please enter subject", Toast.LENGTH_SHORT).show();
                        txtSubject.setFocusable(true);
                    } else {
                        submitLead();
                    }
                    return true;
                }
                boolean emailOrPhone = isEmailOrPhoneAvailable();
                if (emailOrPhone) {
                    submitLead();
                } else {
                    Toast.makeText(context, "Please enter email or phone", Toast.LENGTH_SHORT).show();
                }

                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return true;
        }
    }

    /**
     * Uses AppUtils validation rather than emptiness, so non-empty but invalid text in both fields
     * counts as unavailable.
     */
    private boolean isEmailOrPhoneAvailable() {
        String email = txtEmail.getText().toString();
        String phone = txtPhone.getText().toString();

        boolean emailAvailable = AppUtils.isValidEmailAddress(email);
        boolean phoneAvailable = AppUtils.isValidPhone(phone);
        return emailAvailable || phoneAvailable;
    }

    /**
     * Looks only at the six vehicle-of-interest fields; the trade-in fields play no part in the
     * result.
     */
    private boolean getTradeInOrOtherStuffEmpty() {
        String vehicleMake = txtVehicleMake.getText().toString();
        String vehicleModel = txtVehicleModel.getText().toString();
        String vehicleYear = txtVehicleYear.getText().toString();
        String vehicleType = txtVehicleType.getText().toString();
        String vehicleVin = txtVehicleVin.getText().toString();
        String vehicleStock = txtVehicleStock.getText().toString();

        return vehicleMake.equals("") && vehicleModel.equals("") && vehicleYear.equals("") && vehicleType.equals("") && vehicleVin.equals("") &&
                vehicleStock.equals("");
    }

    /**
     * A non-empty email must pass validation before anything continues. fetchLeadInfo has to run
     * before validateEmail, because the email and phone checks read leadController.leadInfo, not
     * the text fields.
     */
    private void submitLead() {
        String email = txtEmail.getText().toString().trim();
        boolean checkEmail = !AppUtils.isStringNullOrEmpty(email);

        if (checkEmail) {
            if (AppUtils.isValidEmailAddress(email)) {
                fetchLeadInfo();

                validateEmail();
            } else {
                Toast.makeText(context, "Please enter valid email address", Toast.LENGTH_SHORT).show();

            }
        } else {
            fetchLeadInfo();
            validateEmail();

        }
    }

    /**
     * Fills leadController.leadInfo from the form before it is validated.
     */
    private void fetchLeadInfo(){
        getLeadInfo();
    }

    /**
     * First confirmation step. If the email is non-empty and the controller does not find it among
     * the chat's suggestions, a Yes/No dialog appears. Otherwise the chain moves straight on to
     * validatePhone. The builder created here carries the title into that dialog.
     */
    private void validateEmail() {
        String title = "Confirm Email";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        if (!leadController.leadInfo.EmailId.equals("")) {
            if (!leadController.isEnteredEmailMatchedWithSuggestion(leadController.leadInfo.EmailId))
                displayEmailNotMatchAlert(builder);
            else {
                validatePhone();
            }
        } else {
            validatePhone();
        }
    }

    /**
     * "No" only dismisses the dialog, which ends the chain with nothing submitted. "Yes" continues
     * with the phone check.
     */
    private void displayEmailNotMatchAlert(AlertDialog.Builder builder) {
        String message = "Email not provided by visitor.\nWould you like to continue?";
        builder.setMessage(message);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                validatePhone();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Second confirmation step, the same as the email one. The number compared is the formatted
     * field text that getLeadInfo copied, checked against the controller's suggestions before
     * validateLead runs.
     */
    private void validatePhone() {
        String title = "Confirm Phone";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        if (!leadController.leadInfo.PhoneNumber.equals("")) {
            if (!leadController.isEnteredPhoneMatchedWithSuggestion(leadController.leadInfo.PhoneNumber)) {
                displayPhoneNotMatchAlert(builder);
            } else {
                validateLead(leadController.leadInfo);
            }
        } else {
            validateLead(leadController.leadInfo);
        }
    }

    private void displayPhoneNotMatchAlert(AlertDialog.Builder builder) {
        String message = "Phone number not provided by visitor.\nWould you like to continue?";
        builder.setMessage(message);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                validateLead(leadController.leadInfo);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onStart() {
        super.onStart();

        viewOperation = new ViewOperation(this);
    }

    /**
     * Asks the server for earlier leads matching this subscriber, session, contacts and department
     * before submitting. A null body, as Retrofit gives for a non-2xx reply, goes straight to
     * submission. A network failure only shows a toast and stops the chain. The loading dialog is
     * hidden on both paths.
     */
    private void validateLead(LeadInfo leadInfo) {
        Map<String, String> param = getValidateLeadSearchParam(leadInfo);
        String json = new Gson().toJson(param);

        Call<CC24WebResponse> call = RestServices.getPreviousLeadDetails(CWApplication.getInstance().getStorageManager().getAuthToken(), json);

        AppUtils.showLoadingDialog(context, "Validating...", false);
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                AppUtils.hideLoadingDialog();
                Log.d("____Lead_Activity__", "Validate Lead: " + String.valueOf(response.body()));

                CC24WebResponse cc24WebResponse = response.body();
                if (cc24WebResponse == null) submitLeadFinalStage();
                else confirmLeadSubmissionAfterValidation(cc24WebResponse);
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                AppUtils.hideLoadingDialog();
                Toast.makeText(context, "Unable to validate lead\nMessage: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * All values are strings. The email and phone lists are JSON-encoded into strings, so the
     * request JSON carries them as nested escaped text. leadType is the enum's numeric value.
     * subscriberID here is the field from the intent, not the subscriber chosen in the spinner.
     */
    private Map<String, String> getValidateLeadSearchParam(LeadInfo leadInfo) {
        Map<String, String> param = new HashMap<>();
        param.put("subscriberID", subscriberID);
        param.put("sessionID", leadInfo.SessionId);
        param.put("listEmail", new Gson().toJson(leadController.getEmails()));
        param.put("listPhones", new Gson().toJson(leadController.getPhoneNumbers()));
        param.put("leadDept", leadInfo.Department);


        param.put("leadType", String.valueOf(leadInfo.LeadType.getValue()));
        param.put("visitorPhone", leadInfo.PhoneNumber);
        return param;
    }

    /**
     * Expects the data as JSON holding DATA.leadEmailSubjectList. Null or empty data returns
     * silently, with nothing submitted and no message. A non-empty list asks the user to confirm,
     * and an empty list submits. Malformed JSON or a missing key shows "Unexpected error." and
     * stops.
     */
    private void confirmLeadSubmissionAfterValidation(final CC24WebResponse leadSubmitResponse) {
        String data = leadSubmitResponse.getData();
        if (AppUtils.isStringNullOrEmpty(data)) return;

        try {
            JSONObject object = new JSONObject(data);
            object.getInt("STATUSCODE");
            JSONObject jsonObject = object.getJSONObject("DATA");

            JSONArray arrayLeads = jsonObject.getJSONArray("leadEmailSubjectList");
            if (arrayLeads.length() > 0) displayPrevLeadInfoAndConfirm(arrayLeads);
            else {
                submitLeadFinalStage();
            }

        } catch (JSONException e) {
            String message = "Unexpected error.";
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void displayPrevLeadInfoAndConfirm(JSONArray arrayLeads) {
        // Builds a numbered message, for example two items give "1. first\n2. second\n". An item
        // that fails to read replaces the whole text with "Unexpected Error", and later items are
        // still appended after it.
        String strOfPrevLeadInfo = new String();
        for (int i = 0; i < arrayLeads.length(); i++) {
            try {
                String strItem = arrayLeads.getString(i).toString();

                strOfPrevLeadInfo += (i + 1) + ". " + strItem + "\n";
            } catch (JSONException e) {
                e.printStackTrace();
                strOfPrevLeadInfo = "Unexpected Error";
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm Submit Lead");
        builder.setMessage(strOfPrevLeadInfo);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitLeadFinalStage();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Will launch lead submission API
     */
    public void submitLeadFinalStage() {
        // Calls getLeadInfo again, so the form is read a second time and the lead gets a new
        // LeadId and submissionDate at this point. A label still showing "Lead" is sent with type
        // Query. The lead's JSON goes to submitLead2 as the only string in a list.
        final LeadInfo_V2 leadInfo = getLeadInfo();
        if (txtLeadInfo.getText().toString().equals("Lead")) leadInfo.LeadType = _LeadType.Query;

        final String auth = CWApplication.getInstance().getStorageManager().getAuthToken();
        String rawString = new Gson().toJson(leadInfo);

        ArrayList<String> leadInfoHM = new ArrayList<>();
        leadInfoHM.add(rawString);

        AppUtils.showLoadingDialog(context, "Submitting lead...", false);
        Call<CC24WebResponse> call = RestServices.submitLead2(auth, leadInfoHM);
        Log.d("____Lead_Activity__", "Lead Submit Data: " + rawString);
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse cc24WebResponse = response.body();

                Log.d("____Lead_Activity__", "Lead Submit Response: " + new Gson().toJson(cc24WebResponse));
                AppUtils.hideLoadingDialog();

                // A null body covers non-2xx replies, whose HTTP code is shown to the user.
                if (cc24WebResponse == null) {
                    Toast.makeText(getApplicationContext(), "Lead submit failed: " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }

                int code = cc24WebResponse.getStatusCode();

                // Status 0 means the lead was accepted: it is stored, its type and chat type are
                // recorded for this chat, the chat is ended and the chat screen opens. The
                // department "Parts" or "Service" selects the matching chat type; any other text
                // becomes Sales.
                if (code == 0) {
                    Log.d("____Lead_Activity__", "Before_Submission: " + new Gson().toJson(leadInfo));
                    CWApplication.getInstance().getStorageManager().storeLeadInfo(leadInfo);
                    Toast.makeText(getApplicationContext(), "Lead has been submitted", Toast.LENGTH_SHORT).show();
                    CWApplication.getInstance().getStorageManager().setLeadType(chatID, leadInfo.LeadType);

                    _ChatType chatType = _ChatType.Sales;
                    if (leadInfo.Department.equals("Parts")) chatType = _ChatType.Parts;
                    else if (leadInfo.Department.equals("Service")) chatType = _ChatType.Service;

                    CWApplication.getInstance().getStorageManager().setChatType(chatID, chatType);

                    Call<CC24WebResponse> call1 = RestServices.endChat(auth, chatID);
                    call1.enqueue(new Callback<CC24WebResponse>() {
                        @Override
                        public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                        }

                        @Override
                        public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                        }
                    });
                    gotoChatScreen();

                }
                // Lead was already submitted for this chat
                else if (code == -11033) {
                    CWApplication.getInstance().getStorageManager().setLeadType(chatID, leadInfo.LeadType);

                    Toast.makeText(getApplicationContext(), "Lead already submitted for this chat", Toast.LENGTH_SHORT).show();

                    disableAllInput();
                } else {
                    Toast.makeText(getApplicationContext(), "Lead submit failed: " + cc24WebResponse.getStatusCode(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                AppUtils.hideLoadingDialog();
                Toast.makeText(getApplicationContext(), "Lead submit failed: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The receiver gets isChatMode set to true. CLEAR_TOP removes the activities above an existing
     * MainV2Activity in the task, and finish closes this screen in every case.
     */
    private void gotoChatScreen() {
        Intent intent = new Intent(context, MainV2Activity.class);
        intent.putExtra("isChatMode", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * @return LeadInfo - LeadInfo class that carries the Lead data of the current screen.
     * It also fetches data from leadController.leadInfo object to carry additional info
     * that must be passed along.
     */
    private LeadInfo_V2 getLeadInfo() {
        // The form is written into the controller's own leadInfo object in place, and that same
        // object is returned, so the caller and the controller share it. Each call overwrites
        // every field below, including a fresh LeadId and submissionDate.
        LeadController leadController = this.leadController;
        LeadInfo_V2 leadInfo = leadController.leadInfo;

        String subscriber = ddlLeadSubscriber.getText().toString();
        // The spinner shows a subscriber name; the controller maps that name to its ID.
        String subscriberID = leadController.getSubscriberID(subscriber);

        leadInfo.SubscriberId = subscriberID;
        leadInfo.Department = ddlLeadDepartment.getText().toString();
        leadInfo.LeadType = leadType;

        leadInfo.Subject = txtSubject.getText().toString();
        leadInfo.Notes = txtNotes.getText().toString();
        leadInfo.VisitorName = txtVisitorName.getText().toString();
        leadInfo.EmailId = txtEmail.getText().toString();
        leadInfo.PhoneNumber = txtPhone.getText().toString();
        leadInfo.Phone_2 = txtPhone2.getText().toString();
        leadInfo.ZipOrPc = txtZipOrPC.getText().toString();
        leadInfo.AppointmentDate = null;
        leadInfo.AppointmentTime = getAppointmentTime();
        leadInfo.AppointmentDate = getAppointmentDate();
        // Placeholder texts become "". For vehicle state, any text containing "Select" counts as
        // the placeholder.
        leadInfo.Interest = ddlInterestedIn.getText().toString().equals("Select") ? "" : ddlInterestedIn.getText().toString();
        leadInfo.VhState = ddlVehicleState.getText().toString().contains("Select") ? "" : ddlVehicleState.getText().toString();
        leadInfo.Make = txtVehicleMake.getText().toString();
        leadInfo.Model = txtVehicleModel.getText().toString();
        leadInfo.Year = txtVehicleYear.getText().toString();
        leadInfo.Type = txtVehicleType.getText().toString();
        leadInfo.VIN = txtVehicleVin.getText().toString();
        leadInfo.Stock = txtVehicleStock.getText().toString();
        leadInfo.TradeIn_Make = txtTradeInMake.getText().toString();
        leadInfo.TradeIn_Model = txtTradeInModel.getText().toString();
        leadInfo.TradeIn_Year = txtTradeInYear.getText().toString();
        leadInfo.TradeIn_Type = txtTradeInType.getText().toString();
        // The odometer is stored as the number followed directly by the unit, so "12000" and "Km"
        // give "12000Km". An empty number drops the unit as well. populateDBLeadInfoData splits
        // this value back into the two parts.
        if (txtOdo.getText().toString().trim().equals("")) leadInfo.TradeIn_Odo_Km_Or_Miles = "";
        else
            leadInfo.TradeIn_Odo_Km_Or_Miles = txtOdo.getText().toString() + ddlVehicleOdo.getText().toString();
        leadInfo.PaymentMethod = paymentMethod;
        leadInfo.DownPayment = 0.0; //Zero is a default value. This will be replace if txtDownPayment is not empty or null
        String downPayment = txtDownPayment.getText().toString();
        if (!AppUtils.isStringNullOrEmpty(downPayment)) {
            try {
                leadInfo.DownPayment = Double.valueOf(downPayment);
            } catch (NumberFormatException e) {
                leadInfo.DownPayment = 0.0;
            }
        }
        leadInfo.LeadId = String.valueOf(UUID.randomUUID());

        leadInfo.submissionDate = new Date(System.currentTimeMillis());

        return leadInfo;
    }

    /**
     * Returns the token after the first space, so "date 14:05" gives "14:05". Empty text, or a
     * date alone with no space, gives "".
     */
    private String getAppointmentTime() {
        String dateTime = txtAppointmentTime.getText().toString();

        if (AppUtils.isStringNullOrEmpty(dateTime)) return "";

        String[] splittedDateTime = dateTime.split(" ");
        if (splittedDateTime.length < 2) return "";
        String time = splittedDateTime[1];
        return time;
    }

    /**
     * Parses the whole field text with a day-month-year hour:minute pattern in the default locale
     * and time zone. Text without a time, or empty text, fails to parse and gives null, so an
     * appointment date is only sent together with a time.
     */
    private Date getAppointmentDate() {
        String strDate = txtAppointmentTime.getText().toString();
        SimpleDateFormat sfd = new SimpleDateFormat("dd-M-yyyy HH:mm");

        try {
            Date date = sfd.parse(strDate);
            return date;
        } catch (ParseException p) {
            return null;
        }
    }

    /**
     * Set only by the confirmation dialog's "Yes", so the next onBackPressed goes through to the
     * default behaviour.
     */
    private boolean exitLead = false;

    @Override
    public void onBackPressed() {
        // An unsubmitted form asks for confirmation first, while a submitted lead leaves directly.
        if (!isLeadSubmitted) {
            if (!exitLead) confirmExitWithoutSaving();
            else super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private void confirmExitWithoutSaving() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LeadActivity.this);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitLead = true;
                // Calling onBackPressed again with exitLead now true reaches the superclass and
                // leaves the screen.
                onBackPressed();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setTitle("Warning");
        builder.setMessage("Leaving this screen will lost the data you entered manually.\nAre you sure you want to go back?");
        builder.show();
    }

    public void resetDateTime(View view) {
        // Clearing the text fires the appointment watcher when it is attached, so the lead type is
        // recomputed and a VIP-Lead drops back to P-Lead, E-Lead or Lead.
        txtAppointmentTime.setText("");
    }

    /**
     * This is time and date picker stuff
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        /**
         * Static adapter set through setAppointmnetDateTime before the dialog is shown, and taken
         * again from the activity in onCreateDialog. onTimeSet uses it.
         */
        static AppointmnetDateTime appointmnetDateTime;


        public static void setAppointmnetDateTime(AppointmnetDateTime appointmentDTime) {
            appointmnetDateTime = appointmentDTime;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (getActivity() instanceof LeadActivity) {
                appointmnetDateTime = ((LeadActivity) getActivity()).appointmnetDateTime;
            }
            final Calendar c = Calendar.getInstance();

            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            String datetime = appointmnetDateTime.getTime();

            // Starts from the current time. If the field holds a full date and time that parses,
            // its hour and minute are used instead. Date-only text fails to parse and keeps the
            // current time.
            if (!datetime.equals("") && datetime.split(" ").length > 0) {
                SimpleDateFormat sfd = new SimpleDateFormat("dd-M-yyyy HH:mm");

                try {
                    Date date = sfd.parse(datetime);
                    hour = date.getHours();
                    minute = date.getMinutes();

                } catch (ParseException p) {

                }
            }

            // The dialog uses the device's 12- or 24-hour setting, but onTimeSet always receives
            // hourOfDay from 0 to 23.
            return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            // Appends a space and the hour and minute, each passed through AppUtils.getTimeFormat,
            // to the date part of the field text, replacing any earlier time. After a date has
            // been set this gives the "date time" shape.
            String timeStr = "" + appointmnetDateTime.getTime().split(" ")[0] + " " + AppUtils.getTimeFormat(hourOfDay) + ":" + AppUtils.getTimeFormat(minute);
            appointmnetDateTime.setTime(timeStr);
        }

    }

    /**
     * Date dialog that reads and writes the appointment field only through its static adapter. It
     * opens on the date already in the field when there is one, otherwise on today. Days before
     * the current moment cannot be chosen.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        static AppointmnetDateTime appointmnetDateTime;

        public static void setAppointmnetDateTime(AppointmnetDateTime appointmentDTime) {
            appointmnetDateTime = appointmentDTime;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (getActivity() instanceof LeadActivity) {
                appointmnetDateTime = ((LeadActivity) getActivity()).appointmnetDateTime;
            }
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            String dateTime = appointmnetDateTime.getTime();
            Log.d("____Lead_Activity__", "DATE_TIME: " + dateTime);
            if (!dateTime.equals("")) {
                String[] splittedDateTime = dateTime.split(" ");

                Log.d("____Lead_Activity__", "DATE: " + splittedDateTime[0]);
                // Field text shaped "day-month-year time" gives three date parts. The one-based
                // month becomes the picker's zero-based month, so "03" gives 2, and a "0" stays 0.
                // Any other shape keeps today's date.
                String[] splittedDate = splittedDateTime[0].split("-");

                if (splittedDate.length == 3) {
                    year = Integer.parseInt(splittedDate[2]);
                    month = Integer.parseInt(splittedDate[1]) == 0 ? 0 : Integer.parseInt(splittedDate[1]) - 1;
                    day = Integer.parseInt(splittedDate[0]);
                }

                Log.d("____Lead_Activity__", String.format("Day: %s, Month: %s, Year: %s", day, month, year));
            }

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            dialog.getDatePicker().setMinDate(System.currentTimeMillis());
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Replaces the whole text with day-month-year, dropping any time already there. The
            // picker's zero-based month is turned back to one-based.
            appointmnetDateTime.setTime(AppUtils.getTimeFormat(day) + "-" + AppUtils.getTimeFormat(month + 1) + "-" + year);
        }
    }

    /**
     * Sets DatePickerFragment's static adapter, while showDatePDialog sets TimePickerFragment's.
     * The click handler calls both methods before either dialog is built, so each fragment has its
     * adapter in time. Both fragments share the single adapter of this activity.
     */
    public void showTimePDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();

        DatePickerFragment.setAppointmnetDateTime(appointmnetDateTime);

        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    public void showDatePDialog(View v) {
        DialogFragment datePickerFragment = new DatePickerFragment();
        TimePickerFragment.setAppointmnetDateTime(appointmnetDateTime);

        datePickerFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Bridge between the static picker fragments and this activity's appointment field. getTime
     * returns the full field text and setTime replaces it.
     */
    interface AppointmnetDateTime {
        public String getTime();

        public void setTime(String time);
    }
}
