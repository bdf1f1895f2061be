/*
 * Shows the login form, keeps the login button enabled only while both fields have text, and
 * passes the trimmed credentials to a LoginPresenter after a connectivity check. The activity
 * implements the presenter's view callbacks: a ProgressDialog for progress, Snackbars for errors,
 * an AlertDialog that calls forceLogin, and a jump to SplashV2Activity on success. Views are bound
 * in onCreate before anything touches them, and the network service registered in onStart is
 * unregistered in onStop. The password-recovery and privacy-policy links open in WebActivity,
 * while the feedback link goes to whatever app handles its URI.
 */
package com.minomex.www.carchat.UI.Login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.DataCacheManager;
import com.minomex.www.carchat.Layout_Activity.WebActivity;
import com.minomex.www.carchat.NetworkServices.APIContracts.LoginTasks;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.UI.Splash.SplashV2Activity;
import com.minomex.www.carchat.Utils.AppUtils;
import com.minomex.www.carchat.Utils.Connectivity;
import com.chatlead.servicespro.R;
import com.google.android.material.snackbar.Snackbar;

public class LoginV2Activity extends AppCompatActivity implements LoginContract$ILoginView {

    @BindView(R.id.text_username_v2)
    EditText mUsername;
    @BindView(R.id.text_password_v2)
    EditText mPassword;
    @BindView(R.id.btn_login_v2)
    Button mBtnLogin;
    @BindView(R.id.relative1_layout_login)
    ConstraintLayout relative1LayoutLogin;
    @BindView(R.id.image_truste)
    ImageView trusteeImage;
    @BindView(R.id.tv_copyright_message)
    TextView tvCopyrightMessage;
    /**
     * Created in onCreate with the USER storage manager and a new LoginTasks; it holds this
     * activity only weakly.
     */
    private LoginPresenter presenter;
    /**
     * One dialog is reused for every progress message; it is created in intView, so
     * showProgressBar and hideProgressBar must not run before onCreate completes.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_v2);
        // Binding must follow setContentView, because the lookups search the inflated layout, and
        // must precede intView, which uses the bound fields.
        ButterKnife.bind(this);

        UserStorage storageManager = (UserStorage) StorageFactory.getStorageManager(_StorageType.USER);
        presenter = new LoginPresenter(this, storageManager, new LoginTasks());
        intView();
        DataCacheManager.getInstance().resetChatHistoryData(); // Clean chat history data
    }

    private void intView() {
        // INVISIBLE keeps the image's space in the layout, unlike GONE.
        trusteeImage.setVisibility(View.INVISIBLE);
        tvCopyrightMessage.setText(getResources().getString(R.string.copyright)
                .replace("%yearRange%",
                        AppUtils.getCopyrightYearRange(
                                getResources().getString(R.string.copyright_starting_year))));

        mUsername.addTextChangedListener(inputTextFieldWatcher);
        mPassword.addTextChangedListener(inputTextFieldWatcher);

        loadingDialog = new ProgressDialog(this);

        // Starts disabled because both fields are empty at creation; the watcher enables it once
        // both have text.
        disableLoginButton();

        loadDebugInitWithData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtils.registerNetworkService(this);
    }

    @OnClick(R.id.btn_login_v2)
    public void loginClick() {

        hideSoftKeyboard();

        Context context = CWApplication.getInstance().getApplicationContext();
        // Checked with the application context; when offline, no request is sent and an indefinite
        // Snackbar offers the wireless settings instead.
        if (!Connectivity.isConnected(context)) {
            showNetworkError();
            return;
        }

        // Text is trimmed here, but the enable check uses the raw text, so a field holding only
        // spaces enables the button yet sends an empty string.
        String username = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString().trim();
        presenter.loginProcess(username, password);
    }

    public void showNetworkError() {
        Snackbar snackbar = Snackbar.make(relative1LayoutLogin, "Network connectivity error", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Settings", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            }
        });
        // Also dismisses any progress dialog, so it does not stay over the error.
        hideProgressBar();
        snackbar.show();
    }

    private final TextWatcher inputTextFieldWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int countBefore, int countAfter) {

            // Runs on every edit of either field; for example, clearing the password disables the
            // button even while the username is filled.
            if (isUsernameOrPasswordEmpty()) disableLoginButton();
            else enableLoginButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private boolean isUsernameOrPasswordEmpty() {
        return mUsername.getText().toString().equals("") ||
                mPassword.getText().toString().equals("");
    }

    public void enableLoginButton() {
        mBtnLogin.setEnabled(true);
    }

    public void disableLoginButton() {
        mBtnLogin.setEnabled(false);
    }

    public void showProgressBar(String loadingText) {
        showLoadingDialog(loadingText, false);
    }

    private void showLoadingDialog(String message, boolean cancelable) {
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    public void hideProgressBar() {
        loadingDialog.dismiss();
    }

    public void showForceLoginDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Force Login reuses the credentials from the last loginProcess call; Cancel only closes
        // the dialog and leaves the user on this screen.
        alertDialog.setPositiveButton("Force Login", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                LoginV2Activity.this.presenter.forceLogin();
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        alertDialog.setTitle("Attention");
        final AlertDialog dialog = alertDialog.create();
        dialog.setMessage("You are logged in on another device.\nDo you want to continue on this device?");
        dialog.show();
    }

    public void showErrorMessages(String message) {
        Snackbar.make(relative1LayoutLogin, message, Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from staying attached to a window that is no longer
        // shown; the unregister call pairs with the registration in onStart.
        loadingDialog.dismiss();
        AppUtils.unregisterNetworkService(LoginV2Activity.this);
    }

    private void loadDebugInitWithData() {
    }

    public void initSplashActivity() {

        Intent splashIntent = new Intent(this, SplashV2Activity.class);
        // CLEAR_TOP removes any activities above an existing SplashV2Activity in the task; this
        // activity itself is not finished here.
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(splashIntent);
    }

    public void hideSoftKeyboard() {
        // A window token comes only from a focused view, so with nothing focused the keyboard is
        // left as it is.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The View argument is not used; the page title and URL travel to WebActivity as the "title"
     * and "url" extras.
     */
    public void displayForgotPassword(View view) {
        final Intent intent = new Intent(getApplicationContext(), WebActivity.class);
        String url = getResources().getString(R.string.forgot_password_url);
        intent.putExtra("title", "Forgot Password");
        intent.putExtra("url", url);
        // These flags bring an existing WebActivity to the front and reuse it rather than stacking
        // another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void displayPrivacyPolicy(View view) {
        final Intent intent = new Intent(getApplicationContext(), WebActivity.class);
        String url = getResources().getString(R.string.privacy_policy_url);
        intent.putExtra("title", "Privacy Policy");
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void displayTrusteeFeedbackPage(View view) {
        // The feedback address comes from a string resource and is opened with ACTION_VIEW instead
        // of inside WebActivity.
        Uri uri = Uri.parse(getResources().getString(R.string.trustee_feedback_url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}
