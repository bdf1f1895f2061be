/*
 * Contract the splash presenter uses to report progress and errors, save preferences and change
 * screens.
 */
package com.minomex.www.carchat.UI.Splash;

public interface ISplashView {

    void showProgressBar();

    void showMessage(String message);

    void showServerError(String message);

    void showNetworkError();

    void saveSharedPref(String key, String value);

    void navigateToLoginScreen();

    void navigateToMainActivity();

}
