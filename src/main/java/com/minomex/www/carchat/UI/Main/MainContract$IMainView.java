package com.minomex.www.carchat.UI.Main;

/**
 * Callbacks MainPresenter drives through a WeakReference; it never checks the view for null before
 * calling.
 */
public interface MainContract$IMainView {
    void setOperatorProfile(String imageURL);
    void setOperatorName(String name);
    void setOperatorStatus(String status);
    void hideLoadingDialog ();
    void showLoadingMessage (String message);
    void showToastMessage(String message);
    void launchLoginScreen ();
}
