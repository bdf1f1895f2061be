/*
 * Shows the details of one visitor, decoded from the JSON "data" extra into VisitItems. loadData
 * fills the text and image views once, during onCreate. Between onStart and onStop the activity is
 * registered on the default EventBus. It hands IMessageContract objects and string events, on the
 * main thread, to a ViewOperation created in onStart. onResume and onPause tell CWApplication
 * whether the app is in the foreground.
 */
package com.minomex.www.carchat.UI.Visitor;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.Adapters.VisitAdapter.VisitItems;
import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.IMessageContract;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitDetailActivity extends AppCompatActivity {

    /**
     * Hour without padding, minutes and an AM/PM marker, as in "3:07 PM"; Locale.US keeps the
     * marker in English on any device.
     */
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("h:mm a", Locale.US);

    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;
    @BindView(R.id.txt_s_name)
    TextView txtSingleName;
    @BindView(R.id.txt_full_name)
    TextView txtFullName;
    @BindView(R.id.txt_ip)
    TextView txtIP;
    @BindView(R.id.txt_visitor_type)
    TextView txtVisitorType;
    @BindView(R.id.country_type)
    ImageView imgCountryType;
    @BindView(R.id.device_type)
    ImageView imgDeviceType;
    @BindView(R.id.browser_type)
    ImageView imgBrowserType;
    @BindView(R.id.txt_subscriber_name)
    TextView txtSubscriberName;
    @BindView(R.id.txt_site_name)
    TextView txtSiteName;
    @BindView(R.id.txt_site_url)
    TextView txtSiteUrl;
    @BindView(R.id.txt_site_entry_time)
    TextView txtSiteEntryTime;
    @BindView(R.id.txt_site_pages)
    TextView txtSitePageCount;
    @BindView(R.id.txt_location)
    TextView txtLocation;

    private VisitItems visitItems;
    private ViewOperation viewOperation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_visit_detail);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(getString(R.string.title_visit_info));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            String json = bundle.getString("data");
            visitItems = new Gson().fromJson(json,VisitItems.class);
        }
        // loadData reads visitItems without a null check, so this screen needs the "data" extra.
        loadData();

    }

    private void loadData() {

        String sName = getShortName();
        txtSingleName.setText(sName);
        txtFullName.setText(visitItems.visitorName);
        txtIP.setText(visitItems.ip.trim());
        String chatStatus = visitItems.chatStatus;

        // The chat status is shown unless it is empty, "None" or "Chat Ended", in which case the
        // visit status is shown instead; for example, "Chat Ended" gives way to visitStatus.
        if (chatStatus.equals("") || chatStatus.equals("None") || chatStatus.equals("Chat Ended")) {
            chatStatus = visitItems.visitStatus;
        }
        txtVisitorType.setText(chatStatus);

        // flag, deviceType and browserType are used directly as drawable resource ids.
        imgCountryType.setImageResource(visitItems.flag);
        imgDeviceType.setImageResource(visitItems.deviceType);
        imgBrowserType.setImageResource(visitItems.browserType);
        txtSubscriberName.setText(visitItems.subscriberNameAltr);
        txtSiteName.setText(visitItems.siteName);
        txtSiteUrl.setText(visitItems.currentPage);
        txtSiteEntryTime.setText(SIMPLE_DATE_FORMAT.format(visitItems.pageEntryTime));
        txtSitePageCount.setText(visitItems.pageCount);
        txtLocation.setText(visitItems.address);

    }
    /**
     * Builds up to two initials from the name's space-separated words; "Ann  Lee Park" splits into
     * "Ann", "", "Lee", "Park", gives "ALP" and is cut to "AL". A null name gives "".
     */
    private String getShortName() {
        String sName = "";
        String fName = visitItems.visitorName;
        if (fName != null){
            for (String w : fName.split(" ")) {
                // repeated or leading spaces give empty words
                if (!w.isEmpty()) {
                    sName += w.charAt(0);
                }
            }
            if (sName.length() > 2){
                sName = sName.substring(0, 2);
            }
        }
        return sName;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract data) {

        // viewOperation is created in onStart before register, so every delivered event finds it
        // set.
        viewOperation.processSignalRDataForView(data);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        viewOperation.generalEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new ViewOperation is created on each start, replacing the one from an earlier start.
        viewOperation = new ViewOperation(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register in onStart, so this activity gets no events while stopped.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        // Foreground is marked before super.onResume runs, and cleared in onPause before
        // super.onPause.
        CWApplication.getInstance().setApplicationForeground(true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        CWApplication.getInstance().setApplicationForeground(false);
        super.onPause();
    }
}
