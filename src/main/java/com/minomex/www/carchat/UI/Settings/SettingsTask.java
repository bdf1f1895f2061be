/*
 * Fetches the user's online-schedule record, reduces it to a short status text and stores that
 * text in CustomSettings.onlineSchedule. fetchScheduledData sends the request and chooses the
 * outcome. On a normal reply, getUserPresentMaster and getSettingsDetails parse the Data JSON with
 * org.json, storeSettingsStatus maps the present mode to a text and updateSettings writes it. Only
 * the status text is kept, and the parsed details are not stored.
 */
package com.minomex.www.carchat.UI.Settings;

import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.CustomSettings;
import com.minomex.www.carchat.Models.OnlineSchedule.UserAutoPresenceMaster;
import com.minomex.www.carchat.Models.OnlineSchedule.UserAutoPresencedetails;
import com.minomex.www.carchat.Models._Enum.DayOfWeek;
import com.minomex.www.carchat.Models._Enum._DaysType;
import com.minomex.www.carchat.Models._Enum._PresentMode;
import com.minomex.www.carchat.Storage.StorageManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsTask {
    /**
     * Reports the outcome to the presenter. msg is human-readable text, not a code.
     */
    interface IOnSettingsResponse{
        void onSuccess(String msg);
        void onFailed(String msg);
    }

    private StorageManager localStorage;

    public SettingsTask(StorageManager localStorage){
        this.localStorage = localStorage;
    }

    /**
     * HTTP 200 with StatusCode 0 parses and stores the schedule status, and 200 with -20001 stores
     * "Not set". Both of these report success. Any other status, HTTP code or network error
     * reports failure and leaves storage unchanged.
     */
    public void fetchScheduledData(String authToken, ArrayList<String> params, final IOnSettingsResponse onSettingsResponse){

            RestServices.searchOnlineScheduleInfo(authToken, params).enqueue(new Callback<CC24WebResponse>() {
                @Override
                public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {

                    if (response.code() == 200) {
                        CC24WebResponse webResponse = response.body();
                        if (webResponse != null && webResponse.StatusCode == 0) {
                            try {
                                // A parse error skips the store, so the previous status text stays
                                // in storage.
                                UserAutoPresenceMaster data = getUserPresentMaster(webResponse.Data);
                                storeSettingsStatus(data);
                                onSettingsResponse.onSuccess("Settings stored successfully");
                            } catch (JSONException e) {
                                onSettingsResponse.onFailed("Data parse error");
                            }

                        }
                        else if(webResponse != null && webResponse.StatusCode == -20001){
                            //-20001 => Schedule not found
                            updateSettings("Not set");
                            onSettingsResponse.onSuccess("No scheduled found");
                        }
                        else {
                            onSettingsResponse.onFailed("Unable to load data. Please try again later");
                        }
                    }
                    else {
                        onSettingsResponse.onFailed("Unable to load data. Please try again later");
                    }
                }

                @Override
                public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                    onSettingsResponse.onFailed("Unable to load data. Please try again later");
                }
            });
    }

    /**
     * Builds a master record from the first element of a JSON array. Null or empty input returns a
     * default record without parsing.
     */
    private UserAutoPresenceMaster getUserPresentMaster(String jsonArray) throws JSONException {

        if (jsonArray == null || jsonArray.equals("")){
            return new UserAutoPresenceMaster();
        }

        UserAutoPresenceMaster master = new UserAutoPresenceMaster();
        JSONArray array = new JSONArray(jsonArray);
        // Only index 0 is read, and any further elements are ignored. An empty array makes this
        // call throw JSONException.
        JSONObject mainData = array.getJSONObject(0);

        master.UserName = mainData.getString("UserName");
        master.Subscriberid = mainData.getString("Subscriberid");
        // The integer is an index into the enum's declaration order, so 1 selects the second
        // constant. It must be within the range of that enum.
        master.PresentMode = _PresentMode.values()[mainData.getInt("PresentMode")];
        master.Duration = mainData.getInt("Duration");
        if(mainData.isNull("StartDatetime")){
            master.StartDatetime =  null;
        }
        if(mainData.isNull("EndDatetime")){
            master.EndDatetime = null;
        }
        master.HasAutoSettings = mainData.getBoolean("HasAutoSettings");
        master.TimeZone = mainData.getInt("TimeZone");
        master.SettingDetails = getSettingsDetails(mainData.getJSONArray("SettingDetails"));

        return master;
    }

    /**
     * Converts each element, in order, into a details object. A missing UserName, Days or DayType
     * makes the get call throw JSONException, which aborts the whole parse.
     */
    private ArrayList<UserAutoPresencedetails> getSettingsDetails(JSONArray array) throws JSONException {
        ArrayList<UserAutoPresencedetails> detailsArrayList = new ArrayList<>();

        for (int i=0;i<array.length();i++){
            JSONObject obj = array.getJSONObject(i);
            UserAutoPresencedetails details = new UserAutoPresencedetails();
            details.UserName = obj.getString("UserName");
            // Days and DayType are also enum indexes, so Days 0 selects the first DayOfWeek
            // constant.
            details.Days = DayOfWeek.values()[obj.getInt("Days")];
            details.SystemOnlineTime = null;
            details.SystemOnlineDays = null;
            details.SystemOfflineTime = null;
            details.SystemOfflineDays = null;
            details.DayType = _DaysType.values()[obj.getInt("DayType")];
            // isNull is true for an absent key or a JSON null. Checking it first keeps such hours
            // and minutes as null, where getInt would throw.
            if(obj.isNull("StartHour")){
                details.StartHour = null;
            }
            else {
                details.StartHour = obj.getInt("StartHour");
            }

            if(obj.isNull("StartMint")){
                details.StartMint = null;
            }
            else {
                details.StartMint = obj.getInt("StartMint");
            }
            if(obj.isNull("EndHour")){
                details.EndHour = null;
            }
            else {
                details.EndHour = obj.getInt("EndHour");
            }
            if(obj.isNull("EndMint")){
                details.EndMint = null;
            }
            else {
                details.EndMint = obj.getInt("EndMint");
            }

            detailsArrayList.add(details);
        }


        return detailsArrayList;
    }

    /**
     * Auto maps to "Schedule Active" and Manual to "Schedule Inactive". A null record, a null mode
     * or any other mode falls through to "Not set".
     */
    private void storeSettingsStatus(UserAutoPresenceMaster data){
        if(data != null && data.PresentMode != null){
            if(data.PresentMode == _PresentMode.Auto){
                updateSettings("Schedule Active");
                return;
            }
            else if(data.PresentMode == _PresentMode.Manual){
                updateSettings("Schedule Inactive");
                return;
            }
        }

        updateSettings("Not set");
    }

    /**
     * Reads, changes and writes back the stored CustomSettings, so only onlineSchedule changes.
     * The presenter later reads this value into the schedule row.
     */
    private void updateSettings(String onlineSchedule){
        CustomSettings customSettings = localStorage.getCustomSettings();
        customSettings.onlineSchedule = onlineSchedule;
        localStorage.setCustomSettings(customSettings);
    }
}
