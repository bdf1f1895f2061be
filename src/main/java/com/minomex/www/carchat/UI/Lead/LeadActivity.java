/*
 * Lets an agent fill in, save and submit a lead form tied to one chat, with dropdowns, contact
 * fields, an appointment date and time, and three tabs for the vehicle of interest, trade-in and
 * payment. onCreate reads the chat id and builds a LeadController from it and the app's auth
 * token. It then fills the dropdowns and suggestion lists from that controller and pre-fills
 * contact fields from its lead info. Text watchers recompute a lead-type label whenever email,
 * phone or appointment text changes, and getCurrentLeadState turns the form and that label into a
 * LeadInfo_V2 for submitting or for storing on back navigation. Confirmation dialogs rebuild the
 * lead from the form when confirmed and hand it back to the controller. Two nested dialog
 * fragments write the appointment field through a shared callback, the date first and the time
 * appended after it.
 */
package com.minomex.www.carchat.UI.Lead;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Models.Lead.LeadInfo;
import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;
import com.minomex.www.carchat.Models.Lead.ServicesProLead;
import com.minomex.www.carchat.Models._Enum._LeadType;
import com.minomex.www.carchat.Models._Enum._PaymentMethod;
import com.minomex.www.carchat.UI.Main.MainV2Activity;
import com.minomex.www.carchat.Utils.AppUtils;
import com.chatlead.servicespro.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ILeadView and hands itself to the LeadController as that view in onCreate, so the
 * controller's results come back through the overridden methods below.
 */
public class LeadActivity extends AppCompatActivity implements ILeadView {

