package com.minomex.www.carchat.UI.Main;

/**
 * Contract of the main screen; MainPresenter drives MainV2Activity through IMainView.
 */
public interface MainContract {

/**
 * Callbacks MainPresenter drives through a WeakReference; it never checks the view for null before
 * calling.
 */
interface IMainView {
    void setOperatorProfile(String imageURL);
    void setOperatorName(String name);
    void setOperatorStatus(String status);
    void hideLoadingDialog ();
    void showLoadingMessage (String message);
    void showToastMessage(String message);
    void launchLoginScreen ();
}
}
