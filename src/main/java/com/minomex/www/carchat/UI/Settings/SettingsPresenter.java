/*
 * Connects the settings screen to local storage and to the server's online-schedule data. If the
 * application flag says the fetch has not been done, init fetches the schedule through
 * SettingsTask, which stores a status text in StorageManager, and then fills the view from
 * storage. Otherwise init fills the view from storage straight away. The two setters write
 * checkbox states back into the stored CustomSettings.
 */
package com.minomex.www.carchat.UI.Settings;

import com.minomex.www.carchat.CoreP.OnlineSchedule.amodul.UserAutoPresenceSearchParam;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Models.CustomSettings;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.Storage.StorageManager;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SettingsPresenter {
    /**
     * Holds the view weakly so that a pending network callback does not keep the activity alive;
     * the response callbacks skip the view once it has been collected.
     */
    private WeakReference<SettingsContract$ISettingsView> view;
    private SettingsTask task;
    private StorageManager localStorage;

    /**
     * The task shares the same StorageManager, so what it writes is what loadSettings reads.
     */
    public SettingsPresenter(SettingsContract$ISettingsView view, StorageManager localStorage){
        this.view = new WeakReference<SettingsContract$ISettingsView>(view);
        this.localStorage = localStorage;
        task = new SettingsTask(this.localStorage);
    }

    public void init(){
        if(!CWApplication.getInstance().isSettingsFetchedFromServer()){
            UserInfo userInfo = CWApplication.getInstance().getUserInfo();
            // The search parameter carries the subscriber id and the user name, serialized to JSON
            // and sent as the single list element.
            String jsonData = new Gson().toJson(new UserAutoPresenceSearchParam(userInfo.UserInfo.SubscriberId, userInfo.UserInfo.Username));

            ArrayList<String> params = new ArrayList<>();
            params.add(jsonData);

            // The dialog is shown before the request, so the hideLoading in either callback has a
            // dialog to dismiss.
            view.get().showLoading("Please wait...");
            task.fetchScheduledData(CWApplication.getInstance().getAuthToken(), params, new SettingsTask.IOnSettingsResponse() {
                @Override
                public void onSuccess(String msg) {
                    SettingsContract$ISettingsView settingsView = view.get();
                    if (settingsView != null) {
                        settingsView.hideLoading();
                        loadSettings();
                    }
                    // Set even when the view is gone, so a later init will not fetch again. The
                    // failure path leaves the flag unset, so the next init retries.
                    CWApplication.getInstance().setSettingsFetchedFromServer(true);
                }

                @Override
                public void onFailed(String msg) {
                    SettingsContract$ISettingsView settingsView = view.get();
                    if (settingsView == null) {
                        return;
                    }
                    settingsView.hideLoading();
                    // On failure the view still shows whatever settings are already stored.
                    loadSettings();
                }
            });
        }
        else {
            loadSettings();
        }
    }

    /**
     * Reads storage each time instead of caching, so it reflects writes from the task and from the
     * setters.
     */
    private void loadSettings(){
        CustomSettings customSettings = localStorage.getCustomSettings();
        view.get().populateSettings(customSettings);
    }

    /**
     * Reads, changes and writes back the whole CustomSettings object, so its other fields keep
     * their stored values.
     */
    public void setSiteMonitoringEnabled(boolean state){
        CustomSettings customSettings = localStorage.getCustomSettings();
        customSettings.siteMonitoring = state;
        localStorage.setCustomSettings(customSettings);
    }

    public void setScriptedResponseDelayEnabled(boolean state){
        CustomSettings customSettings = localStorage.getCustomSettings();
        customSettings.scriptedResponse = state;
        localStorage.setCustomSettings(customSettings);
    }
}
