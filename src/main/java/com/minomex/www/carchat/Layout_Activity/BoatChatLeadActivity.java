/*
 * A form screen that records a sales lead for one chat, split into three tabs for item details,
 * trade-in and payment. onCreate binds the views, reads the chat id, and builds a LeadController
 * with the auth token and this activity as its ILeadView. It then fills the spinners from
 * resources and controller data, starts the controller and prefills contact fields. The controller
 * drives submission by calling back into the view methods for loading, confirmation dialogs,
 * stored-lead display and navigation, and the dialogs that continue a submission rebuild the lead
 * from the widgets through getCurrentLeadState. The lead-type label is recomputed from category,
 * email, phone and appointment text as they change. Two picker fragments edit the appointment text
 * through the AppointmentDateTime callback.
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
import android.view.MenuInflater;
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
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ILeadView so the LeadController built in onCreate can push messages, dialogs, stored
 * data and navigation back into this screen.
 */
public class BoatChatLeadActivity extends AppCompatActivity implements ILeadView
{
    /**
     * Used as the log tag by DatePickerFragment, which reads it through the enclosing class.
     */
    private static final String TAG = "BoatChatLeadActivity";
    @BindView (R.id.mToolbar)
    Toolbar mToolbar;
    @BindView (R.id.ddlLeadSubscriber)
    MaterialSpinner ddlLeadSubscriber;
    @BindView (R.id.ddlLeadDepartment)
    MaterialSpinner ddlLeadDepartment;
    @BindView (R.id.ddlLeadCategory)
    MaterialSpinner ddlLeadCategory;
    @BindView (R.id.ddlVehicleState)
    MaterialSpinner ddlVehicleState;
    @BindView (R.id.ddlInterestedIn)
    MaterialSpinner ddlInterestedIn;
    @BindView (R.id.ddlVehicleOdo)
    MaterialSpinner ddlVehicleOdo;
    @BindView (R.id.ddlPaymentType)
    MaterialSpinner ddlPaymentType;
    /**
     * These three spinners list contact values from the controller; picking an entry copies it
     * into the matching text field.
     */
    @BindView(R.id.suggestion_email)
    MaterialSpinner suggestion_email;
    @BindView(R.id.suggestion_phone)
    MaterialSpinner suggestion_phone;
    @BindView(R.id.suggestion_phone2)
    MaterialSpinner suggestion_phone2;
    @BindView (R.id.txtSubject)
    EditText txtSubject;
    @BindView (R.id.txtNotes)
    EditText txtNotes;
    @BindView (R.id.txtVisitorName)
    EditText txtVisitorName;
    @BindView (R.id.txtEmail)
    EditText txtEmail;
    @BindView (R.id.txtPhone)
    EditText txtPhone;
    @BindView (R.id.txtPhone2)
    EditText txtPhone2;
    @BindView (R.id.txtZipOrPC)
    EditText txtZipOrPC;
    @BindView (R.id.txtAppointmentTime)
    EditText txtAppointmentTime;
    @BindView (R.id.clearAppointmentTimeButton)
    ImageView clearAppointmentTimeButton;
    @BindView (R.id.txtVehicleMake)
    EditText txtVehicleMake;
    @BindView (R.id.txtVehicleModel)
    EditText txtVehicleModel;
    @BindView (R.id.txtVehicleYear)
    EditText txtVehicleYear;
    @BindView (R.id.txtVehicleType)
    EditText txtVehicleType;
    @BindView (R.id.txtVehicleVin)
    EditText txtVehicleVin;
    @BindView (R.id.txtVehicleStock)
    EditText txtVehicleStock;
    @BindView (R.id.txtTradeInMake)
    EditText txtTradeInMake;
    @BindView (R.id.txtTradeInModel)
    EditText txtTradeInModel;
    @BindView (R.id.txtTradeInYear)
    EditText txtTradeInYear;
    @BindView (R.id.txtTradeInType)
    EditText txtTradeInType;
    @BindView (R.id.txtOdo)
    EditText txtOdo;
    @BindView (R.id.txtDownPayment)
    EditText txtDownPayment;
    /**
     * Display label for the computed lead type; getCurrentLeadState reads this text back, so it
     * also acts as stored state.
     */
    @BindView (R.id.txtLeadInfo)
    TextView txtLeadInfo;
    @BindView (R.id.scrollView)
    ScrollView scrollView;
    /**
     * Created in onCreate only after loadBundleData has set chatID, since the id is passed to its
     * constructor.
     */
    private LeadController leadController;
    /**
     * Set by showLoading and cleared by hideLoading once dismissed.
     */
    private ProgressDialog progressDialog;
    /**
     * Changed only by setDownPaymentItem and copied into the lead by getCurrentLeadState; it stays
     * None until a payment label is chosen or loaded.
     */
    private _PaymentMethod paymentMethod = _PaymentMethod.None;

