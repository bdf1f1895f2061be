/*
 * Actions the presenter asks of the profile screen: progress, toasts, avatar refresh and sheet
 * dismissal.
 */
package com.minomex.www.carchat.UI.Profile;

public interface ProfileContract$IProfileView {
    void showLoadingProgress(String message);
    void hideProgress();
    void showMessage(String message);
    void refreshImage(String url);
    void dismissSheet();
}
