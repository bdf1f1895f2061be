/*
 * Shows the settings screen: a toolbar with an up button, two checkboxes and an online-schedule
 * row whose status text comes from the presenter. Checkbox changes go straight to
 * SettingsPresenter, which writes them to local storage. Each resume calls presenter.init, which
 * refills the views through populateSettings. While started, the activity is registered with
 * EventBus and forwards incoming events to a ViewOperation that it creates in onStart and releases
 * in onStop.
 */
package com.minomex.www.carchat.UI.Settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.CoreP.UserRights.RightsManager;
import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Layout_Activity.OnlineOfflineStrategyActivity;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Models.CustomSettings;
import com.chatlead.servicespro.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends AppCompatActivity implements SettingsContract$ISettingsView {

    private String title = "Settings";
    @BindView(R.id.toolbar_layout) Toolbar mToolbar;
    @BindView(R.id.checkbox_site_monitoring) CheckBox chkSiteMonitoring;
    @BindView(R.id.checkbox_canned_message) CheckBox chkCannedMessage;
    @BindView(R.id.rv_online_schedule) RelativeLayout rvOnlineSchedule;
    @BindView(R.id.txt_online_schedule_data) TextView txtOnlineSchedule;

    private SettingsPresenter presenter;

    private ProgressDialog progressDialog;

    private ViewOperation viewOperation;

    /**
     * Runs on user taps. It also runs when populateSettings calls setChecked with a different
     * value, and in that case it writes the value just read back to storage.
     */
    CompoundButton.OnCheckedChangeListener siteMonitoringCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            presenter.setSiteMonitoringEnabled(isChecked);
        }
    };

    CompoundButton.OnCheckedChangeListener cannedMessageCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            presenter.setScriptedResponseDelayEnabled(isChecked);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);


        // The listeners read presenter only when they fire, so attaching them here works as long
        // as no checkbox changes state before the presenter is created below.
        chkSiteMonitoring.setOnCheckedChangeListener(siteMonitoringCheckedChangedListener);
        chkCannedMessage.setOnCheckedChangeListener(cannedMessageCheckedChangedListener);

        // The presenter holds this activity only through a weak reference.
        presenter = new SettingsPresenter(this, CWApplication.getInstance().getStorageManager());

        // Agents do not see the online-schedule row at all.
        if(RightsManager.getInstance().isAgent()){
            rvOnlineSchedule.setVisibility(View.GONE);
        }
    }

    /**
     * Each call builds a new dialog and replaces the field, so hideLoading can dismiss only the
     * latest one. setCancelable(false) keeps the user from closing it with back.
     */
    @Override
    public void showLoading(String msg) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Covers hideLoading running before any showLoading.
        if(progressDialog != null){
            // dismiss() detaches the dialog from the window.
            progressDialog.dismiss();
        }
    }

    /**
     * Settings come either from storage after the server fetch or straight from storage.
     * setChecked fires the listeners above only when the state actually changes.
     */
    @Override
    public void populateSettings(CustomSettings settings) {
        txtOnlineSchedule.setText(settings.onlineSchedule);
        chkSiteMonitoring.setChecked(settings.siteMonitoring);
        chkCannedMessage.setChecked(settings.scriptedResponse);
    }

    /**
     * Every menu item is reported as handled. Only the home (up) button has an action, which
     * behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return true;
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Opens the online/offline strategy screen. FLAG_ACTIVITY_CLEAR_TOP finishes the activities
     * above an existing instance in the task rather than stacking a second copy on top of them.
     */
    public void openONFStrategy(View view){
        Intent intent = new Intent(this, OnlineOfflineStrategyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * EventBus delivers on the main thread, so the view updates made by ViewOperation happen on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract data){
        viewOperation.processSignalRDataForView(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event){
        viewOperation.generalEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // viewOperation is created before registering, so no event can reach a null field. onStop
        // undoes both steps.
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
        // Marks the application as not in the foreground. onResume sets it back to true.
        CWApplication.getInstance().setApplicationForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CWApplication.getInstance().setApplicationForeground(true);
        // Runs on every resume, so returning to this screen reloads the stored settings. The
        // server fetch itself happens only while the application flag says it has not been done.
        presenter.init();
    }
}
