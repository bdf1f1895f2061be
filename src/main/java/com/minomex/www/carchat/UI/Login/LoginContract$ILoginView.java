/*
 * Screen callbacks the login presenter calls for progress, errors, the force-login prompt and
 * splash navigation.
 */
package com.minomex.www.carchat.UI.Login;

public interface LoginContract$ILoginView {
    void showErrorMessages(String message);
    void showProgressBar(String loadingText);
    void hideProgressBar();
    void showForceLoginDialog();
    void initSplashActivity();

}
