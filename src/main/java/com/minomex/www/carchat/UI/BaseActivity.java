/*
 * Shared base for the app's activities: it gives subclasses toast helpers and a blocking progress
 * dialog, and ties each activity into app-wide events while it is visible. Between onStart and
 * onStop it registers with the default EventBus and the network service, and it holds a fresh
 * ViewOperation. SignalR contracts and string events are forwarded to that ViewOperation on the
 * main thread. onResume and onPause mark the application as being in the foreground or the
 * background.
 */
package com.minomex.www.carchat.UI;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.minomex.www.carchat.CoreP.ViewOperation.ViewOperation;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    private ViewOperation viewOperation;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    protected void showToastShortTime(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showToastLongTime(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Any dialog already showing is dismissed first, so only one progress dialog exists at a time;
     * the new one cannot be cancelled with back, so callers must call dismissProgress.
     */
    protected void showProgress(String message) {
        if (progressDialog != null) {
            dismissProgress();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new instance on every start pairs with the unregister call in onStop; it is set before
        // EventBus registration, so the handlers below never see it null.
        viewOperation = new ViewOperation(this);

        EventBus.getDefault().register(this);
        AppUtils.registerNetworkService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        viewOperation.unregister();

        EventBus.getDefault().unregister(this);
        AppUtils.unregisterNetworkService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CWApplication.getInstance().setApplicationForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CWApplication.getInstance().setApplicationForeground(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     *******************************************
     *          Signal R Data
     *******************************************
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignalRData(IMessageContract contract) {
        viewOperation.processSignalRDataForView(contract);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        viewOperation.generalEvent(message);
    }

    /*
     *******************************************
     *              On Back Clicked
     *******************************************
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maps the toolbar up arrow to back navigation; every item is reported as handled because
        // true is returned whatever the id.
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
}
