package com.minomex.www.carchat.CoreP.OnlineSchedule.amodul;

import android.util.Log;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.CustomSettings;
import com.minomex.www.carchat.Models.OnlineSchedule.UserAutoPresenceMaster;
import com.minomex.www.carchat.Models.OnlineSchedule.UserAutoPresencedetails;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.Models._Enum.DayOfWeek;
import com.minomex.www.carchat.Models._Enum._DaysType;
import com.minomex.www.carchat.Models._Enum._PresentMode;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.StorageManager;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds data and view together
 * Try to handle the UI
 *
 */

public class AdvOnlineSchedulePresenter implements OnlineScheduleContract.Presenter {


    private static final String DEFAULT_TIME = "00:00";

    private static final String SETTINGS_SCHEDULED_ACTIVE = "Schedule Active";
    private static final String SETTINGS_SCHEDULED_INACTIVE = "Schedule Inactive";
    private static final String SETTINGS_SCHEDULED_DEFAULT = "Not set";

    public static final int STORE_COMMAND    = 0;
    public static final int RESET_COMMAND    = 2;

    private final OnlineScheduleContract.View view;
    private final StorageManager storageManager;
    private UserStorage userStorage;

    public AdvOnlineSchedulePresenter(OnlineScheduleContract.View view, StorageManager storageManager) {
        this.view           = view;
        this.storageManager = storageManager;

        // Get user storage instance
        userStorage = (UserStorage) StorageFactory.getStorageManager(_StorageType.USER);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData() {
        // Every path through the callbacks below hides this dialog, including onFailure.
        view.showLoadingDialog("Please wait...");

        UserInfo userInfo = CWApplication.getInstance().getUserInfo();

        // Assumes a user is logged in; getUserInfo() and its nested UserInfo must be non-null.
        String xToken = userInfo.AuthToken;

        // Initialize search parameter
        UserAutoPresenceSearchParam searchParam = new UserAutoPresenceSearchParam(userInfo.UserInfo.SubscriberId, userInfo.UserInfo.Username);

        Gson tmpGson = new Gson();
        String postRequest = tmpGson.toJson(searchParam);

        // Make data in array format
        ArrayList<String> jsonObjects = new ArrayList<>();
        jsonObjects.add(postRequest);

        loadDataFromServer(xToken, jsonObjects);
    }

    private void loadDataFromServer(String xToken, ArrayList<String> jsonObjects) {
        Call<CC24WebResponse> call = RestServices.searchOnlineScheduleInfo(xToken, jsonObjects);

        Log.d("REST_INIT_STORE_OS", new Gson().toJson(jsonObjects));

        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                // Dismiss loading dialog
                view.hideLoadingDialog();
                Log.d("REST_PASS_STORE_OS", new Gson().toJson(response.body()));

                // Only HTTP 200 is handled as success. Within it, StatusCode 0 means a schedule
                // exists and -20001 means none has been saved yet; any other StatusCode updates
                // neither the view nor the settings.
                if(response.code() == 200){

                    // Try to check the response body content
                    if(response.body().StatusCode == 0) {
                        // Online schedule is present in server

                        // Prepare the server response into UserAutoPresenceMaster object
                        UserAutoPresenceMaster userAutoPresenceMaster = new UserAutoPresenceMaster();
                        // If parsing fails, the empty master created above is displayed, so the
                        // form still resets to defaults, and the stored settings status is left
                        // unchanged.
                        try {
                            userAutoPresenceMaster = getUserPresentMaster(response.body().Data);
                            // Try to store the settings status
                            storeSettingsStatus(userAutoPresenceMaster);
                        } catch (JSONException je) {
                            view.showMessage("Data parse error");
                        }

                        // Try to display data
                        displayData(userAutoPresenceMaster);

                    } else if(response.body().StatusCode == -20001){
                        // This is first time, So simply update settings
                        updateSettings(SETTINGS_SCHEDULED_DEFAULT);

                        UserAutoPresenceMaster userAutoPresenceMaster = new UserAutoPresenceMaster();

                        // Try to display data
                        displayData(userAutoPresenceMaster);

                    }

                } else {
                    view.showMessage("Unable to load data. Please try again later");
                    // Still not getting, so getting empty progress and update settings
                    displayData(new UserAutoPresenceMaster());
                    updateSettings(SETTINGS_SCHEDULED_DEFAULT);
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                view.hideLoadingDialog();
                view.showMessage("Unable to load data. Please try again later");
            }
        });

    }

    /**
     * Try to store the settings status
     * according to the present mode
     *
     * @param userAutoPresenceMaster Retrieved custom object
     */
    private void storeSettingsStatus(UserAutoPresenceMaster userAutoPresenceMaster) {
        // Check null present
        if(userAutoPresenceMaster != null && userAutoPresenceMaster.PresentMode != null) {
            // Try to check the Enum type
            if(userAutoPresenceMaster.PresentMode == _PresentMode.Auto) {
                // Updated status to Online schedule active
                updateSettings(SETTINGS_SCHEDULED_ACTIVE);
            } else if(userAutoPresenceMaster.PresentMode == _PresentMode.Manual) {
                // Updated status to Online schedule inactive
                updateSettings(SETTINGS_SCHEDULED_INACTIVE);
            } else {
                // Online schedule settings still not set
                updateSettings(SETTINGS_SCHEDULED_DEFAULT);
            }
        } else {
            // Online schedule settings still not set
            updateSettings(SETTINGS_SCHEDULED_DEFAULT);
        }

    }

    /**
     * Assumes SettingDetails is non-null, including on a freshly constructed
     * UserAutoPresenceMaster, because every helper iterates it without a null check.
     */
    private void displayData(UserAutoPresenceMaster userAutoPresenceMaster) {
        // Display weekdays data with start and end time
        String[] weekdayTimes = getWeekdaysStartEndTime(userAutoPresenceMaster);
        String weekdaysStartTime = weekdayTimes[0], weekdaysEndTime = weekdayTimes[1];

        // Selected week days
        HashMap<String, Boolean> selectedWeekdays = getWeekdaysSelected(userAutoPresenceMaster);

        // Try to set weekdays start and end time
        view.setWeekdaysTime(weekdaysStartTime, weekdaysEndTime);
        // Try to set all weekdays selected
        view.setWeekdaysDay(selectedWeekdays);


        // Weekend time
        String[] weekendTime = getWeekendStartEndTime(userAutoPresenceMaster);
        String weekendStartTime = weekendTime[0], weekendEndTime = weekendTime[1];

        // Selected week end
        HashMap<String, Boolean> weekendSelected = getWeekendSelected(userAutoPresenceMaster);

        // Display data
        view.setWeekendTime(weekendStartTime, weekendEndTime);
        view.setWeekendDay(weekendSelected);



        // Selected Mode
        if(userAutoPresenceMaster.PresentMode == _PresentMode.Auto) {
            view.setActivate(true);
        } else {
            view.setActivate(false);
        }
    }

    /**
     * Get the weekdays start and end time
     *
     * @param autoPresenceMaster Object which contains all the details
     *
     * @return values
     */
    private String[] getWeekdaysStartEndTime(UserAutoPresenceMaster autoPresenceMaster) {
        String startTime = DEFAULT_TIME, endTime = DEFAULT_TIME;

        // Weekdays take the time of the first entry that has one, while weekend days take the
        // last. An empty SettingDetails list, or one with no times set, leaves both values as
        // "00:00".
        for(UserAutoPresencedetails presencedetails: autoPresenceMaster.SettingDetails) {
            if(presencedetails.DayType == _DaysType.Weekdays) {
                if(getTimePresent(presencedetails)) {
                    startTime = getStartTimeString(presencedetails);
                    endTime   = getEndTimeString(presencedetails);

                    // Break on first occurrence
                    break;
                }
            }
        }

        return new String[] {startTime, endTime};
    }

    /**
     * Get the selected weekdays
     *
     * @param autoPresenceMaster Object which contains all the details
     *
     * @return Selected Weekdays
     */
    private HashMap<String, Boolean> getWeekdaysSelected(UserAutoPresenceMaster autoPresenceMaster) {
        HashMap<String, Boolean> selectedDayHashMap = new HashMap<>();

        for(UserAutoPresencedetails presencedetails: autoPresenceMaster.SettingDetails) {
            if(presencedetails.DayType == _DaysType.Weekdays) {
                // Get the time present status
                boolean selectedTimePresent = getTimePresent(presencedetails);
                // Try to put selected value
                selectedDayHashMap.put(presencedetails.Days.name(), selectedTimePresent);
            }
        }

        return selectedDayHashMap;
    }

    /**
     * Try to get the weekend days start and end time
     *
     * @param autoPresenceMaster Master object with all values
     *
     * @return values
     */
    private String[] getWeekendStartEndTime(UserAutoPresenceMaster autoPresenceMaster) {
        String startTime = DEFAULT_TIME, endTime = DEFAULT_TIME;

        // There is no break here, unlike the weekday loop, so when weekend entries have different
        // times the last matching entry wins.
        for(UserAutoPresencedetails presencedetails: autoPresenceMaster.SettingDetails) {
            if(presencedetails.DayType == _DaysType.Weekend) {
                if(getTimePresent(presencedetails)) {
                    startTime = getStartTimeString(presencedetails);
                    endTime   = getEndTimeString(presencedetails);
                }
            }
        }

        return new String[] {startTime, endTime};
    }

    /**
     * Get the selected weekend days
     *
     * @param autoPresenceMaster Master object
     *
     * @return selected days
     */
    private HashMap<String, Boolean> getWeekendSelected(UserAutoPresenceMaster autoPresenceMaster) {
        HashMap<String, Boolean> selectedDayHashMap = new HashMap<>();

        for(UserAutoPresencedetails presencedetails: autoPresenceMaster.SettingDetails) {
            if(presencedetails.DayType == _DaysType.Weekend) {
                // Get the time present status
                boolean selectedTimePresent = getTimePresent(presencedetails);
                // Try to put selected value
                selectedDayHashMap.put(presencedetails.Days.name(), selectedTimePresent);
            }
        }

        return selectedDayHashMap;
    }

    /**
     * Try to check the time is present
     * or not
     *
     * @param presencedetails Details object
     *
     * @return boolean value
     */
    private boolean getTimePresent(UserAutoPresencedetails presencedetails) {
        // A day counts as selected when at least one of the four parts is set. For example,
        // StartHour 9 with the other three null still counts, and both time strings are then built
        // from the partly null values.
        if(presencedetails.StartHour != null || presencedetails.StartMint != null ||
           presencedetails.EndHour != null   || presencedetails.EndMint != null)

            return true;
        return false;
    }

    /**
     * Try to get the start time string
     *
     * @param presencedetails Details object
     *
     * @return time string
     */
    private String getStartTimeString(UserAutoPresencedetails presencedetails) {
        return AppUtils.getTimeFormat(presencedetails.StartHour) + ":" + AppUtils.getTimeFormat(presencedetails.StartMint);
    }

    /**
     * Try to get the end time string
     *
     * @param presencedetails Details object
     *
     * @return Time string
     */
    private String getEndTimeString(UserAutoPresencedetails presencedetails) {
        return AppUtils.getTimeFormat(presencedetails.EndHour) + ":" + AppUtils.getTimeFormat(presencedetails.EndMint);
    }


    /**
     * Try to get the user auto present master
     * Ignore null values here
     *
     * @param str Input JSON string
     *
     * @return Response
     */
    private UserAutoPresenceMaster getUserPresentMaster(String str) throws JSONException {
        UserAutoPresenceMaster userAutoPresenceMaster = new UserAutoPresenceMaster();

        // Try to parse only first object
        JSONArray jsonArray = new JSONArray(str);
        // Only the first element is read; any further elements are ignored. An empty array throws
        // JSONException here, which the caller reports as a parse error.
        JSONObject jsonObject = jsonArray.getJSONObject(0);

        userAutoPresenceMaster.UserName       = jsonObject.getString("UserName");
        userAutoPresenceMaster.Subscriberid   = jsonObject.getString("Subscriberid");
        // PresentMode arrives as an integer and is mapped by enum ordinal, so the server numbering
        // must match the declaration order of _PresentMode; an out-of-range value throws
        // ArrayIndexOutOfBoundsException, which the JSONException catch in the caller does not
        // handle.
        userAutoPresenceMaster.PresentMode    = _PresentMode.values()[jsonObject.getInt("PresentMode")];
        userAutoPresenceMaster.Duration       = jsonObject.getInt("Duration");


        // Date values are only reset when null
        if(jsonObject.isNull("StartDatetime")) {
            userAutoPresenceMaster.StartDatetime = null;
        }

        if(jsonObject.isNull("EndDatetime")) {
            userAutoPresenceMaster.EndDatetime = null;
        }

        userAutoPresenceMaster.HasAutoSettings = jsonObject.getBoolean("HasAutoSettings");
        userAutoPresenceMaster.TimeZone       = jsonObject.getInt("TimeZone");

        userAutoPresenceMaster.SettingDetails = getSettingsDetails(jsonObject.getJSONArray("SettingDetails"));


        return userAutoPresenceMaster;
    }

    private ArrayList<UserAutoPresencedetails> getSettingsDetails(JSONArray jsonArray)
            throws JSONException {
        ArrayList<UserAutoPresencedetails> settingDetails = new ArrayList<>();

        for(int index = 0; index < jsonArray.length(); index++) {
            JSONObject jsonObject = jsonArray.getJSONObject(index);

            UserAutoPresencedetails presencedetails = new UserAutoPresencedetails();
            presencedetails.UserName = jsonObject.getString("UserName");
            // From integer to Enum
            presencedetails.Days     = DayOfWeek.values()[jsonObject.getInt("Days")];

            presencedetails.SystemOnlineTime = null;
            presencedetails.SystemOnlineDays = null;
            presencedetails.SystemOfflineTime = null;
            presencedetails.SystemOfflineDays = null;

            presencedetails.DayType  = _DaysType.values()[jsonObject.getInt("DayType")];

            // Each time part is kept as null when the JSON value is null or absent, because
            // getTimePresent treats any non-null part as a configured time.
            if(!jsonObject.isNull("StartHour"))
                presencedetails.StartHour = jsonObject.getInt("StartHour");
            else
                presencedetails.StartHour = null;

            if(!jsonObject.isNull("StartMint"))
                presencedetails.StartMint= jsonObject.getInt("StartMint");
            else
                presencedetails.StartMint= null;

            if(!jsonObject.isNull("EndHour"))
                presencedetails.EndHour= jsonObject.getInt("EndHour");
            else
                presencedetails.EndHour= null;

            if(!jsonObject.isNull("EndMint"))
                presencedetails.EndMint= jsonObject.getInt("EndMint");
            else
                presencedetails.EndMint= null;

            // Add object into list
            settingDetails.add(presencedetails);
        }

        return settingDetails;
    }

    /**
     * Try to update the settings status
     * through the storage manager
     *
     * @param status Status string
     */
    private void updateSettings(String status) {
        // Get existing custom settings
        CustomSettings customSettings = storageManager.getCustomSettings();
        // Change status
        customSettings.onlineSchedule = status;
        // Try to update settings
        storageManager.setCustomSettings(customSettings);
    }

    @Override
    public void undoChange() {
        // Simply reload last saved data
        loadData();
    }

    @Override
    public void applyData(final UserAutoPresenceMaster data, final int operation) {
        // Prepare network call
        view.showLoadingDialog("Please wait...");

        // The token is read from the application here, while loadData reads it from UserInfo.
        String xToken = CWApplication.getInstance().getAuthToken();

        Gson tmpGson = new Gson();
        String postRequest = tmpGson.toJson(data);

        // Make data as per array format
        ArrayList<String> jsonObjects = new ArrayList<>();
        jsonObjects.add(postRequest);

        Log.d("REST_INIT_STORE_OS", postRequest);

        Call<CC24WebResponse> call = RestServices.storeOnlineScheduleInfo(operation, xToken, jsonObjects);

        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                // Dismiss loading dialog
                view.hideLoadingDialog();

                Log.d("REST_PASS_STORE_OS", new Gson().toJson(response.body()));

                if(response.code() == 200){
                    // Only STORE_COMMAND and RESET_COMMAND produce user feedback. Any other
                    // operation value still sends the request and dismisses the dialog, but shows
                    // no message and does not navigate back.
                    if(operation == STORE_COMMAND) {
                        view.showMessage("Your schedule is successfully saved");
                        // Store settings status of saved schedule
                        storeSettingsStatus(data);
                        // Navigate to previous activity
                        view.navigateBack();
                    } else if (RESET_COMMAND == operation) {
                        view.showMessage("Your schedule is successfully deleted");
                        // Removed settings status to default
                        updateSettings(SETTINGS_SCHEDULED_DEFAULT);
                        // Reset all data
                        displayData(new UserAutoPresenceMaster());
                        // Navigate to previous activity
                        view.navigateBack();
                    }

                } else {
                    if(operation == STORE_COMMAND) {
                        view.showMessage("Unable to save schedule");
                    } else if (RESET_COMMAND == operation) {
                        view.showMessage("Unable to delete schedule");
                    }
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                view.hideLoadingDialog();

                Log.d("REST_PASS_STORE_OS", "onFailure: ", t);
                if(operation == STORE_COMMAND) {
                    view.showMessage("Unable to save schedule");
                } else if (RESET_COMMAND == operation) {
                    view.showMessage("Unable to delete schedule");
                }
            }
        });

    }

    @Override
    public void deleteData() {

    }
}
