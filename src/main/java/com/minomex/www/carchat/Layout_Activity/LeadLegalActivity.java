/*
 * Shows and edits a lead form for one chat and hands it to a LeadController for storing and
 * submitting. The form covers subscriber, department, category, contact fields, an appointment, a
 * vehicle of interest, a trade-in and a payment method. onCreate binds the views, reads the chat
 * id, builds the controller with the chat id and the app's auth token, fills the dropdowns, then
 * calls controller.init and prefills the form. getCurrentLeadState copies every field back into
 * the controller's LeadInfo_V2; the submit menu item, each confirmation dialog and the back button
 * use it. A label holding the lead type is recomputed by showLeadType whenever category, email,
 * phone or appointment changes. The appointment field is filled by a date picker and a time
 * picker, both reaching the field through the AppointmentDateTime adapter.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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

import androidx.annotation.NonNull;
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
import com.minomex.www.carchat.Models._Enum._LeadType;
import com.minomex.www.carchat.Models._Enum._PaymentMethod;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the ILeadView for LeadController: the controller reports results back through the
 * overridden view methods, such as dialogs, loading, stored-lead loading and navigation.
 */
public class LeadLegalActivity extends AppCompatActivity implements ILeadView {
    private LeadController leadController;
    private static final String TAG = LeadLegalActivity.class.getSimpleName();
    /**
     * Current payment choice. The payment spinner listener and loadStoredLead keep it up to date,
     * and getCurrentLeadState copies it into the lead; it starts as None.
     */
    private _PaymentMethod paymentMethod = _PaymentMethod.None;

    /**
     * Set by showLoading and cleared to null by hideLoading once the dialog is dismissed.
     */
    private ProgressDialog progressDialog;
    /**
     * Exists only between onStart and onStop; both event handlers below forward to it.
     */
    private ViewOperation viewOperation;

    @BindView(R.id.scrollView) ScrollView scrollView;
    @BindView(R.id.leadSubscriberspinner) MaterialSpinner ddlLeadSubscriber;
    @BindView(R.id.leadDeptSpinner) MaterialSpinner ddlLeadDepartment;
    @BindView(R.id.leadCategorySpinner) MaterialSpinner ddlLeadCategory;
    @BindView(R.id.txtSubject) EditText txtSubject;
    @BindView(R.id.txtNotes) EditText txtNotes;
    @BindView(R.id.txtVisitorName) EditText txtVisitorName;
    @BindView(R.id.txtEmail) EditText txtEmail;
    @BindView(R.id.txtPhone) EditText txtPhone;
    @BindView(R.id.txtPhone2) EditText txtPhone2;
    @BindView(R.id.txtZip) EditText txtZipOrPC;
    @BindView(R.id.autoScheduleInterestEditText) EditText txtAppointmentTime;
    @BindView(R.id.clearAppointmentTimeIconImageView) ImageView clearAppointmentTimeButton;
    @BindView(R.id.interestInSpinner) MaterialSpinner ddlInterestedIn;
    @BindView(R.id.txtVehicle_Ch) EditText txtVehicleType;
    @BindView(R.id.pcState) MaterialSpinner ddlVehicleState;
    @BindView(R.id.vehicleMake) EditText txtVehicleMake;
    @BindView(R.id.vehicleModel) EditText txtVehicleModel;
    @BindView(R.id.vehicleYear)EditText txtVehicleYear;
    @BindView(R.id.vehicleVIN) EditText txtVehicleVin;
    @BindView(R.id.vehicleStock) EditText txtVehicleStock;
    @BindView(R.id.vehicleTradeMake) EditText txtTradeInMake;
    @BindView(R.id.vehicleTradeModel)EditText txtTradeInModel;
    @BindView(R.id.vehicleTradeYear) EditText txtTradeInYear;
    @BindView(R.id.vehicleTradeType) EditText txtTradeInType;
    @BindView(R.id.vehicleOdo) EditText txtOdo;
    @BindView(R.id.vehicleOdoSpinner) MaterialSpinner ddlVehicleOdo;
    @BindView(R.id.paymentTypeSpinner)MaterialSpinner ddlPaymentType;
    @BindView(R.id.vehicleDown) EditText txtDownPayment;

