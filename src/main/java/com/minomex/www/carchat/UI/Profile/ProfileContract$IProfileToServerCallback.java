/*
 * Result of the profile-to-server step: a URL path on success, a message on failure.
 */
package com.minomex.www.carchat.UI.Profile;

public interface ProfileContract$IProfileToServerCallback {
    void onSuccess(String urlPath);
    void onFailed(String errorMessage);
}
