/*
 * Shows the online schedule text and two checkbox toggles taken from the stored CustomSettings,
 * and writes each toggle change back to storage at once. onResume rereads the settings so that
 * changes made elsewhere appear on return. ViewOperation is created in onStart and released in
 * onStop, together with EventBus registration, and both kinds of bus event are forwarded to it.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Models.CustomSettings;
import com.chatlead.servicespro.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends AppCompatActivity {

    private String title ="Settings";

    /**
     * Reloaded in every onResume; the checkbox listeners change this object and then store the
     * whole object back.
     */
    private CustomSettings customSettings;
    private ViewOperation viewOperation;


    @BindView(R.id.toolbar_layout)
    Toolbar mToolbar;
    @BindView(R.id.txt_online_schedule_data)
    TextView txtOnlineSchedule;
    @BindView(R.id.checkbox_site_monitoring)
    CheckBox chkSiteMonitoring;
    @BindView(R.id.checkbox_canned_message)
    CheckBox chkCannedMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Fills the @BindView fields, so the toolbar and checkboxes can be used only after this
        // call.
        ButterKnife.bind(this);


        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);



    }

    /**
     * The listeners are detached while the checked states are set and attached again afterwards,
     * so a load does not save or show a toast.
     */
    private void loadSettings(CustomSettings settings){
        txtOnlineSchedule.setText(settings.onlineSchedule);
        chkSiteMonitoring.setOnCheckedChangeListener(null);
        chkCannedMessage.setOnCheckedChangeListener(null);
        chkSiteMonitoring.setChecked(settings.siteMonitoring);
        chkCannedMessage.setChecked(settings.scriptedResponse);
        chkSiteMonitoring.setOnCheckedChangeListener(siteMonitoringCheckedChangedListener);
        chkCannedMessage.setOnCheckedChangeListener(cannedMessageCheckedChangedListener);
    }

    CompoundButton.OnCheckedChangeListener siteMonitoringCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The flag is changed in memory first and then persisted, keeping the stored settings
            // and this object in step.
            customSettings.siteMonitoring = b;
            if(b)
                Toast.makeText(getApplicationContext(),"Site monitoring enabled",Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplicationContext(),"Site monitoring disabled",Toast.LENGTH_SHORT).show();

            CWApplication.getInstance().getStorageManager().setCustomSettings(customSettings);
        }
    };
    CompoundButton.OnCheckedChangeListener cannedMessageCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // This flag is stored as scriptedResponse, but its toasts describe it as a scripted
            // message delay.
            customSettings.scriptedResponse = b;
            if(b)
                Toast.makeText(getApplicationContext(),"Scripted message delay enabled",Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplicationContext(),"Scripted message delay disabled",Toast.LENGTH_SHORT).show();

            CWApplication.getInstance().getStorageManager().setCustomSettings(customSettings);
        }
    };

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

    /**
     * Opens the online/offline strategy screen; CLEAR_TOP reuses an instance already in the back
     * stack and closes the activities above it.
     */
    public void openONFStrategy(View v){
        Intent intent = new Intent(this,OnlineOfflineStrategyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract contract) {
        viewOperation.processSignalRDataForView(contract);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        viewOperation.generalEvent(message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new ViewOperation is made on each start because onStop unregisters the previous one.
        viewOperation = new ViewOperation(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewOperation.unregister();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CWApplication.getInstance().setApplicationForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CWApplication.getInstance().setApplicationForeground(true);
        // Reading settings here rather than in onCreate means the screen reflects edits made on
        // the strategy screen when the user returns.
        customSettings = CWApplication.getInstance().getStorageManager().getCustomSettings();
        loadSettings(customSettings);
    }
}