    @BindView(R.id.mSuggestionSpinner_email_pc) MaterialSpinner suggestion_email;
    @BindView(R.id.mSuggestionSpinner_phone_pc) MaterialSpinner suggestion_phone;
    @BindView(R.id.mSuggestionSpinner_phone2_pc) MaterialSpinner suggestion_phone2;

    @BindView(R.id.txtLeadInfo) TextView txtLeadInfo;

    @BindView(R.id.tool_bar_event) Toolbar mToolbar;

    /**
     * Chat the lead belongs to. It is read from the intent or saved state and is needed by the
     * controller and by the department lookup.
     */
    private String chatID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lead_legal);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(LeadLegalActivity.this.getResources().getString(R.string.title_lead));
        }


        // The tabs must exist before any field inside the tab contents is filled.
        tabSetup();

        // chatID has to be set before the controller is created and before setDropdownInitials
        // looks up departments by it.
        loadBundleData(savedInstanceState);
        initInputs();

        // The controller is built with the chat id, the auth token and this activity as its view.
        String auth = CWApplication.getInstance().getAuthToken();
        leadController = new LeadController(this.chatID, auth, this);
        // Runs after the controller exists, because the subscriber, email and phone lists come
        // from it.
        setDropdownInitials();
        leadController.init();
        // Runs after controller.init so the lead info it reads is the one the controller has
        // prepared.
        initData();
        // Asks for focus on the root view, so focus is not left on the first input field.
        findViewById(R.id.root_view).requestFocus();
        // Posted so the scroll runs after the layout pass, when the scroll view knows its content
        // height.
        scrollView.post(this::scrollToTop);

    }


    private void scrollToTop() {
        scrollView.fullScroll(View.FOCUS_UP);
    }


    /**
     * Adds three tabs, each showing one of the tab1, tab2 or tab3 content views, then restyles
     * every tab title as bold, centred and not forced to upper case.
     */
    private void tabSetup()
    {
        TabHost tabHost = (TabHost)this.findViewById(R.id.tab_host);
        tabHost.setup();

        TabHost.TabSpec tab = tabHost.newTabSpec("Vehicle of Interest");
        tab.setContent(R.id.tab1);
        tab.setIndicator("Vehicle of Interest");
        tabHost.addTab(tab);

        TabHost.TabSpec tab2 = tabHost.newTabSpec("Trade In");
        tab2.setContent(R.id.tab2);
        tab2.setIndicator("Trade In");
        tabHost.addTab(tab2);

        TabHost.TabSpec tab3 = tabHost.newTabSpec("Payment Type");
        tab3.setContent(R.id.tab3);
        tab3.setIndicator("Payment Type");
        tabHost.addTab(tab3);

        int tabCount = tabHost.getTabWidget().getTabCount();

        for (int i=0; i<tabCount; i++){
            // Takes the title TextView from inside each tab indicator by the platform id
            // android.R.id.title.
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setAllCaps(false);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setGravity(Gravity.CENTER);
        }
    }

    private void initInputs() {
        // The email watcher only recomputes the lead type, so it is also used for the appointment
        // field.
        this.txtEmail.addTextChangedListener(txtChangeWatcherEmail);
        // One watcher instance serves both phone fields; it reformats the number and recomputes
        // the lead type.
        this.txtPhone.addTextChangedListener(phoneControlW);
        this.txtPhone2.addTextChangedListener(phoneControlW);
        txtAppointmentTime.addTextChangedListener(txtChangeWatcherEmail);

        // The time dialog is shown first and the date dialog second, so the date dialog lies on
        // top. The user picks the date, which replaces the field text, and then the time, which is
        // appended to that date.
        txtAppointmentTime.setOnClickListener(view -> {
            showTimePDialog(view);
            showDatePDialog(view);
        });
    }

    /**
     * Locks the form once the lead has been sent: every input control bound above is disabled,
     * including the suggestion spinners and the clear-appointment button, and a toast says so.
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
     * Fills every dropdown and wires its listener. Departments come from the subscriber data,
     * fixed lists come from string-array resources, and subscribers, emails and phones come from
     * the controller. An empty email or phone list is replaced by a single "No suggestion
     * available" entry.
     */
    private void setDropdownInitials(){

        String[] allDeptList = getLegalDepartments();
        String [] arr_leadCategory = LeadLegalActivity.this.getResources().getStringArray(R.array.lead_category);
        String [] arr_vehicleState = LeadLegalActivity.this.getResources().getStringArray(R.array.vehicle_state);
        String [] arr_odo = LeadLegalActivity.this.getResources().getStringArray(R.array.vehicle_odo);
        String [] arr_intrestedIn = LeadLegalActivity.this.getResources().getStringArray(R.array.interested_in);
        String [] arr_paymentType = LeadLegalActivity.this.getResources().getStringArray(R.array.payment_method);
        String[] subscriberNames = leadController.getSubscribers();
        String[] email = leadController.getEmails().toArray(new String[0]);
        String[] phones = leadController.getPhoneNumbers().toArray(new String[0]);
        if(email.length == 0){
            email = new String[]{"No suggestion available"};
        }
        if(phones.length==0){
            phones = new String[]{"No suggestion available"};
        }


        this.ddlLeadDepartment.setItems(allDeptList);
        this.ddlLeadCategory.setItems(arr_leadCategory);
        this.ddlVehicleState.setItems(arr_vehicleState);
        this.ddlVehicleOdo.setItems(arr_odo);
        this.ddlInterestedIn.setItems(arr_intrestedIn);
        this.ddlPaymentType.setItems(arr_paymentType);

        this.ddlLeadSubscriber.setItems(subscriberNames);
        // Preselects the subscriber at the index the controller gives for the user's own
        // subscriber.
        ddlLeadSubscriber.setSelectedIndex(leadController.getIndexOfOwnSubscriber());
        this.suggestion_email.setItems(email);

        this.suggestion_phone.setItems(phones);
        this.suggestion_phone2.setItems(phones);


        // Choosing "Query" sets the label directly; any other category recomputes it from the
        // contact and appointment fields.
        this.ddlLeadCategory.setOnItemSelectedListener((view, position, id, item) -> {
            if("Query".equals(item.toString())){
                txtLeadInfo.setText("Query");
            }
            else showLeadType();
        });

        // The down payment field stays hidden until Finance is picked.
        txtDownPayment.setEnabled(false);
        txtDownPayment.setVisibility(View.GONE);

        // The cases match the display strings of the payment_method array. A label not listed here
        // leaves paymentMethod and the field unchanged, except that every selection first clears
        // the down payment text.
        ddlPaymentType.setOnItemSelectedListener((view, position, id, item) -> {
            txtDownPayment.setText("");
            String selectedPaymentMethod = item.toString();
            switch (selectedPaymentMethod){
                case "Select Payment Method":
                    paymentMethod = _PaymentMethod.None;
                    txtDownPayment.setEnabled(false);
                    txtDownPayment.setVisibility(View.GONE);
                    break;
                case "Cash":
                    paymentMethod = _PaymentMethod.Cash;
                    txtDownPayment.setEnabled(false);
                    txtDownPayment.setVisibility(View.GONE);
                    break;
                case "Finance":
                    paymentMethod = _PaymentMethod.Finance;
                    txtDownPayment.setEnabled(true);
                    txtDownPayment.setVisibility(View.VISIBLE);
                    break;
            }
        });

        // Copies the picked suggestion into the field. Setting the phone fields also fires the
        // phone watcher, which reformats the text once more.
        suggestion_email.setOnItemSelectedListener((view, position, id, item) -> {
            this.txtEmail.setText(item.toString());
        });

        suggestion_phone.setOnItemSelectedListener((view, position, id, item) -> {
            this.txtPhone.setText(AppUtils.formatPhoneNumber(item.toString()));
        });

        suggestion_phone2.setOnItemSelectedListener((view, position, id, item) -> {
            this.txtPhone2.setText(AppUtils.formatPhoneNumber(item.toString()));
        });

    }

    /**
     * Reads the ongoing chat for chatID, then the subscriber it started with, and returns that
     * subscriber's departments. When the subscriber is unknown or has no departments, it returns
     * the single entry "No department found". The ongoing chat data is used without a null check.
     */
    private String[] getLegalDepartments() {
        ChatStorageHelper chatStorageHelper = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
        OnGoingChatData ongoingChatData = chatStorageHelper.getOngoingChatData(chatID);
        SubscriberStorage subscriberStorage = (SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER);
        SubscriberData subscriberData = subscriberStorage.getSubscriberData(ongoingChatData.startChatResponse.subscriberId);
        if(subscriberData != null){
            ArrayList<String> departments = subscriberData.departments;
            if(departments != null && departments.size() > 0){
                return subscriberData.departments.toArray(new String[0]);
            }
            else return new String[]{"No department found"};
        }
        else return new String[]{"No department found"};
    }

    /**
     * Prefills only the visitor name, and only when it is non-empty, then sets the lead type label
     * from the fields as they stand.
     */
    private void initData() {
        LeadInfo_V2 leadInfo = leadController.getLeadInfo();

        String VisitorName = leadInfo.VisitorName;
        if (!AppUtils.isStringNullOrEmpty(VisitorName)) {
            txtVisitorName.setText(VisitorName);
        }

        showLeadType();

    }





    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a modal progress dialog that the user cannot cancel; hideLoading closes it.
     */
    @Override
    public void showLoading(String message) {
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





    /**
     * Fills the form from a saved lead, then locks it when the controller says the lead was
     * already submitted. Null department or lead type leave those spinners as they were.
     */
    @Override
    public void loadStoredLead(LeadInfo_V2 lead, boolean isLeadSubmitted) {
        ddlLeadSubscriber.setText(leadController.getSubscriberName(lead.SubscriberId));


        if(lead.Department != null){
            this.ddlLeadDepartment.setText(lead.Department);
        }
        if(lead.LeadType !=null){
            ddlLeadCategory.setText(lead.LeadType.getDescription());
        }
        txtSubject.setText(lead.Subject);
        txtNotes.setText(lead.Notes);
        txtVisitorName.setText(lead.VisitorName);
        txtEmail.setText(lead.EmailId);
        txtPhone.setText(AppUtils.formatPhoneNumber(lead.PhoneNumber));
        txtPhone2.setText(AppUtils.formatPhoneNumber(lead.Phone_2));
        txtZipOrPC.setText(lead.ZipOrPc);
        Date appointmentDate = lead.AppointmentDate;
        Calendar a =Calendar.getInstance();
        if (appointmentDate != null) {
            a.setTime(appointmentDate);
            int month = a.get(Calendar.MONTH);
            int day = a.get(Calendar.DATE);
            int year = a.get(Calendar.YEAR);
            // Calendar months are zero-based; the field shows them one-based
            String dateTime = AppUtils.getTimeFormat(day) + "-" + AppUtils.getTimeFormat(month + 1) + "-" + AppUtils.getTimeFormat(year);
            String timeString = lead.AppointmentTime;
            txtAppointmentTime.setText(dateTime + " " + timeString);
        }
        String interested = lead.Interest;
        // An empty interest selects the first entry, which getCurrentLeadState reads back as empty
        // when its text is "Select".
        if(AppUtils.isStringNullOrEmpty(interested)) {
            ddlInterestedIn.setSelectedIndex(0);
        }
        else this.ddlInterestedIn.setText(interested);

        String vehicleState = lead.VhState;

        if(AppUtils.isStringNullOrEmpty(vehicleState)){
            // This placeholder contains "Select", so getCurrentLeadState saves it back as an empty
            // state.
            ddlVehicleState.setText("Select New/Used");

        }
        else ddlVehicleState.setText(vehicleState);


        txtVehicleMake.setText(lead.Make);
        txtVehicleModel.setText(lead.Model);
        txtVehicleYear.setText(lead.Year);
        txtVehicleType.setText(lead.Type);
        txtVehicleVin.setText(lead.VIN);
        txtVehicleStock.setText(lead.Stock);
        txtTradeInMake.setText(lead.TradeIn_Make);
        txtTradeInModel.setText(lead.TradeIn_Model);
        txtTradeInYear.setText(lead.TradeIn_Year);
        txtTradeInType.setText(lead.TradeIn_Type);

        // Split the stored odometer value into its number and its unit
        String odo = lead.TradeIn_Odo_Km_Or_Miles;
        if (odo != null) {
            // Splits at each place where a digit is followed by a non-digit. "12000km" gives
            // "12000" and "km". A unit alone gives one part and only the unit spinner is set.
            // "12,000km" gives three parts and leaves both fields unchanged.
            String[] split = odo.split("(?<=\\d)(?=\\D)");
            if (split.length == 1) {
                ddlVehicleOdo.setText(split[0]);
            }
            else if(split.length == 2){
                txtOdo.setText(split[0]);
                ddlVehicleOdo.setText(split[1]);
            }
        }

        // Restores both the field and the spinner, and shows the down payment only for Finance,
        // the same rule the spinner listener applies.
        _PaymentMethod paymentMethod = lead.PaymentMethod;
        if (paymentMethod != null) {
            this.paymentMethod = paymentMethod;
            ddlPaymentType.setText(paymentMethod.getDescription());
            boolean isFinance = paymentMethod == _PaymentMethod.Finance;
            txtDownPayment.setEnabled(isFinance);
            txtDownPayment.setVisibility(isFinance ? View.VISIBLE : View.GONE);
        }
        // String.valueOf writes the number in its decimal form, so an amount of 500 shows as
        // "500.0"; it is set even when the field stays hidden.
        txtDownPayment.setText(String.valueOf(lead.DownPayment));

        showLeadType();

        if (isLeadSubmitted) {
            disableAllInput();
        }


    }

    /**
     * EventBus subscribers delivered on the main thread; both hand the event to viewOperation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract iSignalRResultContract) {
        viewOperation.processSignalRDataForView(iSignalRResultContract);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String s) {
        viewOperation.generalEvent(s);
    }


    /**
     * Works out the label text. "Query" category gives "Query". Otherwise it starts at "Lead" and
     * each later check overrides the earlier one: email gives E-Lead, phone gives P-Lead, an
     * appointment gives VIP-Lead. With email and phone filled but no appointment, the result is
     * "P-Lead".
     */
    private void showLeadType() {
        String leadType = "Query";

        if (!ddlLeadCategory.getText().toString().equals("Query")) {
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
            // This branch has no body, so a plain "Lead" is left as it is.
            if(leadType.equals("Lead")) {

            }
        }
        txtLeadInfo.setText(leadType);
    }



    /**
     * On a fresh start, chatID comes from the intent extra "chatID"; a missing extra gives null,
     * and no extras at all gives "". On re-creation it comes from the saved state and stays unset
     * if the key is absent.
     */
    private void loadBundleData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                this.chatID = "";
            } else {
                this.chatID = extras.getString("chatID");
            }
        } else {
            Serializable data = savedInstanceState.getSerializable("chatID");
            if (data != null) {
                this.chatID = (String) data;
            }
        }
    }



    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key loadBundleData reads when the activity is re-created.
        outState.putString("chatID", chatID);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lead_action, menu);
        return true;
    }

    /**
     * Home goes through onBackPressed, so the draft is stored. Submit hands the current form to
     * the controller to start submission. Every item reports itself handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if(id == R.id.lead_submit){
            LeadInfo_V2 currentLeadState = getCurrentLeadState();
            leadController.initSubmitLead(currentLeadState);
        }


        return true;
    }

    /**
     * Raised by the controller when the email needs confirming. Yes builds the lead again from the
     * form and lets the controller carry on; No only closes the dialog.
     */
    @Override
    public void showEmailNotMatchConfirmationDialog() {
        AlertDialog.Builder warningDialog = new AlertDialog.Builder( this);
        warningDialog.setTitle("Confirm Email");
        warningDialog.setMessage("Email not provided by visitor.\nWould you like to continue?");

        warningDialog.setPositiveButton("Yes", makeValidationConfirmationHandlerE());

        warningDialog.setNegativeButton("No", (dialog, id) -> dialog.dismiss());
        warningDialog.show();
    }

    @NonNull
    private DialogInterface.OnClickListener makeValidationConfirmationHandlerE() {
        return (dialog, id) -> {
            dialog.dismiss();
            leadController.continueOnEmailConfirmation(getCurrentLeadState());
        };
    }

    /**
     * Same flow as the email dialog, but for the phone number, continuing through
     * continueOnPhoneConfirmation.
     */
    @Override
    public void showPhoneNotMatchConfirmationDialog() {
        AlertDialog.Builder warningDialog = new AlertDialog.Builder( this);
        warningDialog.setTitle("Confirm Phone");
        warningDialog.setMessage("Phone number not provided by visitor.\nWould you like to continue?");

        warningDialog.setPositiveButton("Yes", makeValidationConfirmationHandlerPh());

        warningDialog.setNegativeButton("No", (dialog, id) -> dialog.dismiss());
        warningDialog.show();
    }

    @NonNull
    private DialogInterface.OnClickListener makeValidationConfirmationHandlerPh() {
        return (dialog, id) -> {
            dialog.dismiss();
            leadController.continueOnPhoneConfirmation(getCurrentLeadState());
        };
    }

    /**
     * Both answers submit the lead; they differ only in the IsApplicableForLeadToRing flag set on
     * the freshly built lead.
     */
    public void showLeadToRingConfirmationDialog(String message) {
        AlertDialog.Builder warningDialog = new AlertDialog.Builder(this);
        warningDialog.setTitle("Confirm Submit Lead To Ring");
        warningDialog.setMessage(message);
        warningDialog.setPositiveButton("Yes", (dialog, id) -> {
            LeadInfo_V2 currentLeadState = getCurrentLeadState();
            currentLeadState.IsApplicableForLeadToRing = true;
            leadController.submitLeadToServer(currentLeadState);
        });

        warningDialog.setNegativeButton("No", (dialog, id) -> {
            LeadInfo_V2 currentLeadState = getCurrentLeadState();
            currentLeadState.IsApplicableForLeadToRing = false;
            leadController.submitLeadToServer(currentLeadState);
        });
        warningDialog.show();
    }

    @Override
    public void navigateToChatScreen() {
        gotoChatScreen();
    }

    /**
     * Yes either submits at once or, when lead-to-ring applies, first asks the lead-to-ring
     * question with its own message; No cancels the submission.
     */
    @Override
    public void showDuplicationOfLeadWarning(String message, boolean isLeadToRing, String leadToRingMessage) {
        AlertDialog.Builder warningDialog = new AlertDialog.Builder(this);
        warningDialog.setTitle("Confirm Submit Lead");
        warningDialog.setMessage(message);
        warningDialog.setPositiveButton("Yes", (dialog, id) -> {
            dialog.dismiss();

            if(!isLeadToRing) {
                leadController.submitLeadToServer(getCurrentLeadState());
            }
            else
                showLeadToRingConfirmationDialog(leadToRingMessage);

        });

        warningDialog.setNegativeButton("No", (dialog, id) -> dialog.dismiss());
        warningDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Created fresh on each start and unregistered on stop, matching the span in which the
        // event handlers forward to it.
        viewOperation = new ViewOperation(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewOperation.unregister();
    }

    /**
     * Returns to MainV2Activity in chat mode. CLEAR_TOP removes the activities above an existing
     * instance, and this screen finishes.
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
        // The form is kept as a draft only while the lead is unsent; after submission nothing is
        // stored on the way out.
        if (!leadController.isLeadSubmitted) {
            LeadInfo_V2 inputLead = getCurrentLeadState();
            leadController.storeLeadCurrentState(inputLead);
        }
        super.onBackPressed();

    }



    /**
     * Writes every form value into the lead object from the controller and returns it. Placeholder
     * spinner text becomes empty, the lead type label becomes an enum, and the appointment text is
     * parsed by the controller. Each call also gives the lead a new random LeadId and a submission
     * date of now.
     */
    private LeadInfo_V2 getCurrentLeadState() {
        LeadInfo_V2 leadInfo = leadController.getLeadInfo();


        String subscriberName = this.ddlLeadSubscriber.getText().toString();
        leadInfo.SubscriberId =leadController.getSubscriberID(subscriberName);

        leadInfo.Department = ddlLeadDepartment.getText().toString();



        // "Lead", or any other unlisted label, stays as _LeadType.None.
        _LeadType leadType = _LeadType.None;
        switch (txtLeadInfo.getText().toString()) {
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
        leadInfo.VisitorName = (txtVisitorName.getText().toString());
        leadInfo.EmailId = txtEmail.getText().toString();
        leadInfo.PhoneNumber = txtPhone.getText().toString();
        leadInfo.Phone_2 = txtPhone2.getText().toString();
        leadInfo.ZipOrPc = txtZipOrPC.getText().toString();

        // Cleared first so a previous value does not survive if the controller's parsing fails to
        // set one.
        leadInfo.AppointmentDate = null;
        String auto_schedule = txtAppointmentTime.getText().toString().trim();
        leadInfo.AppointmentTime = leadController.getAppointmentTime(auto_schedule);
        leadInfo.AppointmentDate = leadController.getAppointmentDate(auto_schedule);

        String interest = this.ddlInterestedIn.getText().toString().equals("Select")?"": ddlInterestedIn.getText().toString();
        leadInfo.Interest =interest;

        // Uses contains rather than equals, so any placeholder with "Select" in it, such as
        // "Select New/Used", is stored as empty.
        String vehicleState = this.ddlVehicleState.getText().toString().contains("Select") ? "" : ddlVehicleState.getText().toString();
        leadInfo.VhState = vehicleState;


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
        // With no number typed the unit is dropped too. Otherwise number and unit are joined with
        // no space, "12000" and "km" giving "12000km", which loadStoredLead splits apart again.
        if(txtOdo.getText().toString().trim().equals("")){
            leadInfo.TradeIn_Odo_Km_Or_Miles = "";
        }
        else {
            leadInfo.TradeIn_Odo_Km_Or_Miles = txtOdo.getText().toString() + ddlVehicleOdo.getText().toString();
        }
        leadInfo.PaymentMethod = paymentMethod;
        leadInfo.DownPayment = 0d;
        String downPayment = txtDownPayment.getText().toString();
        if (!AppUtils.isStringNullOrEmpty(downPayment)) {
            // A down payment that is not a valid number is stored as 0.
            try {
                leadInfo.DownPayment = Double.valueOf(downPayment);
            } catch (NumberFormatException e) {
                leadInfo.DownPayment = 0d;
            }
        }

        leadInfo.LeadId = String.valueOf(UUID.randomUUID());
        leadInfo.submissionDate = new Date(System.currentTimeMillis());
        return leadInfo;
    }


    /**
     * Clears the appointment text; its watcher then recomputes the lead type, so a VIP-Lead falls
     * back to what email and phone give.
     */
    public void resetDateTime(View view){
        txtAppointmentTime.setText("");
    }




    /**
     * Turns a 24-hour time into 12-hour text: hour 14 becomes 2 PM, 12 stays 12 PM, 0 becomes 12
     * AM, and 1 to 11 stay AM.
     */
    private static String getTimeAMP(int hourOfDay, int minute) {
        if (hourOfDay > 12) {
            return AppUtils.getTimeFormat(hourOfDay - 12) + ":" + AppUtils.getTimeFormat(minute) + " PM";
        } else if (hourOfDay == 12) {
            return "12:" + AppUtils.getTimeFormat(minute) + " PM";
        } else if (hourOfDay == 0) {
            return "12:" + AppUtils.getTimeFormat(minute) + " AM";
        } else {
            return AppUtils.getTimeFormat(hourOfDay) + ":" + AppUtils.getTimeFormat(minute) + " AM";
        }
    }

    /**
     * Before showing the time dialog this sets the date fragment's static target; the time
     * fragment refreshes its own target from the host when its dialog is created.
     */
    public void showTimePDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        DatePickerFragment.setAppointmentDateTime(appointmentDateTime);
        newFragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Mirrors showTimePDialog: it sets the time fragment's target and shows the date dialog, whose
     * fragment takes its own target from the host.
     */
    public void showDatePDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        TimePickerFragment.setAppointmentDateTime(appointmentDateTime);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }



    /**
     * Gives both picker fragments read and write access to the appointment field's text without
     * passing the view to them.
     */
    private final AppointmentDateTime appointmentDateTime = new AppointmentDateTime() {
        @Override
        public String getTime() {
            return txtAppointmentTime.getText().toString();
        }

        @Override
        public void setTime(String time) {
            txtAppointmentTime.setText(time);
        }
    };


    /**
     * The callback target is static, and it is taken again from the host activity each time the
     * dialog is created, so a recreated dialog writes to the current field.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        /**
         * Shared by every instance of this fragment, so the last value set wins.
         */
        static AppointmentDateTime appointmentDateTime;

        public static void setAppointmentDateTime(AppointmentDateTime appointmentDateTime) {
            TimePickerFragment.appointmentDateTime = appointmentDateTime;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Skipped when the host is another activity, leaving the previously set static target
            // in use.
            if (getActivity() instanceof LeadLegalActivity) {
                appointmentDateTime = ((LeadLegalActivity) getActivity()).appointmentDateTime;
            }

            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // Existing appointment text, if any, overrides the current-time defaults.
            String s = appointmentDateTime.getTime();
            if (!s.equals("")) {
                String[] split = s.split(" ");
                if (split.length > 0) {
                    // Reads text like "05-03-2024 02:30 PM" or, written in 24-hour form,
                    // "05-03-2024 14:30". A date alone fails to parse, and the picker then keeps
                    // the current time.
                    SimpleDateFormat sdf = new SimpleDateFormat(split.length > 2 ? "dd-M-yyyy hh:mm a" : "dd-M-yyyy HH:mm");
                    try {
                        Date date = sdf.parse(s);

                        hour = date.getHours();
                        minute = date.getMinutes();
                    } catch (ParseException e) {
                    }
                }
            }


            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        /**
         * Appends the time to the date part of the field, normally the date just set by
         * DatePickerFragment.
         */
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // The date part before the first space is kept and any old time after it is dropped,
            // so picking again replaces the time. For hour 14 and minute 30 the text gets 14:30 in
            // 24-hour mode or 2:30 PM otherwise, each part passed through AppUtils.getTimeFormat.
            // On an empty field the result starts with a space and has no date.
            if (DateFormat.is24HourFormat(getActivity())) {
                String text = appointmentDateTime.getTime().split(" ")[0];
                appointmentDateTime.setTime(text + " " + AppUtils.getTimeFormat(hourOfDay) + ":" + AppUtils.getTimeFormat(minute));
            } else {
                String text = appointmentDateTime.getTime().split(" ")[0];
                appointmentDateTime.setTime(text + " " + getTimeAMP(hourOfDay, minute));
            }
        }
    }


    /**
     * Date half of the appointment picker; like TimePickerFragment, it keeps a static target that
     * is taken again from the host when the dialog is created.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        static AppointmentDateTime appointmentDateTime;

        public static void setAppointmentDateTime(AppointmentDateTime appointmentDateTime) {
            DatePickerFragment.appointmentDateTime = appointmentDateTime;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (getActivity() instanceof LeadLegalActivity) {
                appointmentDateTime = ((LeadLegalActivity) getActivity()).appointmentDateTime;
            }
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Reads the date part as day-month-year split on hyphens, so "05-03-2024" opens the
            // picker on 5 March 2024 with month index 2. A month of 0 is kept as 0 rather than
            // becoming -1.
            String DATE_TIME = appointmentDateTime.getTime();
            Log.d(TAG, "DATE_TIME: " + DATE_TIME);
            if (!DATE_TIME.equals("")) {
                String[] split = DATE_TIME.split(" ");
                Log.d(TAG, "DATE: " + split[0]);
                String[] date = split[0].split("-");
                if (date.length == 3) {
                    year = Integer.parseInt(date[2]);
                    month = Integer.parseInt(date[1]) == 0 ? 0 : Integer.parseInt(date[1]) - 1;
                    day = Integer.parseInt(date[0]);
                }
                Log.d(TAG, String.format("Day: %s, Month: %s, Year: %s", day, month, year));
            }

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

            DatePicker datePicker = dialog.getDatePicker();
            // Past days cannot be picked; the earliest selectable day is today.
            datePicker.setMinDate(System.currentTimeMillis());


            return dialog;
        }

        /**
         * Replaces the whole field with the date alone, so any earlier time is dropped until the
         * time picker appends one. Picker month 2, day 5, year 2024 gives the day, 3 and 2024
         * joined with hyphens.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            appointmentDateTime.setTime(AppUtils.getTimeFormat(day) + "-" + AppUtils.getTimeFormat(month + 1) + "-" + year);
        }
    }


    /**
     * Read and write access to the appointment text, so the static fragments do not hold the view.
     */
    interface AppointmentDateTime {
        String getTime();

        void setTime(String time);
    }


    /**
     * Attached to both the email and the appointment fields; it only recomputes the lead type on
     * each change.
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
     * Shared by both phone fields, so the isEditing flag is shared too. Each change recomputes the
     * lead type and then reformats the whole text.
     */
    TextWatcher phoneControlW = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            showLeadType();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Guards against re-entry caused by the replace below
            if(isEditing) return;
            isEditing = true;
            // Hyphens are stripped first so the formatter always gets the text without them.
            // Replacing the text fires this watcher again, where the flag ends the nested call.
            String s = AppUtils.formatPhoneNumber(editable.toString().replace("-",""));
            editable.replace(0, editable.length(), s);
            isEditing=false;
        }

        boolean isEditing;
    };

    /**
     * This overload of the view callback has no behaviour here; the form is filled through the
     * LeadInfo_V2 overload.
     */
    @Override
    public void loadStoredLead(ServicesProLead lead, boolean isLeadSubmitted) {

    }
}
