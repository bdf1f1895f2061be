/*
 * Splash screen that builds a SplashPresenter with new API contract objects and serves as its
 * view. As the view it shows progress text, shows snackbars for network and server errors, saves
 * string preferences and opens the login or main screen. The presenter is created in onCreate but
 * started in onStart, so its sequence runs again whenever the activity comes back to the
 * foreground, for example after the user opens network settings from the error snackbar. A network
 * service is registered in onStart and unregistered in onStop.
 */
package com.minomex.www.carchat.UI.Splash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.NetworkServices.APIContracts.ChatTasks;
import com.minomex.www.carchat.NetworkServices.APIContracts.LoadCannedResponse;
import com.minomex.www.carchat.NetworkServices.APIContracts.LoadKnowledgeBase;
import com.minomex.www.carchat.NetworkServices.APIContracts.LoadSubscriberData;
import com.minomex.www.carchat.NetworkServices.APIContracts.ValidatorAuthToken;
import com.minomex.www.carchat.SignalR.SignalRClientV2;
import com.minomex.www.carchat.UI.Login.LoginV2Activity;
import com.minomex.www.carchat.UI.Main.MainV2Activity;
import com.minomex.www.carchat.Utils.AppUtils;
import com.chatlead.servicespro.R;
import com.google.android.material.snackbar.Snackbar;

public class SplashV2Activity extends AppCompatActivity implements ISplashView {


    private static final String TAG = SplashV2Activity.class.getName();

    /**
     * Static fields, filled from resources on every onCreate and read by the snackbar methods.
     */
    private static String SETTING;
    private static String EXIT;
    private static String NETWORK_CONNECTIVITY_ISSUE;

    @BindView(R.id.splash_loader_v2)
    ProgressBar progressBar;
    @BindView(R.id.splash_relative_layout)
    RelativeLayout relativeLayout;
    @BindView(R.id.tv_loading_message)
    TextView tvLoadingMessage;

    private SplashPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_v2);
        // Binding must follow setContentView so the annotated views exist before the presenter
        // calls back into them.
        ButterKnife.bind(this);
        // Snackbar texts are loaded before the presenter exists, so they are ready before any
        // error can be shown.
        loadResourceMessage();
        presenter = new SplashPresenter(this, getResources(), new ValidatorAuthToken(), new LoadSubscriberData(), new LoadKnowledgeBase(), new LoadCannedResponse(), new ChatTasks());
    }

    private void loadResourceMessage() {
        SETTING = getResources().getString(R.string.settings);
        NETWORK_CONNECTIVITY_ISSUE = getResources().getString(R.string.network_connectivity_issue);
        EXIT = getResources().getString(R.string.exit);
    }

    @Override
    public void navigateToMainActivity() {
        // Calls SignalR Connect with the application-level token only when the client reports it
        // is not connected and holds no connection object, so an existing connection object is
        // kept as it is.
        String token = CWApplication.getInstance().getAuthToken();
        SignalRClientV2 signalRClient = CWApplication.getInstance().getSignalRClient();
        if (!signalRClient.getIsConnected() && signalRClient.getConnection() == null) {
            signalRClient.Connect(token);
        }

        // NEW_TASK together with CLEAR_TASK makes the main screen the root of a fresh task, so
        // Back cannot return to the splash; finish also closes this activity.
        Intent intent = new Intent(this, MainV2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    @Override
    public void showNetworkError() {
        // The indefinite snackbar stays until dismissed. Its Settings action opens wireless
        // settings, and returning from there fires onStart, which calls init again.
        Snackbar snackbar = Snackbar.make(relativeLayout, NETWORK_CONNECTIVITY_ISSUE, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(SETTING, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            }
        });
        hideProgressBar();
        snackbar.show();
    }

    @Override
    public void showServerError(String message) {
        // Exit calls finishAffinity, which finishes this activity and the activities below it in
        // the task that share its affinity.
        Snackbar snackbar = Snackbar.make(relativeLayout, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(EXIT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        hideProgressBar();
        snackbar.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the presenter before registering the network service.
        presenter.init();
        AppUtils.registerNetworkService(this);
    }

    @Override
    public void navigateToLoginScreen() {
        Intent intent = new Intent(this, LoginV2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes the registration made in onStart.
        AppUtils.unregisterNetworkService(this);
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        tvLoadingMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Not part of ISplashView; the two error methods call it before showing their snackbars.
     */
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
        tvLoadingMessage.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
        // A null message is ignored, which leaves the previous text on screen.
        if (message != null)
            tvLoadingMessage.setText(message);
    }

    @Override
    public void saveSharedPref(String key, String value) {
        // Every key goes into the one private file "cc24_preference_key"; apply updates the
        // in-memory values at once and writes them to disk in the background.
        SharedPreferences sharedPref = getSharedPreferences("cc24_preference_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
