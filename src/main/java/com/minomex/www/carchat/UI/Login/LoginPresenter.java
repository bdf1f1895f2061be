/*
 * Runs the login flow between the login screen and LoginTasks: it fills one reusable MobileLogin
 * request, sends it, and maps the reply's status code to a screen action. Replies with status 0 or
 * 10 are parsed into a UserInfo that is saved in UserStorage and on the CWApplication singleton.
 * forceLogin resends the same request object with the force flag set, so loginProcess must have
 * run first.
 */
package com.minomex.www.carchat.UI.Login;

import android.util.Log;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.MobileLogin;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.NetworkServices.APIContracts.LoginTasks;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class LoginPresenter {

    /**
     * A weak reference does not keep the screen from being garbage collected while a request is
     * still pending.
     */
    private final WeakReference<LoginContract$ILoginView> view;
    private final MobileLogin param;
    private final LoginTasks loginTasks;
    private final UserStorage userStorage;
    private final static String TAG = "LoginPresenter";

    public LoginPresenter(LoginContract$ILoginView view, UserStorage userStorage, LoginTasks loginTasks){
        this.view = new WeakReference<>(view);
        this.loginTasks = loginTasks;
        this.userStorage = userStorage;
        this.param = new MobileLogin();
    }

    public void loginProcess(String username, String password) {
        param.username = username;
        param.password = password;
        param.deviceIdentityNumber = CWApplication.getInstance().getPushToken();
        param.consoleVersion = getAppConsoleVersion();
        param.forceLogin = false;
        // Each fresh login resets the token, so a token saved from an earlier reply is not sent
        // with new credentials.
        param.authToken = "00000000-0000-0000-0000-000000000000";

        view.get().showProgressBar("Please wait...");

        loginTasks.doLogin(param, new LoginTasks.IOnDoLogin() {
            @Override
            public void onSuccess(CC24WebResponse response1) {
                LoginContract$ILoginView v = view.get();
                if (v == null) return;
                v.hideProgressBar();
                LoginPresenter.this.processLoginData(response1);
            }

            @Override
            public void onFailure(String errorMessage) {
                LoginContract$ILoginView v = view.get();
                if (v == null) return;
                v.hideProgressBar();
                v.showErrorMessages(errorMessage);
            }
        });
        Log.d(TAG,"Push Token: "+param.deviceIdentityNumber);
    }

    /**
     * Reuses param from the last loginProcess call, with its credentials and the token stored when
     * a status-10 reply was processed. Example: status 10 saves the token, the user taps Force
     * Login, and this sends that token with forceLogin true.
     */
    public void forceLogin() {
        view.get().showProgressBar("Please wait...");
        param.forceLogin = true;
        loginTasks.doForceLogin(param, new LoginTasks.IOnForceLogin() {
            @Override
            public void onSuccess(CC24WebResponse response) {
                LoginContract$ILoginView v = view.get();
                if (v != null) v.hideProgressBar();
                if (response.StatusCode == 0) {
                    if (v != null) v.initSplashActivity();
                } else {
                    // A non-zero reply wipes the auth and user data saved in the status-10 step;
                    // for status 401 the message reads "Login error." then "Response code: 401".
                    AppUtils.clearUserAuthAndData();
                    if (v != null) v.showErrorMessages("Login error.\nResponse code: " + response.StatusCode);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                LoginContract$ILoginView v = view.get();
                if (v == null) return;
                v.hideProgressBar();
                v.showErrorMessages(errorMessage);
            }
        });
    }


    private void processLoginData(CC24WebResponse response) {

        // Only codes 0 and 10 parse and store the reply's Data; 0 then opens the splash screen and
        // 10 asks whether to force the login. Any code not listed, for example 500, falls to the
        // maintenance message.
        switch (response.StatusCode) {
            case  0:
                processResponseData(response.Data);
                view.get().initSplashActivity();
                break;
            case 20:
                view.get().showErrorMessages("Invalid input");
                break;
            case 10:
                // Already logged in on another device
                processResponseData(response.Data);
                view.get().showForceLoginDialog();
                break;
            case -20095:
                // This is Blocked User
                view.get().showErrorMessages("User is blocked");
                break;
            case 401:
                view.get().showErrorMessages("Unauthorized access");
                break;
            case 408:
                view.get().showErrorMessages("Request time out. Please try again later");
                break;
            case -16072:
                view.get().showErrorMessages("Subscription not valid.");
                break;
            case -1007:
                view.get().showErrorMessages("Incorrect user ID/password provided.");
                break;
            case -9004:
                view.get().showErrorMessages("Invalid subscriber id.");
                break;
            case 20032:
                view.get().showErrorMessages("You do not have proper permission to log in.");
                break;
            default:
                view.get().showErrorMessages("Server maintenance in progress.\nPlease try again later.");
        }
    }


    private void processResponseData(String responseData){
        Gson gson = new Gson();
        String authStore;
        // Data is a JSON string that Gson turns into a UserInfo. Its AuthToken is saved to storage
        // and to the application, then copied into param so that a later forceLogin sends it.
        UserInfo userInfo = gson.fromJson(responseData, UserInfo.class);
        authStore = userInfo.AuthToken;
        storeUserDetails(userInfo);
        storeAuthToken(authStore);
        this.param.authToken = authStore;
    }

    private void storeUserDetails(UserInfo userInfo){
        userStorage.storeUserInfo(userInfo);
        CWApplication.getInstance().setUserInfo(userInfo);
    }

    private void storeAuthToken(String authStore){
        userStorage.storeAuthToken(authStore);
        CWApplication.getInstance().setAuthToken(authStore);
    }

    /**
     * Returns a fixed string that goes out as consoleVersion with every login request.
     */
    private String getAppConsoleVersion() {
        return "2.0.2.5";
    }
}
