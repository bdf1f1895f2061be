/*
 * Screen callbacks the profile presenter drives: progress text, image refresh, messages and
 * progress dismissal.
 */
package com.minomex.www.carchat.CoreP.Profile;

public interface IProfileView {
    void showProfilePicUploadingProgress(String info);

    void refreshImage(String url);

    void showMessage(String msg);

    void hideProgress();
}
