/*
 * Lets the presenter drive the settings screen: the loading dialog and the filled-in settings.
 */
package com.minomex.www.carchat.UI.Settings;

import com.minomex.www.carchat.Models.CustomSettings;

public interface SettingsContract$ISettingsView {
    void showLoading(String msg);
    void hideLoading();
    void populateSettings(CustomSettings customSettings);
}
