/*
 * Runs the sign-in screen: the login button is enabled only while both fields hold text, and a
 * click with the network up posts the credentials asynchronously through RestServices. The
 * server's status code picks the next step. On success the returned user record and token are
 * stored, basic app functionality starts and the main screen replaces this task. A code reporting
 * a session on another device stores the same data, then asks whether to resend the login with
 * force set and the saved token. Other codes show an error dialog or toast.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.MobileLogin;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.minomex.www.carchat.SignalR.SignalRClientV2;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.UI.Main.MainV2Activity;
import com.minomex.www.carchat.Utils.AppUtils;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.text_username)
    EditText mUsername;
    @BindView(R.id.text_password)
    EditText mPassword;
    @BindView(R.id.btnLogin)
    Button mBtnLogin;

    /**
     * Filled by storeUserData from the first login reply and sent back by getLoginData only for a
     * forced login; stays empty until then.
     */
    private String authToken = "";
    private Context context = this;
    private CWApplication app = CWApplication.getInstance();


    //add changedListener on EditText Field
    private final TextWatcher inputTextFieldWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on each edit of either field; a value of only spaces counts as filled, since
            // only the exact empty string disables the button. Example: username "a" with an empty
            // password keeps it disabled.
            if(isUsernameOrPasswordEmpty()){
                setLoginButtonEnable(false);
            }else {
                setLoginButtonEnable(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the annotated views up in
        // it; initTextInput in turn needs the bound fields, or it would dereference null.
        setContentView(R.layout.activity_login);
        app.setCurrentContext(this);

        //bind layouts with @ButterKnife BindView Annotation
        ButterKnife.bind(this);

        //disable login button
        setLoginButtonEnable(false);

        //Listener for input field
        initTextInput();

        // Reset on every creation of this screen; processLoginData sets it back to false for
        // status codes 0 and 10.
        CWApplication.getInstance().setFirstTimeUser(true);
    }

    private void initTextInput() {
        mUsername.addTextChangedListener(inputTextFieldWatcher);
        mPassword.addTextChangedListener(inputTextFieldWatcher);
    }

    //======================= Button Click =================\\

    @OnClick(R.id.btnLogin)
    public void loginClick(){
        // The connectivity check runs before any request, so an offline device gets only a toast
        // and no loading dialog.
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
        } else {
            initLogin();
        }
    }

    private boolean isUsernameOrPasswordEmpty(){
        return mUsername.getText().toString().equals("") || mPassword.getText().toString().equals("");
    }

    private void setLoginButtonEnable(Boolean enable){
        if(enable){
            mBtnLogin.setEnabled(true);
        }else {
            mBtnLogin.setEnabled(false);
        }
    }

    private void initLogin() {
        // The first attempt is never forced, so no auth token goes with it.
        Call<CC24WebResponse> call = RestServices.login(getLoginData(false));
        AppUtils.showLoadingDialog(context, "Please wait...", false);
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                // Retrofit on Android delivers these callbacks on the main thread, so UI calls are
                // allowed here; body() is null for a non-successful HTTP status, which lands in
                // the null branch.
                AppUtils.hideLoadingDialog();
                CC24WebResponse resp = response.body();
                if (resp != null) {
                    processLoginData(resp);
                } else {
                    AppUtils.showInfoDialog(context, "Login Failed", "Login Failed: null");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                AppUtils.hideLoadingDialog();
                AppUtils.showInfoDialog(context, "Login Failed", t.getMessage());
            }
        });
    }

    private void processLoginData(CC24WebResponse resp) {
        // Java matches cases regardless of their order, so default is taken only for codes other
        // than 0, 10, -1007, -9004 and -16034.
        switch (resp.StatusCode) {
            default:
                AppUtils.showInfoDialog(context, "Login Failed", "Response code: " + resp.StatusCode);
                break;
            // Fresh login success
            case 0:
                CWApplication.getInstance().setFirstTimeUser(false);
                storeUserData(resp.Data);

                CWApplication.getInstance().initBasicFunctionality();

                startMainScreen();
                finish();
                break;
            // Logged in on another device: ask whether to force the login
            case 10:
                // Same storage and start-up as code 0, so the token is saved for the forced retry,
                // but the main screen waits for the user's answer in forceLogin.
                CWApplication.getInstance().setFirstTimeUser(false);

                storeUserData(resp.Data);

                CWApplication.getInstance().initBasicFunctionality();

                forceLogin();
                break;
            case -1007:
                AppUtils.showInfoDialog(context, "Login Failed", "Incorrect user ID/password provided.");
                break;
            case -9004:
                Toast.makeText(context, "Invalid subscriber id.", Toast.LENGTH_SHORT).show();
                break;
            case -16034:
                AppUtils.showInfoDialog(LoginActivity.this.context, "Info", "Server maintenance in progress.\nPlease try again later.");
                break;
        }
    }

    private void storeUserData(String resultFromEncryption) {
        // Data holds a JSON user record; its status is set to online before it is persisted, and
        // the token is also kept in the field for a later forced login.
        UserInfo userInfo = new Gson().fromJson(resultFromEncryption, UserInfo.class);
        userInfo.UserInfo.XmppStatus = _XmppSatus.Online;
        authToken = userInfo.AuthToken;
        UserStorage userStorage = (UserStorage) StorageFactory.getStorageManager(_StorageType.USER);
        userStorage.storeUserInfo(userInfo);
        userStorage.storeAuthToken(authToken);
    }

    private void startMainScreen() {

        SignalRClientV2 signalRClient = CWApplication.getInstance().getSignalRClient();
        // Connects only when the client is neither connected nor holding a connection object, so
        // an existing link is not opened a second time.
        if (!signalRClient.getIsConnected() && signalRClient.getConnection() == null) {
            signalRClient.Connect("");
        }

        Intent intent = new Intent(getApplicationContext(), MainV2Activity.class);
        intent.putExtra("fromLogin", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, this one included, so Back
        // from the main screen cannot return here; the forced path relies on this because it never
        // calls finish().
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private void forceLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton("Force Login", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initForceLogin();
            }
        });
        // Cancel only closes the dialog and leaves the user on this screen.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle("Attention");
        AlertDialog alertDialog = builder.create();
        alertDialog.setMessage("You are logged in on another device.\nDo you want to continue on this device?");
        alertDialog.show();
    }

    private void initForceLogin() {
        // Resends the current text of both fields with force set and the token saved by
        // storeUserData; no loading dialog is shown for this request.
        Call<CC24WebResponse> call = RestServices.login(getLoginData(true));
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse res = response.body();
                if (res != null && res.getStatusCode() == 0) {
                    startMainScreen();
                } else {
                    // A non-zero code or an empty body clears the stored authentication and user
                    // data that code 10 had saved.
                    AppUtils.clearUserAuthAndData();
                    Toast.makeText(context, "Something error happened: " + (res == null ? "null" : res.getStatusCode()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private MobileLogin getLoginData(boolean isForce) {

        MobileLogin logintData = new MobileLogin(mUsername.getText().toString(), mPassword.getText().toString());
        // The push token from the application object identifies the device to the server on every
        // attempt.
        logintData.setDeviceIdentityNumber(app.getPushToken());
        logintData.setForceLogin(isForce);
        if (isForce) {
            logintData.setAuthToken(authToken);
        }
        return logintData;
    }

    public void displayForgotPassword(View view) {
        Intent intent = new Intent(getApplicationContext(), WebActivity.class);
        intent.putExtra("title", "Forgot Password");
        intent.putExtra("url", "https://portal.example/business/ForgotPassword.aspx");
        // CLEAR_TOP with SINGLE_TOP reuses a WebActivity already in the task and drops the
        // activities above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void displayPrivacyPolicy(View view) {
        Intent intent = new Intent(getApplicationContext(), WebActivity.class);
        intent.putExtra("title", "Privacy Policy");
        intent.putExtra("url", "https://www.company.example/eula-privacy-policy/");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
}