    private static final String TAG = "LeadActivity";
    /**
     * Built in onCreate once chatID is known; it supplies subscriber, suggestion and lead data and
     * takes the built lead for storing and submitting.
     */
    private LeadController leadController;
    /**
     * Read from the launching intent or from restored state, and written back in
     * onSaveInstanceState under the same "chatID" key.
     */
    private String chatID;
    /**
     * Replaced on every onStart and unregistered on every onStop; both bus handlers call into it,
     * so they rely on it having been set by a start.
     */
    private ViewOperation viewOperation;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.ddl_lead_subscriber)
    MaterialSpinner ddlLeadSubscriber;
    @BindView(R.id.ddl_lead_department)
    MaterialSpinner ddlLeadDepartment;
    @BindView(R.id.ddl_lead_category)
    MaterialSpinner ddlLeadCategory;
    @BindView(R.id.txt_subject)
    EditText txtSubject;
    @BindView(R.id.txt_notes)
    EditText txtNotes;
    @BindView(R.id.txt_visitor_name)
    EditText txtVisitorName;
    @BindView(R.id.txt_email)
    EditText txtEmail;
    @BindView(R.id.txt_phone)
    EditText txtPhone;
    @BindView(R.id.txt_phone2)
    EditText txtPhone2;
    @BindView(R.id.txt_zw)
    EditText txtZipOrPC;
    @BindView(R.id.txt_appointmentTime)
    EditText txtAppointmentTime;
    @BindView(R.id.clear_appointmentTime)
    ImageView clearAppointmentTimeButton;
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
    @BindView(R.id.txt_tm_make)
    EditText txtTradeInMake;
    @BindView(R.id.txt_trade_in_model)
    EditText txtTradeInModel;
    @BindView(R.id.txt_trade_in_year)
    EditText txtTradeInYear;
    @BindView(R.id.txt_trade_in_type)
    EditText txtTradeInType;
    @BindView(R.id.txt_odo)
    EditText txtOdo;
    @BindView(R.id.ddl_vehicle_odo)
    MaterialSpinner ddlVehicleOdo;

    @BindView(R.id.ddl_payment_type)
    MaterialSpinner ddlPaymentType;
    @BindView(R.id.txt_down_payment)
    EditText txtDownPayment;
    @BindView(R.id.txt_lead_info)
    TextView txtLeadInfo;
    @BindView(R.id.suggestion_email)
    MaterialSpinner suggestion_email;
    @BindView(R.id.suggestion_phone)
    MaterialSpinner suggestion_phone;
    @BindView(R.id.suggestion_phone2)
    MaterialSpinner suggestion_phone2;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Set by showLoading and set back to null by hideLoading after dismissing, so a second
     * hideLoading call does nothing.
     */
    private ProgressDialog progressDialog;
    /**
     * Follows the payment spinner through setDownPaymentItem, and getCurrentLeadState copies this
     * value into the lead instead of reading the spinner text; it starts as None to match the
     * placeholder choice.
     */
    private _PaymentMethod paymentMethod = _PaymentMethod.None;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lead);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.title_lead));
        tabSetup();
        // chatID has to be read before the controller is constructed a few lines below, since it
        // is passed to it.
        loadBundleData(savedInstanceState);
        // Watchers are attached before initData fills fields, so pre-filled phone text also goes
        // through the formatting watcher.
        initInputs();

        // The auth token comes from the application object and goes to the controller together
        // with the chat id.
        String token = CWApplication.getInstance().getAuthToken();
        leadController = new LeadController(chatID, token, this);
        // Runs only after the controller exists, because the subscriber list, the own-subscriber
        // index and the email and phone suggestions all come from it.
        setDropdownInitials();
        leadController.init();
        initData();

        // Focus moves to the root view so no input field holds it when the screen opens.
        findViewById(R.id.root_view).requestFocus();

        // Posted instead of run at once so the scroll is applied after the pending layout, when
        // the scroll view has its content.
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
     * Registers three tabs whose tag and label text are the same, each showing one content panel,
     * then restyles every tab title as bold, mixed-case text.
     */
    private void tabSetup() {
        TabHost host = (TabHost) findViewById(R.id.tab_host);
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
            tv.setGravity(0x11);
        }
    }

    /**
     * Both phone fields share one watcher instance, and the appointment field reuses the email
     * watcher, so an edit in any of these fields reruns showLeadType.
     */
    private void initInputs() {
        txtEmail.addTextChangedListener(txtChangeWatcherEmail);

        txtPhone.addTextChangedListener(phoneControlW);
        txtPhone2.addTextChangedListener(phoneControlW);

        txtAppointmentTime.addTextChangedListener(txtChangeWatcherEmail);
        txtAppointmentTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pickers are opened together; onDateSet overwrites the whole field with a
                // date and onTimeSet appends a time to whatever date the field holds, so the time
                // has to be set after the date for the field to end up with both.
                showTimePDialog(v);
                showDatePDialog(v);
            }
        });

    }

    /**
     * Locks every dropdown, text field, suggestion list and the appointment clear button, then
     * tells the user why; loadStoredLead calls it last so the stored values are already in place.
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
        clearAppointmentTimeButton.setEnabled(false);
        ddlInterestedIn.setEnabled(false);
        ddlVehicleState.setEnabled(false);
        txtVehicleMake.setEnabled(false);
        txtVehicleModel.setEnabled(false);
        txtTradeInModel.setEnabled(false);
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
        suggestion_phone2.setEnabled(false);

        showMessage("Lead already submitted for this chat");
    }

    /**
     * Fills each dropdown from string-array resources or from the controller, preselects the
     * agent's own subscriber, and then wires the listeners.
     */
    private void setDropdownInitials() {
        String[] department = getResources().getStringArray(R.array.lead_department);
        String[] category = getResources().getStringArray(R.array.lead_category);
        String[] v_state = getResources().getStringArray(R.array.vehicle_state);
        String[] v_odo = getResources().getStringArray(R.array.vehicle_odo);
        String[] interested_in = getResources().getStringArray(R.array.interested_in);
        String[] paymentMethod = getResources().getStringArray(R.array.payment_method);

        String[] subscribers = leadController.getSubscribers();

        String[] _e = leadController.getEmails().toArray(new String[0]);
        String[] _p = leadController.getPhoneNumbers().toArray(new String[0]);

        // An empty suggestion list is replaced by a single placeholder entry, so these spinners
        // never hold zero items; picking it copies that placeholder text into the field through
        // the listener.
        if (_e.length == 0)
            _e = new String[]{"No suggestion available"};

        if (_p.length == 0)
            _p = new String[]{"No suggestion available"};

        ddlLeadDepartment.setItems(department);
        ddlLeadCategory.setItems(category);
        ddlVehicleState.setItems(v_state);
        ddlVehicleOdo.setItems(v_odo);
        ddlInterestedIn.setItems(interested_in);
        ddlPaymentType.setItems(paymentMethod);
        ddlLeadSubscriber.setItems(subscribers);

        // The agent's own subscriber is preselected at the index the controller reports.
        int idx = leadController.getIndexOfOwnSubscriber();
        ddlLeadSubscriber.setSelectedIndex(idx);

        suggestion_email.setItems(_e);
        suggestion_phone.setItems(_p);
        suggestion_phone2.setItems(_p);

        // Listeners are attached only after all items and the subscriber index are in place.
        eventHandling();

        // With exactly two phone suggestions the second phone spinner starts on the second number;
        // an empty list has already become one placeholder, so it never reaches this case.
        if (_p.length == 2)
            suggestion_phone2.setSelectedIndex(1);
    }

    /**
     * Connects the category, payment, vehicle-state and suggestion spinners to the fields they
     * control, and keeps the down payment box hidden until a finance choice shows it.
     */
    private void eventHandling() {
        ddlLeadCategory.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                String cat = item.toString();

                // Choosing "Query" sets the label directly; any other category defers to
                // showLeadType, which picks a lead kind from the filled contact fields.
                switch (cat) {
                    case "Query":
                        txtLeadInfo.setText("Query");
                        break;
                    default:
                        showLeadType();
                }
            }
        });

        //init Down payment
        txtDownPayment.setEnabled(false);
        // The box starts hidden and disabled, matching the None payment method the activity starts
        // with.
        txtDownPayment.setVisibility(View.GONE);

        ddlPaymentType.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Each new payment choice clears any down payment typed for the earlier one.
                txtDownPayment.setText("");
                setDownPaymentItem(item.toString());
            }
        });

        ddlVehicleState.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Any change of the new/used state wipes the six vehicle fields before they are
                // enabled or disabled.
                clearVehicleInfo();
                setVehicleStateSys(item.toString());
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
                // Suggested numbers go through AppUtils.formatPhoneNumber before being shown, and
                // the phone watcher then runs again on the text that was set.
                txtPhone.setText(AppUtils.formatPhoneNumber(item.toString()));
            }
        });

        suggestion_phone2.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                txtPhone2.setText(AppUtils.formatPhoneNumber(item.toString()));
            }
        });
    }

    /**
     * Maps the payment spinner text to paymentMethod and shows the down payment box only for
     * "Finance"; text other than the three listed cases leaves both the method and the box as they
     * were.
     */
    private void setDownPaymentItem(String option) {
        switch (option) {
            case "Cash": {
                paymentMethod = _PaymentMethod.Cash;
                txtDownPayment.setEnabled(false);
                txtDownPayment.setVisibility(View.GONE);
                break;
            }
            case "Finance": {
                paymentMethod = _PaymentMethod.Finance;
                txtDownPayment.setEnabled(true);
                txtDownPayment.setVisibility(View.VISIBLE);
                break;
            }
            case "Select Payment Method": {
                paymentMethod = _PaymentMethod.None;
                txtDownPayment.setEnabled(false);
                txtDownPayment.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Compared in lower case, so the placeholder "Select New/Used" in any casing disables the
     * vehicle fields and every other state enables them.
     */
    private void setVehicleStateSys(String vState) {
        if (vState.toLowerCase().equals("select new/used"))
            setVInterestInput(false);
        else
            setVInterestInput(true);
    }

    /**
     * Only the vehicle-of-interest fields are cleared; trade-in and odometer fields keep their
     * text.
     */
    private void clearVehicleInfo() {
        txtVehicleMake.setText("");
        txtVehicleModel.setText("");
        txtVehicleYear.setText("");
        txtVehicleType.setText("");
        txtVehicleVin.setText("");
        txtVehicleStock.setText("");
    }

    private void setVInterestInput(boolean enable) {
        txtVehicleMake.setEnabled(enable);
        txtVehicleModel.setEnabled(enable);
        txtVehicleYear.setEnabled(enable);
        txtVehicleType.setEnabled(enable);
        txtVehicleVin.setEnabled(enable);
        txtVehicleStock.setEnabled(enable);
    }

    /**
     * Later checks override earlier ones, so the label keeps the strongest contact signal:
     * appointment over phone over email over plain "Lead". For example, an email and a phone with
     * no appointment give "P-Lead", an email alone gives "E-Lead", and a "Query" category always
     * gives "Query" whatever the fields hold.
     */
    private void showLeadType() {
        String category = ddlLeadCategory.getText().toString();
        String Ltype = "Query";

        if (!category.equals("Query")) {
            //lead subscription
            Ltype = "Lead";
            Ltype = !txtEmail.getText().toString().equals("") ? "E-Lead" : Ltype;
            Ltype = !txtPhone.getText().toString().equals("") ? "P-Lead" : Ltype;
            Ltype = !txtAppointmentTime.getText().toString().equals("") ? "VIP-Lead" : Ltype;

            if (Ltype.equals("Lead")) {
                //TODO Validate
            }
        }

        // getCurrentLeadState reads this label back to choose the lead type, so these text values
        // must match the cases there.
        txtLeadInfo.setText(Ltype);
    }

    /**
     * Despite the name, it is also attached to the appointment field; it only recomputes the lead
     * label on each change.
     */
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

    /**
     * Shared by both phone fields; it recomputes the label on each change and rewrites the text in
     * formatted form afterwards.
     */
    TextWatcher phoneControlW = new TextWatcher() {
        // guards against re-entry while the formatted text is written back
        boolean isEditing;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            showLeadType();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Writing the formatted text back with s.replace fires this method again for the same
            // field; the flag makes that nested call return at once.
            if (isEditing)
                return;
            isEditing = true;
            // Dashes are stripped first so text that is already formatted is formatted again from
            // its undashed form instead of carrying its old dashes in.
            String phTxt = s.toString().replace("-", "");
            String formattedPhone = AppUtils.formatPhoneNumber(phTxt);
            s.replace(0, s.length(), formattedPhone);
            isEditing = false;
        }
    };

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading(String message) {
        // A fresh non-cancelable dialog is made on each call, so the user cannot dismiss it; only
        // hideLoading closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing when no dialog is showing; otherwise it dismisses the dialog and drops the
        // reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void loadStoredLead(ServicesProLead data, boolean isDisableAllInput) {
        //do nothing
    }

    /**
     * Copies a stored lead back into the form field by field, turning stored values into the
     * spinner and field text the form uses, then recomputes the label and optionally locks the
     * form.
     */
    @Override
    public void loadStoredLead(LeadInfo_V2 data, boolean isDisableAllInput) {

        // The stored id is turned back into a display name because the subscriber spinner holds
        // names.
        ddlLeadSubscriber.setText(leadController.getSubscriberName(data.SubscriberId));

        if (data.Department != null)
            ddlLeadDepartment.setText(data.Department);

        // A missing lead type is read as a query.
        String Ltype = "Query";
        if (data.LeadType != null)
            Ltype = data.LeadType.getDescription();

        // A query with a non-empty subject selects category index 1; every other case, including a
        // null subject, selects index 0.
        if (Ltype.equals("Query") && data.Subject != null) {
            if (!data.Subject.equals(""))
                //if has subject then it is lead not query, set to diff index in ddlCat
                ddlLeadCategory.setSelectedIndex(1);
            else
                //it is plain query, reset to normal
                ddlLeadCategory.setSelectedIndex(0);
        } else
            ddlLeadCategory.setSelectedIndex(0);

        txtSubject.setText(data.Subject);
        txtNotes.setText(data.Notes);

        txtVisitorName.setText(data.VisitorName);
        txtEmail.setText(data.EmailId);
        txtPhone.setText(AppUtils.formatPhoneNumber(data.PhoneNumber));
        txtPhone2.setText(AppUtils.formatPhoneNumber(data.Phone_2));
        txtZipOrPC.setText(data.ZipOrPc);

        // The field is rebuilt as day-month-year, a space, then the stored time text, which is the
        // shape both pickers read back.
        Date apmDate = data.AppointmentDate;
        Calendar calendar = Calendar.getInstance();

        if (apmDate != null) {
            calendar.setTime(apmDate);

            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int year = calendar.get(Calendar.YEAR);

            // Calendar months are zero-based, the displayed date is not
            String dateStr = AppUtils.getTimeFormat(day) + "-" + AppUtils.getTimeFormat(month + 1) + "-" + AppUtils.getTimeFormat(year);
            String timeStr = data.AppointmentTime;
            txtAppointmentTime.setText(dateStr + " " + timeStr);
        }

        String interest = data.Interest;
        // An empty or null interest falls back to the first item instead of setting blank text.
        if (AppUtils.isStringNullOrEmpty(interest))
            ddlInterestedIn.setSelectedIndex(0);
        else
            ddlInterestedIn.setText(interest);

        String vState = data.VhState;
        // A missing state is shown as the placeholder, which setVehicleStateSys then treats as
        // disabled.
        if (vState == null || vState.equals(""))
            vState = "Select New/Used";

        ddlVehicleState.setText(vState);
        // Called directly so the vehicle fields are enabled or disabled to match the stored state
        // before the stored values are written into them.
        setVehicleStateSys(vState);

        txtVehicleMake.setText(data.Make);
        txtVehicleModel.setText(data.Model);
        txtVehicleYear.setText(data.Year);
        txtVehicleType.setText(data.Type);
        txtVehicleVin.setText(data.VIN);
        txtVehicleStock.setText(data.Stock);

        txtTradeInMake.setText(data.TradeIn_Make);
        txtTradeInModel.setText(data.TradeIn_Model);
        txtTradeInYear.setText(data.TradeIn_Year);
        txtTradeInType.setText(data.TradeIn_Type);
        String odo = data.TradeIn_Odo_Km_Or_Miles;

        if (odo != null) {
            // split the number from its unit
            String[] vOdo = odo.split("(?<=\\d)(?=\\D)");

            // The split falls between a digit and a following non-digit, so "12000Km" gives
            // "12000" and "Km" and fills both the number and the unit, while "12000" gives one
            // part that goes to the unit spinner, which is then reset to its first item. Text with
            // more boundaries, such as "12,000Km", gives three parts and neither branch runs.
            if (vOdo.length == 1) {
                ddlVehicleOdo.setText(vOdo[0]);
                ddlVehicleOdo.setSelectedIndex(0);
            } else if (vOdo.length == 2) {
                txtOdo.setText(vOdo[0]);
                ddlVehicleOdo.setText(vOdo[1]);
            }
        }

        // A null method, or one described as "None", shows the placeholder, and setDownPaymentItem
        // then sets paymentMethod and the box to match the shown text.
        String payMethod = "Select Payment Method";
        if (data.PaymentMethod != null && !data.PaymentMethod.getDescription().equals("None"))
            payMethod = data.PaymentMethod.getDescription();

        ddlPaymentType.setText(payMethod);
        setDownPaymentItem(payMethod);
        // Written after setDownPaymentItem, which does not clear the text, so the stored amount
        // stays in the box whether or not the box is visible.
        txtDownPayment.setText(String.valueOf(data.DownPayment));

        // Run once all fields are set, since the label depends on the category, email, phone and
        // appointment together.
        showLeadType();

        if (isDisableAllInput)
            disableAllInput();
    }

    /**
     * Pre-fills email, phone and visitor name from the controller's lead info, skipping null or
     * empty values so they do not blank the fields.
     */
    private void initData() {
        LeadInfo leadInfo = leadController.getLeadInfo();

        String email = leadInfo.EmailId;
        if (!AppUtils.isStringNullOrEmpty(email))
            txtEmail.setText(email);

        String phone = leadInfo.PhoneNumber;
        if (!AppUtils.isStringNullOrEmpty(phone))
            txtPhone.setText(AppUtils.formatPhoneNumber(phone));

        String visitorName = leadInfo.VisitorName;
        if (!AppUtils.isStringNullOrEmpty(visitorName))
            txtVisitorName.setText(visitorName);

        showLeadType();
    }

    /**
     * Common event from signalR and GUI
     *
     * @param response Contract for data sent from signalR or GUI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract response) {
        viewOperation.processSignalRDataForView(response);
    }

    /**
     * Plain string events from the bus are handed to viewOperation on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String m) {
        viewOperation.generalEvent(m);
    }

    /**
     * A fresh start reads chatID from the launching intent and uses an empty string when there are
     * no extras; extras without the key give null. A restore reads the saved value and leaves
     * chatID unset if it is absent.
     */
    private void loadBundleData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null)
                chatID = "";
            else
                chatID = extras.getString("chatID");
        } else {
            Serializable s = savedInstanceState.getSerializable("chatID");
            if (s != null)
                chatID = (String) s;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("chatID", chatID);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lead_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so the menu event counts as handled for all ids.
        int id = item.getItemId();
        switch (id) {
            case R.id.lead_submit:
                // Submit builds the lead from the form as it stands now and hands it to the
                // controller's submit flow.
                LeadInfo_V2 currentState = getCurrentLeadState();
                leadController.initSubmitLead(currentState);
                break;
            case android.R.id.home:
                // The toolbar up arrow takes the same path as the back key, including storing an
                // unsubmitted lead.
                this.onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Shows a Yes/No prompt about the email; Yes rebuilds the lead from the form at click time and
     * resumes the controller's flow, while No only closes the dialog.
     */
    @Override
    public void showEmailNotMatchConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LeadActivity.this);
        builder.setTitle("Confirm Email");
        builder.setMessage("Email not provided by visitor.\nWould you like to continue?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //Proceed
                LeadInfo_V2 leadInfo = getCurrentLeadState();
                leadController.continueOnEmailConfirmation(leadInfo);
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //do not process further
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Same flow as the email prompt, but resuming through the controller's phone confirmation
     * step.
     */
    @Override
    public void showPhoneNotMatchConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LeadActivity.this);
        builder.setTitle("Confirm Phone");
        builder.setMessage("Phone number not provided by visitor.\nWould you like to continue?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //Proceed
                LeadInfo_V2 leadInfo = getCurrentLeadState();
                leadController.continueOnPhoneConfirmation(leadInfo);
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //do not process further
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Both buttons submit the lead; the choice only sets IsApplicableForLeadToRing, true for Yes
     * and false for No, on a lead rebuilt from the form at click time.
     */
    public void showLeadToRingConfirmationDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LeadActivity.this);
        builder.setTitle("Confirm Submit Lead To Ring");
        builder.setMessage(message);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //Proceed
                LeadInfo_V2 leadInfo = getCurrentLeadState();
                leadInfo.IsApplicableForLeadToRing = true;
                leadController.submitLeadToServer(leadInfo);
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //submit without lead to ring
                LeadInfo_V2 leadInfo = getCurrentLeadState();
                leadInfo.IsApplicableForLeadToRing = false;
                leadController.submitLeadToServer(leadInfo);
            }
        });
        builder.show();
    }

    @Override
    public void navigateToChatScreen() {
        gotoChatScreen();
    }

    /**
     * Yes submits directly when lead-to-ring does not apply, or else opens the lead-to-ring
     * prompt, which submits either way; No stops without submitting.
     */
    @Override
    public void showDuplicationOfLeadWarning(String message, boolean isLeadToRing, String leadToRingMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Submit Lead");
        builder.setMessage(message);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!isLeadToRing)
                    leadController.submitLeadToServer(getCurrentLeadState());
                else
                    showLeadToRingConfirmationDialog(leadToRingMessage);
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //do not process further
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new ViewOperation is built on each start to pair with the unregister call in onStop.
        viewOperation = new ViewOperation(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewOperation.unregister();
    }

    /**
     * Opens the main screen in chat mode; FLAG_ACTIVITY_CLEAR_TOP closes activities above an
     * existing main screen in the task, and finish removes this one.
     */
    private void gotoChatScreen() {
        Intent intent = new Intent(this, MainV2Activity.class);
        intent.putExtra("isChatMode", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // An unsubmitted lead is handed to the controller as it stands before leaving; once
        // submitted, nothing is stored.
        if (!leadController.isLeadSubmitted) {
            LeadInfo_V2 leadInfo = getCurrentLeadState();
            leadController.storeLeadCurrentState(leadInfo);
        }
        super.onBackPressed();
    }

    /**
     * Writes every field into the lead object obtained from the controller and returns it; each
     * call also sets a new random LeadId and the current time as submissionDate, so two calls give
     * two different ids.
     */
    private LeadInfo_V2 getCurrentLeadState() {
        LeadInfo_V2 leadInfo = leadController.getLeadInfo();

        String subscriberName = ddlLeadSubscriber.getText().toString();
        leadInfo.SubscriberId = leadController.getSubscriberID(subscriberName);

        leadInfo.Department = ddlLeadDepartment.getText().toString();

        _LeadType leadType = _LeadType.None;

        // The label text picks the enum value; "Lead" and any other text not listed leave the type
        // as None.
        String lType = txtLeadInfo.getText().toString();
        switch (lType) {

            case "Query":
                leadType = _LeadType.Query;
                break;
            case "E-Lead":
                leadType = _LeadType.Elead;
                break;
            case "P-Lead":
                leadType = _LeadType.Plead;
                break;
            case "VIP-Lead":
                leadType = _LeadType.VIPlead;
                break;
        }

        leadInfo.LeadType = leadType;

        leadInfo.Subject = txtSubject.getText().toString();
        leadInfo.Notes = txtNotes.getText().toString();

        leadInfo.VisitorName = txtVisitorName.getText().toString();
        leadInfo.EmailId = txtEmail.getText().toString();
        leadInfo.PhoneNumber = txtPhone.getText().toString();
        leadInfo.Phone_2 = txtPhone2.getText().toString();

        leadInfo.ZipOrPc = txtZipOrPC.getText().toString();

        leadInfo.AppointmentDate = null;
        // Time and date are both parsed by the controller from the same trimmed appointment text.
        leadInfo.AppointmentTime = leadController.getAppointmentTime(txtAppointmentTime.getText().toString().trim());
        leadInfo.AppointmentDate = leadController.getAppointmentDate(txtAppointmentTime.getText().toString().trim());

        // Placeholder choices are stored as empty strings: the interest only when it reads exactly
        // "Select", the state whenever its text contains "Select".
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

        // An odometer reading is stored as number then unit with no separator, for example "12000"
        // and "Km" give "12000Km", the shape loadStoredLead splits; a blank number stores an empty
        // string and drops the unit.
        if (txtOdo.getText().toString().trim().equals(""))
            leadInfo.TradeIn_Odo_Km_Or_Miles = "";
        else
            leadInfo.TradeIn_Odo_Km_Or_Miles = txtOdo.getText().toString() + ddlVehicleOdo.getText().toString();

        leadInfo.PaymentMethod = paymentMethod;
        leadInfo.DownPayment = 0;

        String down = txtDownPayment.getText().toString();

        // An empty field, or text that is not a number, leaves DownPayment at 0.
        if (!AppUtils.isStringNullOrEmpty(down)) {
            try {
                leadInfo.DownPayment = Double.valueOf(down);
            } catch (NumberFormatException e) {
                // keep 0
            }
        }

        leadInfo.LeadId = String.valueOf(UUID.randomUUID());
        leadInfo.submissionDate = new Date(System.currentTimeMillis());

        return leadInfo;
    }

    //Time and Date reset
    public void resetDateTime(View v) {
        // Setting the text fires the appointment watcher, so the label is recomputed without the
        // appointment.
        txtAppointmentTime.setText("");
    }

    //Date and Time Pickers
    interface AppointmentDateTime {
        String getTime();

        void setTime(String dateTime);
    }

    /**
     * Gives the picker fragments read and write access to the appointment field only; each
     * fragment fetches it from the hosting activity in onAttach.
     */
    private AppointmentDateTime appointmentDateTime = new AppointmentDateTime() {
        @Override
        public String getTime() {
            return txtAppointmentTime.getText().toString();
        }

        @Override
        public void setTime(String dateTime) {
            txtAppointmentTime.setText(dateTime);
        }
    };

    /**
     * Each fragment sets its own callback again in onAttach, before its dialog is built.
     */
    public void showTimePDialog(View v) {
        DialogFragment newDialog = new TimePickerFragment();
        DatePickerFragment.setAppointmnetDateTime(appointmentDateTime);
        newDialog.show(getSupportFragmentManager(), "timePicker");
    }

    public void showDatePDialog(View v) {
        DialogFragment newDialog = new DatePickerFragment();
        TimePickerFragment.setAppointmnetDateTime(appointmentDateTime);
        newDialog.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Time dialog that starts from the time already in the appointment field when that text
     * parses, otherwise from now, and writes the picked time after the field's date part.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        /**
         * Static, so shared by every instance; onAttach points it at the current host's callback,
         * which keeps it current after the activity is recreated.
         */
        static AppointmentDateTime apmTime;

        public static void setAppointmnetDateTime(AppointmentDateTime t) {
            apmTime = t;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The cast requires the hosting activity to be a LeadActivity.
            setAppointmnetDateTime(((LeadActivity) context).appointmentDateTime);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            //Check if already time set by user
            String dateTime = apmTime.getTime();

            if (!dateTime.equals("")) {
                String[] _dt = dateTime.split(" ");

                if (_dt.length > 0) {
                    // HH reads hours 0 to 23, matching the HOUR_OF_DAY value onTimeSet writes.
                    // If the text does not parse, for example when it holds only a date, the
                    // picker keeps the current time.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy HH:mm");
                    Date d = null;
                    try {
                        d = sdf.parse(dateTime);
                        hour = d.getHours();
                        minute = d.getMinutes();
                    } catch (ParseException e) {
                        // if error set current time (default)
                    }
                }
            }
            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // This appends to the date part of the field, normally the date onDateSet just wrote.
            // Any earlier time in the field is replaced.
            String dateTime = apmTime.getTime().split(" ")[0];
            dateTime += " " + AppUtils.getTimeFormat(hourOfDay) + ":" + AppUtils.getTimeFormat(minute);

            apmTime.setTime(dateTime);
        }
    }

    /**
     * Date dialog that starts from the day-month-year in the appointment field when present,
     * otherwise today, and overwrites the field with the picked date.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * Shared across instances like the time fragment's, and reset from the host in onAttach.
         */
        static AppointmentDateTime apmTime;

        public static void setAppointmnetDateTime(AppointmentDateTime t) {
            apmTime = t;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            setAppointmnetDateTime(((LeadActivity) context).appointmentDateTime);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            //Check if already time set by user
            String dateTime = apmTime.getTime();

            Log.d(TAG, "DATE_TIME: " + dateTime);

            if (!dateTime.equals("")) {
                //format [DD-MM-YYYY HH:mm]
                String[] _dt = dateTime.split(" ");

                Log.d(TAG, "DATE: " + _dt[0]);

                //[0] is date
                String[] _date = _dt[0].split("-");

                // Only a three-part date is read back, as day, month counted from 1, then year: a
                // day part "05" and a month part "07" give day 5 and picker month 6, and a month
                // part of 0 stays 0 instead of becoming -1. Any other shape keeps today.
                if (_date.length == 3) {
                    year = Integer.parseInt(_date[2]);

                    month = Integer.parseInt(_date[1]) == 0 ? 0 : Integer.parseInt(_date[1]) - 1;
                    day = Integer.parseInt(_date[0]);
                }

                Log.d(TAG, String.format("Day: %s, Month: %s, Year: %s", day, month, year));
            }

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog _d = new DatePickerDialog(getActivity(), this, year, month, day);

            // Days before today cannot be picked.
            _d.getDatePicker().setMinDate(System.currentTimeMillis());

            return _d;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            //Format Date [dd-MM-yyyy]
            String date = AppUtils.getTimeFormat(day) + "-" + AppUtils.getTimeFormat(month + 1) + "-" + year;

            // Any time already in the field is dropped here, so the time picker has to run
            // afterwards to add one back.
            apmTime.setTime(date);
        }
    }

}