    /**
     * Gives both picker fragments read and write access to the appointment field's text, which has
     * the form day-month-year optionally followed by a space and hours:minutes.
     */
    private AppointmentDateTime appointmentDateTime = new AppointmentDateTime()
    {
        @Override
        public String getTime()
        {
            return txtAppointmentTime.getText().toString();
        }

        @Override
        public void setTime(String timeString)
        {
            txtAppointmentTime.setText(timeString);
        }
    };

    /**
     * Chat id from the launching intent or the saved state; it is "" when the intent has no
     * extras.
     */
    private String chatID;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boat_chat_lead);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.title_lead));
        tabSetup();
        // Must run before the controller is built because the controller receives chatID.
        loadBundleData(savedInstanceState);
        initInputs();

        String authToken = CWApplication.getInstance().getAuthToken();
        leadController = new LeadController(chatID, authToken, this);
        // Needs leadController for the subscriber list and contact suggestions, so it runs after
        // the constructor; init is called only once every spinner has its items and listeners.
        setDropdownInitials();
        leadController.init();
        // Runs after leadController.init(), so a non-empty value from the controller replaces
        // whatever the field held at that point, while empty values leave the field alone.
        initData();

        // The root view takes focus so no input field grabs it on open.
        View rootView = findViewById(R.id.root_view);
        rootView.requestFocus();
        // Posting defers the scroll to a later turn of the message loop, after the views have been
        // laid out, so fullScroll has a real height to work with.
        scrollView.post(new Runnable()
        {
            public void run()
            {
                scrollToTop();
            }
        });
    }

    private void scrollToTop()
    {
        scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Builds three tabs whose tags equal their labels and whose content views come from the
     * layout, then styles each tab title.
     */
    private void tabSetup()
    {
        TabHost.TabSpec spec1,spec2,spec3;
        TabHost tabs = findViewById(R.id.tab_host);
        tabs.setup();

        spec1= tabs.newTabSpec("Boat Details");
        spec1.setContent(R.id.tab1);
        spec1.setIndicator("Boat Details");

        spec2=tabs.newTabSpec("Trade In");
        spec2.setContent(R.id.tab2);
        spec2.setIndicator("Trade In");

        spec3=tabs.newTabSpec("Payment Type");
        spec3.setContent(R.id.tab3);
        spec3.setIndicator("Payment Type");

        tabs.addTab(spec1);
        tabs.addTab(spec2);
        tabs.addTab(spec3);
        // Each default tab indicator holds its label in a TextView with android.R.id.title; the
        // loop makes it mixed-case, bold and centred.
        int tabCount = tabs.getTabWidget().getTabCount();
        for (int k = 0; k < tabCount; k++)
        {
            TextView tv = tabs.getTabWidget().getChildAt(k).findViewById(android.R.id.title);
            tv.setAllCaps(false);
            tv.setTypeface(null, Typeface.BOLD);
            tv.setGravity(Gravity.CENTER);
        }


    }

    /**
     * Attaches watchers so the lead type is recomputed whenever email, phone, second phone or
     * appointment text changes; the phone watcher also reformats the number.
     */
    private void initInputs()
    {
        txtEmail.addTextChangedListener(txtChangeWatcherEmail);
        txtPhone.addTextChangedListener(phoneControlW);
        txtPhone2.addTextChangedListener(phoneControlW);
        txtAppointmentTime.addTextChangedListener(txtChangeWatcherEmail);

        txtAppointmentTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The date dialog is shown last, so it sits on top and is answered first;
                // onTimeSet only writes when a date part is already in the field.
                showTimePDialog(view);
                showDatePDialog(view);
            }
        });
    }

    /**
     * Turns off every input, including the suggestion spinners and the clear button, and tells the
     * user through a toast that the lead for this chat is already submitted.
     */
    @Override
    public void disableAllInput()
    {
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
     * Loads fixed choices from string-array resources and dynamic ones from the controller, then
     * wires the listeners that keep dependent fields in step.
     */
    private void setDropdownInitials()
    {
        String[] departmentArray = getResources().getStringArray(R.array.lead_department);
        String[] categoryArray = getResources().getStringArray(R.array.lead_category);
        String[] stateArray = getResources().getStringArray(R.array.vehicle_state);
        String[] odoArray = getResources().getStringArray(R.array.vehicle_odo);
        String[] interestArray = getResources().getStringArray(R.array.interested_in);
        String[] paymentMethodArray = getResources().getStringArray(R.array.payment_method);
        String[] subscriberArray = leadController.getSubscribers();

        String[] emailSuggestions = leadController.getEmails().toArray(new String[0]);
        // An empty suggestion list is replaced by a one-item placeholder so the spinner always has
        // an entry to show.
        if(emailSuggestions.length==0)emailSuggestions=new String[]{"No suggestion available"};
        String[] phoneSuggestions = leadController.getPhoneNumbers().toArray(new String[0]);
        if(phoneSuggestions.length==0)phoneSuggestions=new String[]{"No suggestion available"};

        ddlLeadDepartment.setItems(departmentArray);
        ddlLeadCategory.setItems(categoryArray);
        ddlVehicleState.setItems(stateArray);
        ddlVehicleOdo.setItems(odoArray);
        ddlInterestedIn.setItems(interestArray);
        ddlPaymentType.setItems(paymentMethodArray);
        ddlLeadSubscriber.setItems(subscriberArray);
        // The controller supplies the position of the current user's own subscriber, which becomes
        // the default selection.
        ddlLeadSubscriber.setSelectedIndex(leadController.getIndexOfOwnSubscriber());
        suggestion_email.setItems(emailSuggestions);
        suggestion_phone.setItems(phoneSuggestions);
        suggestion_phone2.setItems(phoneSuggestions);

        ddlLeadCategory.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>()
        {
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item)
            {
                switch (item.toString())
                {
                    case "Query":
                        txtLeadInfo.setText("Query");
                        break;
                    default:
                        showLeadType();
                }
            }
        });

        // set payment type
        txtDownPayment.setEnabled(false);
        // The down-payment field starts hidden and disabled; only a Finance choice reveals it.
        txtDownPayment.setVisibility(View.GONE);
        ddlPaymentType.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>()
        {
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item)
            {
                // The amount is cleared on every payment change, so a value typed under Finance
                // does not carry into Cash or the placeholder.
                txtDownPayment.setText("");
                String selectedPayment = item.toString();
                setDownPaymentItem(selectedPayment);
            }
        });

        // set vehicle used / new
        ddlVehicleState.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>()
        {
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item)
            {
                // Vehicle fields are wiped before being enabled or disabled, so switching between
                // states always starts from empty fields.
                clearVehicleInfo();
                String strState = item.toString();
                setVehicleStateSys(strState);
            }
        });

        // set contact suggestions
        suggestion_email.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>()
        {
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item)
            {
                txtEmail.setText(item.toString());
            }
        });
        suggestion_phone.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>()
        {
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item)
            {
                // The formatted suggestion still passes through phoneControlW, which strips dashes
                // and formats it again.
                txtPhone.setText(AppUtils.formatPhoneNumber(item.toString()));
            }
        });
        suggestion_phone2.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>()
        {
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item)
            {
                txtPhone2.setText(AppUtils.formatPhoneNumber(item.toString()));
            }
        });
    }

    /**
     * Maps a payment label to the enum and shows the amount field only for Finance. For example
     * "Cash" sets Cash and hides the field; a label matching none of the three cases leaves both
     * paymentMethod and the field unchanged.
     */
    private void setDownPaymentItem(String selectedPayment)
    {
        switch (selectedPayment)
        {
            case "Select Payment Method":
                paymentMethod = _PaymentMethod.None;
                txtDownPayment.setEnabled(false);
                txtDownPayment.setVisibility(View.GONE);
                break;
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
        }
    }

    /**
     * The check ignores case, so the placeholder in any capitalisation disables the vehicle fields
     * and any other text enables them.
     */
    private void setVehicleStateSys(String state)
    {
        if (state.toLowerCase().equals("select new/used"))
        {
            setVInterestInput(false);
        }
        else
        {
            setVInterestInput(true);
        }
    }

    /**
     * Clears only the interested-vehicle fields; trade-in fields are untouched.
     */
    private void clearVehicleInfo()
    {
        txtVehicleMake.setText("");
        txtVehicleModel.setText("");
        txtVehicleYear.setText("");
        txtVehicleType.setText("");
        txtVehicleVin.setText("");
        txtVehicleStock.setText("");
    }

    private void setVInterestInput(boolean state)
    {
        txtVehicleMake.setEnabled(state);
        txtVehicleModel.setEnabled(state);
        txtVehicleYear.setEnabled(state);
        txtVehicleType.setEnabled(state);
        txtVehicleVin.setEnabled(state);
        txtVehicleStock.setEnabled(state);
    }

    /**
     * Only onTextChanged acts: each edit of the email or appointment text recomputes the lead-type
     * label.
     */
    TextWatcher txtChangeWatcherEmail = new TextWatcher()
    {
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            showLeadType();
        }

        public void afterTextChanged(Editable s)
        {
        }
    };

    /**
     * One instance serves both phone fields, so its isEditing flag is shared between them.
     */
    TextWatcher phoneControlW = new TextWatcher()
    {
        boolean isEditing;
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            showLeadType();
        }

        public void afterTextChanged(Editable s)
        {
            // s.replace below fires this watcher again from inside itself; the flag makes that
            // nested call return at once instead of recursing.
            if (isEditing) return; //Checking logic if editing already then returning from here
            isEditing = true;
            // Dashes are stripped so formatting starts from the raw text; typing "555-1234" hands
            // "5551234" to formatPhoneNumber. Other separators are kept.
            String num = "" + s.toString().replace("-","");
            String formatedNumber = AppUtils.formatPhoneNumber(num);
            // Replacing the whole content also fires onTextChanged, so the lead type is recomputed
            // from the formatted number.
            s.replace(0, s.length(), formatedNumber);
            isEditing = false;
        }
    };

    /**
     * Picks the label by priority, each later non-empty field overriding the earlier one:
     * appointment beats phone, which beats email. For example, a filled email and phone with no
     * appointment gives "P-Lead", and a non-Query category with all three empty stays "Lead".
     */
    private void showLeadType()
    {
        String LEAD_TYPE = "Query";
        if (!ddlLeadCategory.getText().toString().equals("Query"))
        {
            LEAD_TYPE = "Lead";
            String email = txtEmail.getText().toString();
            String phone = txtPhone.getText().toString();
            String appointment = txtAppointmentTime.getText().toString();
            if (!email.equals("")) LEAD_TYPE = "E-Lead";
            if (!phone.equals("")) LEAD_TYPE = "P-Lead";
            if (!appointment.equals("")) LEAD_TYPE = "VIP-Lead";

            if(LEAD_TYPE.equals("Lead"))
            {
            }
        }
        // getCurrentLeadState maps this text to the enum, so every label written here must match
        // one of its cases to avoid None.
        txtLeadInfo.setText(LEAD_TYPE);
    }

    @Override
    public void showMessage(String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading(String message)
    {
        // A new non-cancelable dialog is made on each call; only hideLoading closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideLoading()
    {
        // The null and isShowing checks make hideLoading a no-op when nothing is showing,
        // including a second call in a row.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * This fills the form from a stored lead. isLeadSubmitted locks the whole form after filling,
     * so the stored values stay visible.
     */
    @Override
    public void loadStoredLead(LeadInfo_V2 storedLead,boolean isLeadSubmitted)
    {
        // The stored subscriber id is turned back into the display name the spinner shows.
        String subscriberName = leadController.getSubscriberName(storedLead.SubscriberId);
        ddlLeadSubscriber.setText(subscriberName);
        String lDepartment = storedLead.Department;
        if (lDepartment != null) ddlLeadDepartment.setText(lDepartment);
        _LeadType leadType = storedLead.LeadType;
        // A missing lead type is treated as a Query.
        String lt = leadType == null ? "Query" : leadType.getDescription();

        // Position 1 is chosen for Query and position 0 for every other type, so the order of the
        // lead_category array must match.
        if(lt.equals("Query")) ddlLeadCategory.setSelectedIndex(1); else ddlLeadCategory.setSelectedIndex(0);
        txtSubject.setText(storedLead.Subject);
        txtNotes.setText(storedLead.Notes);
        txtVisitorName.setText(storedLead.VisitorName);
        txtEmail.setText(storedLead.EmailId);
        txtPhone.setText(AppUtils.formatPhoneNumber(storedLead.PhoneNumber));
        txtPhone2.setText(AppUtils.formatPhoneNumber(storedLead.Phone_2));
        txtZipOrPC.setText(storedLead.ZipOrPc);
        Date appDate = storedLead.AppointmentDate;
        // The calendar is only read when a stored date exists.
        Calendar appointmentDate = Calendar.getInstance();
        if (appDate != null)
        {
            appointmentDate.setTime(appDate);
            int month = appointmentDate.get(Calendar.MONTH);
            int date = appointmentDate.get(Calendar.DAY_OF_MONTH);
            int year = appointmentDate.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, the displayed month is not
            String dateText = AppUtils.getTimeFormat(date) + "-" + AppUtils.getTimeFormat(month + 1) + "-" + AppUtils.getTimeFormat(year);
            String time = storedLead.AppointmentTime;
            txtAppointmentTime.setText(dateText + " " + time);
        }
        String sInterest = storedLead.Interest;
        if (!AppUtils.isStringNullOrEmpty(sInterest))
            ddlInterestedIn.setText(sInterest);
        else
            ddlInterestedIn.setSelectedIndex(0);
        String vhState = storedLead.VhState;
        // An empty state falls back to the placeholder, and setVehicleStateSys is called directly
        // so the vehicle fields are enabled or disabled to match.
        vhState = (vhState == null || vhState.equals("")) ? "Select New/Used" : storedLead.VhState;
        ddlVehicleState.setText(vhState);
        setVehicleStateSys(vhState);
        txtVehicleMake.setText(storedLead.Make);
        txtVehicleModel.setText(storedLead.Model);
        txtVehicleYear.setText(storedLead.Year);
        txtVehicleType.setText(storedLead.Type);
        txtVehicleVin.setText(storedLead.VIN);
        txtVehicleStock.setText(storedLead.Stock);
        txtTradeInMake.setText(storedLead.TradeIn_Make);
        txtTradeInModel.setText(storedLead.TradeIn_Model);
        txtTradeInYear.setText(storedLead.TradeIn_Year);
        txtTradeInType.setText(storedLead.TradeIn_Type);

        String keyValues = storedLead.TradeIn_Odo_Km_Or_Miles;
        if(keyValues != null)
        {
            // The regex splits where a digit meets a non-digit, separating the number from its
            // unit: "12000Miles" gives "12000" and "Miles", while a value with no digits gives one
            // piece that is taken as the unit. A value with more such boundaries, such as "1a2b",
            // gives neither one nor two pieces and sets nothing.
            String[] odo_v = keyValues.split("(?<=\\d)(?=\\D)");
            if (odo_v.length == 1)
            {
                ddlVehicleOdo.setText(odo_v[0]);
            }
            else if (odo_v.length == 2)
            {
                txtOdo.setText(odo_v[0]);
                ddlVehicleOdo.setText(odo_v[1]);
            }
        }
        String paymentText;
        // A missing method or one described as "None" shows the placeholder label.
        if (storedLead.PaymentMethod == null || storedLead.PaymentMethod.getDescription().equals("None"))
        {
            paymentText = "Select Payment Method";
        }
        else
        {
            paymentText = storedLead.PaymentMethod.getDescription();
        }

        ddlPaymentType.setText(paymentText);
        // Passing the same label through setDownPaymentItem keeps paymentMethod and the amount
        // field's visibility consistent with what the spinner shows.
        setDownPaymentItem(paymentText);
        // The amount is written after setDownPaymentItem, and it is written even when that call
        // has hidden the field.
        txtDownPayment.setText(String.valueOf(storedLead.DownPayment));

        // Recomputed once every field is filled, so the label reflects the final combination of
        // email, phone and appointment.
        showLeadType();
        if(isLeadSubmitted)
        {
            disableAllInput();
        }
    }

    @Override
    public void loadStoredLead(ServicesProLead storedLead, boolean isLeadSubmitted) {

    }

    /**
     * Prefills only the contact fields the controller's LeadInfo has values for, then refreshes
     * the label because the category may not trigger it.
     */
    private void initData()
    {
        LeadInfo leadInfo = leadController.getLeadInfo();

        String EmailId = leadInfo.EmailId;
        if(!AppUtils.isStringNullOrEmpty(EmailId)) txtEmail.setText(EmailId);
        String PhoneNumber = leadInfo.PhoneNumber;
        if(!AppUtils.isStringNullOrEmpty(PhoneNumber)) txtPhone.setText(AppUtils.formatPhoneNumber(PhoneNumber));
        String VisitorName = leadInfo.VisitorName;
        if(!AppUtils.isStringNullOrEmpty(VisitorName)) txtVisitorName.setText(VisitorName);
        showLeadType();
    }

    /**
     * EventBus delivers these on the main thread; viewOperation exists only from onStart onward.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract event)
    {
        viewOperation.processSignalRDataForView(event);
    }

    /**
     * Plain string events go through the same ViewOperation as the message events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event)
    {
        viewOperation.generalEvent(event);
    }

    /**
     * A fresh start reads the intent extra; a recreated activity reads the value saved by
     * onSaveInstanceState. When extras exist but lack the key, Bundle.getString gives null, and
     * when saved state lacks it chatID keeps its null default.
     */
    private void loadBundleData(Bundle savedInstanceState)
    {
        if (savedInstanceState == null)
        {
            Bundle extras = getIntent().getExtras();
            if (extras == null)
            {
                chatID = "";
            }
            else
            {
                chatID = extras.getString("chatID");
            }
        }
        else
        {
            Serializable chatIDSerializable = savedInstanceState.getSerializable("chatID");
            if (chatIDSerializable != null)
            {
                chatID = (String) chatIDSerializable;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        // The lead_action menu provides the lead_submit item handled below.
        menuInflater.inflate(R.menu.lead_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Submission starts from a snapshot of the widgets; the controller may answer with
            // confirmation dialogs that rebuild the snapshot.
            case R.id.lead_submit:
                LeadInfo_V2 currentLeadInfo = getCurrentLeadState();
                leadController.initSubmitLead(currentLeadInfo);
                break;
            case android.R.id.home:
                // The toolbar's up arrow goes through onBackPressed, so an unsubmitted draft is
                // stored as it would be with the back key.
                onBackPressed();
                break;
        }
        // True is returned for every item, including ones not handled above.
        return true;
    }

    /**
     * Yes dismisses and resumes submission with a freshly built lead; No only dismisses, leaving
     * the form editable.
     */
    @Override
    public void showEmailNotMatchConfirmationDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Email");
        builder.setMessage("Email not provided by visitor.\nWould you like to continue?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                LeadInfo_V2 leadInfo_v2 = getCurrentLeadState();
                leadController.continueOnEmailConfirmation(leadInfo_v2);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Same flow as the email dialog, but resuming through the controller's phone-confirmation
     * path.
     */
    @Override
    public void showPhoneNotMatchConfirmationDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Phone");
        builder.setMessage("Phone number not provided by visitor.\nWould you like to continue?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                LeadInfo_V2 leadInfo_v2 = getCurrentLeadState();
                leadController.continueOnPhoneConfirmation(leadInfo_v2);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Both answers submit the lead; they differ only in the IsApplicableForLeadToRing flag set on
     * a freshly built lead.
     */
    public void showLeadToRingConfirmationDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Submit Lead To Ring");
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                LeadInfo_V2 leadInfo_v2 = getCurrentLeadState();
                leadInfo_v2.IsApplicableForLeadToRing = true;
                leadController.submitLeadToServer(leadInfo_v2);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                LeadInfo_V2 leadInfo_v2 = getCurrentLeadState();
                leadInfo_v2.IsApplicableForLeadToRing = false;
                leadController.submitLeadToServer(leadInfo_v2);
            }
        });
        builder.show();
    }

    @Override
    public void navigateToChatScreen()
    {
        gotoChatScreen();
    }

    /**
     * Yes either submits directly or, when isLeadToRing is true, chains to the lead-to-ring dialog
     * with leadToRingMessage; No cancels the submission.
     */
    @Override
    public void showDuplicationOfLeadWarning(String message, boolean isLeadToRing, String leadToRingMessage)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Submit Lead");
        builder.setMessage(message);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                if (!isLeadToRing)
                {
                    LeadInfo_V2 leadInfo_v2 = getCurrentLeadState();
                    leadController.submitLeadToServer(leadInfo_v2);
                }
                else
                {
                    showLeadToRingConfirmationDialog(leadToRingMessage);
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Replaced on every onStart and unregistered in onStop, so the event handlers above rely on it
     * between those two calls.
     */
    private ViewOperation viewOperation;

    @Override
    protected void onStart()
    {
        super.onStart();
        viewOperation = new ViewOperation(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        viewOperation.unregister();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back by loadBundleData when the activity is recreated.
        outState.putSerializable("chatID", chatID);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainV2Activity in the task and removes activities
     * above it; finish then removes this screen as well.
     */
    private void gotoChatScreen()
    {
        Intent mainIntent = new Intent(this, MainV2Activity.class);
        mainIntent.putExtra("isChatMode",true);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // A draft is stored only while the lead is not yet submitted, so a submitted lead is never
        // overwritten on leaving.
        boolean isSubmitted = leadController.isLeadSubmitted;
        if(!isSubmitted)
        {
            LeadInfo_V2 leadInfo = getCurrentLeadState();
            leadController.storeLeadCurrentState(leadInfo);
        }
        super.onBackPressed();
    }

    /**
     * Copies every widget value into the lead object obtained from the controller, converting
     * placeholders to empty strings and labels to enums.
     */
    private LeadInfo_V2 getCurrentLeadState()
    {
        LeadInfo_V2 currentLeadState = leadController.getLeadInfo();
        String subscriber = ddlLeadSubscriber.getText().toString();
        currentLeadState.SubscriberId = leadController.getSubscriberID(subscriber);
        currentLeadState.Department = ddlLeadDepartment.getText().toString();
        _LeadType leadType = _LeadType.None;
        // Labels without a case here, such as plain "Lead", map to _LeadType.None.
        switch (txtLeadInfo.getText().toString())
        {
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
        currentLeadState.LeadType = leadType;
        currentLeadState.Subject = txtSubject.getText().toString();
        currentLeadState.Notes = txtNotes.getText().toString();
        currentLeadState.VisitorName = txtVisitorName.getText().toString();
        currentLeadState.EmailId = txtEmail.getText().toString();
        currentLeadState.PhoneNumber = txtPhone.getText().toString();
        currentLeadState.Phone_2 = txtPhone2.getText().toString();
        currentLeadState.ZipOrPc = txtZipOrPC.getText().toString();
        currentLeadState.AppointmentDate = null;
        // Time and date are both parsed by the controller from the same trimmed appointment text.
        currentLeadState.AppointmentTime = leadController.getAppointmentTime(txtAppointmentTime.getText().toString().trim());
        currentLeadState.AppointmentDate = leadController.getAppointmentDate(txtAppointmentTime.getText().toString().trim());
        // The interest placeholder must equal "Select" exactly, while the state check accepts any
        // text containing "Select", such as "Select New/Used".
        currentLeadState.Interest = ddlInterestedIn.getText().toString().equals("Select") ? "" : ddlInterestedIn.getText().toString();
        currentLeadState.VhState = ddlVehicleState.getText().toString().contains("Select") ? "" : ddlVehicleState.getText().toString();
        currentLeadState.Make = txtVehicleMake.getText().toString();
        currentLeadState.Model = txtVehicleModel.getText().toString();
        currentLeadState.Year = txtVehicleYear.getText().toString();
        currentLeadState.Type = txtVehicleType.getText().toString();
        currentLeadState.VIN = txtVehicleVin.getText().toString();
        currentLeadState.Stock = txtVehicleStock.getText().toString();
        currentLeadState.TradeIn_Make = txtTradeInMake.getText().toString();
        currentLeadState.TradeIn_Model = txtTradeInModel.getText().toString();
        currentLeadState.TradeIn_Year = txtTradeInYear.getText().toString();
        currentLeadState.TradeIn_Type = txtTradeInType.getText().toString();
        // An empty odometer field stores "" and drops the unit; otherwise number and unit are
        // joined, such as "12000" and "Miles" into "12000Miles", which loadStoredLead splits back
        // apart.
        if (txtOdo.getText().toString().trim().equals(""))
        {
            currentLeadState.TradeIn_Odo_Km_Or_Miles = "";
        }
        else
        {
            currentLeadState.TradeIn_Odo_Km_Or_Miles = txtOdo.getText().toString() + ddlVehicleOdo.getText().toString();
        }

        currentLeadState.PaymentMethod = paymentMethod;
        currentLeadState.DownPayment = 0.0;
        String downPayment = txtDownPayment.getText().toString();
        // A non-numeric or empty amount leaves 0.0.
        if (!AppUtils.isStringNullOrEmpty(downPayment))
        {
            try
            {
                currentLeadState.DownPayment = Double.valueOf(downPayment);
            }
            catch (NumberFormatException e)
            {
                currentLeadState.DownPayment = 0.0;
            }
        }

        // A new random id and the current time are set on every call, so a stored draft and each
        // confirmation path produce a different LeadId.
        currentLeadState.LeadId = String.valueOf(UUID.randomUUID());
        currentLeadState.submissionDate = new Date(System.currentTimeMillis());
        return currentLeadState;
    }

    /**
     * Clearing the text also fires the watcher, so the lead type is recomputed without the
     * appointment.
     */
    public void resetDateTime(View view)
    {
        txtAppointmentTime.setText("");
    }

    /**
     * The fragment's static callback is set before the dialog is shown; onCreateDialog also
     * fetches it from the host activity.
     */
    public void showTimePDialog(View view)
    {
        DialogFragment timePickerFrag = new TimePickerFragment();
        DatePickerFragment.setAppointmnetDateTime(appointmentDateTime);
        timePickerFrag.show(getSupportFragmentManager(), "timePicker");
    }

    public void showDatePDialog(View view)
    {
        DialogFragment datePickerFrag = new DatePickerFragment();
        TimePickerFragment.setAppointmnetDateTime(appointmentDateTime);
        datePickerFrag.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * A static nested class with a static callback shared by all instances; onCreateDialog
     * reassigns it from the host, so after recreation it points at the current activity's adapter.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener
    {
        static AppointmentDateTime appointmnetDateTime;

        public static void setAppointmnetDateTime(AppointmentDateTime appointmnetDateTime)
        {
            TimePickerFragment.appointmnetDateTime = appointmnetDateTime;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // The cast requires the host activity to be a BoatChatLeadActivity.
            appointmnetDateTime = ((BoatChatLeadActivity) getActivity()).appointmentDateTime;
            String DATE_TIME = appointmnetDateTime.getTime();
            // When the field holds a full date and time, the picker opens at that time. Text with
            // only a date fails the "dd-M-yyyy HH:mm" parse, and the picker keeps the current
            // clock time.
            if (!DATE_TIME.equals(""))
            {
                String[] values = DATE_TIME.split(" ");
                if (values.length > 0)
                {
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-M-yyyy HH:mm");
                    try
                    {
                        Date date = formatter.parse(DATE_TIME);
                        hour = date.getHours();
                        minute = date.getMinutes();
                    }
                    catch (ParseException e)
                    {
                    }
                }
            }

            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            // The time is appended to the date part of the current text. Without a date nothing
            // is written.
            String date = appointmnetDateTime.getTime().split(" ")[0];
            // Only the first space-separated token is kept, so an existing time is replaced: text
            // "05-03-<year> 09:30" with 14:05 picked becomes "05-03-<year> 14:05".
            if (date.equals("")) return;
            String value = date + " " + getTimeFormat(hourOfDay) + ":" + getTimeFormat(minute);
            appointmnetDateTime.setTime(value);
        }
    }

    /**
     * Same static-callback arrangement as TimePickerFragment, but it writes only the date part.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener
    {
        static AppointmentDateTime appointmnetDateTime;

        public static void setAppointmnetDateTime(AppointmentDateTime appointmnetDateTime)
        {
            DatePickerFragment.appointmnetDateTime = appointmnetDateTime;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            appointmnetDateTime = ((BoatChatLeadActivity) getActivity()).appointmentDateTime;
            String DATE_TIME = appointmnetDateTime.getTime();
            Log.d(TAG, "DATE_TIME: " + DATE_TIME);
            if (!DATE_TIME.equals(""))
            {
                // The first token is split on dashes and, when it has three parts, read as day,
                // month and year; the month is made zero-based for the picker, with 0 kept as 0.
                String[] dateTime = DATE_TIME.split(" ");
                Log.d(TAG, "DATE: " + dateTime[0]);
                String[] date = dateTime[0].split("-");

                if (date.length == 3)
                {
                    year = Integer.parseInt(date[2]);
                    month = Integer.parseInt(date[1]) == 0 ? 0 : Integer.parseInt(date[1]) - 1;
                    day = Integer.parseInt(date[0]);
                }
                Log.d(TAG, String.format("Day: %s, Month: %s, Year: %s", day, month, year));
            }

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Days before today cannot be picked.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis());
            return dialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            // Writes only the date, which drops any existing time, so the time picker must be
            // answered afterwards. Day 5 with zero-based month 2 gives "05-03-" followed by the
            // year.
            String value = getTimeFormat(day) + "-" + getTimeFormat(month + 1) + "-" + year;
            appointmnetDateTime.setTime(value);
        }
    }

    /**
     * Pads one-character values with a leading zero: 7 becomes "07", while 12 and a four-digit
     * year are returned unchanged.
     */
    private static String getTimeFormat(int time)
    {
        String timeText = String.valueOf(time);
        if (timeText.length() == 1)
        {
            return "0" + time;
        }
        else
        {
            return timeText;
        }
    }

    /**
     * Lets the picker fragments read and replace the appointment text without referencing the
     * EditText directly.
     */
    interface AppointmentDateTime
    {
        void setTime(String time);

        String getTime();
    }

}
