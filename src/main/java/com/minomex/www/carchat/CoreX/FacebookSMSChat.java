/*
 * Reconnects an SMS or Facebook-style chat through the REST service and then hands the returned
 * chat to `OnGoingChatController` for parsing and database storage. It also caches the chat in
 * `ChatStorageHelper` and reports the chat ID, subscriber ID and connection description to the
 * caller's callback. Errors surface only as short toast messages on the weakly held view. The
 * survey helpers pull the profile-picture and phone entries out of a chat's survey data.
 */
package com.minomex.www.carchat.CoreX;

import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.ChatSurveyData;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Chat.StartChatResponse;
import com.minomex.www.carchat.Models._Enum._VisitorConnection;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.UI.IBaseUIOperation;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FacebookSMSChat {

    /**
     * Held weakly so a pending call does not keep the screen alive. Callbacks return early once
     * the view has been collected.
     */
    private WeakReference<IBaseUIOperation> view;
    /**
     * Receives the reconnected chat, keyed by its chat ID.
     */
    private ChatStorageHelper chatStorageHelper;

    public FacebookSMSChat(IBaseUIOperation view, ChatStorageHelper chatStorageHelper) {
        this.view = new WeakReference<>(view);
        this.chatStorageHelper = chatStorageHelper;
    }

    /**
     * The loading indicator is shown before the call is queued and hidden first in either
     * callback. A non-200 HTTP code hides it and shows nothing else.
     */
    public void reconnectFacebookSMSGBCChat(String chatID, ArrayList<String> arrayList, _VisitorConnection visitorConnection, IFacebookSMSCallback callback) {
        Call<CC24WebResponse> call = RestServices.reconnectFBSMS(chatID, arrayList);
        view.get().showLoading("Reconnecting chat...");
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                IBaseUIOperation ui = view.get();
                if (ui == null) {
                    return;
                }
                ui.hideLoading();
                if (response.code() == 200) {
                    CC24WebResponse webResponse = response.body();
                    if (webResponse.Data != null) {
                        int statusCode = webResponse.StatusCode;
                        if (statusCode == 0) {
                            try {
                                // `Data` is a JSON string with its own `STATUSCODE` and `DATA`, so
                                // there are two status levels. -10034 at either level means
                                // another chat is already active. Other nonzero codes show no
                                // message.
                                JSONObject jsonObject = new JSONObject(webResponse.Data);
                                int jsonStatusCode = jsonObject.getInt("STATUSCODE");
                                if (jsonStatusCode == 0) {
                                    JSONObject resObject = jsonObject.getJSONObject("DATA");
                                    // The connection type is inserted into `DATA` before parsing,
                                    // so the controller reads it along with the chat fields.
                                    resObject.put("visitorConnection", visitorConnection.getValue());
                                    OnGoingChatController controller = new OnGoingChatController();
                                    // Parsing, then database storage, then reading back the parsed
                                    // data. The chat ID used below comes from the parsed result.
                                    controller.setOngoingChatData(resObject, false);
                                    controller.performDBStorage();
                                    OnGoingChatData onGoingChatData = controller.getOnGoingChatData();
                                    chatStorageHelper.storeOngoingChat(onGoingChatData.startChatResponse.chatId, onGoingChatData);

                                    callback.success(
                                            onGoingChatData.startChatResponse.chatId,
                                            onGoingChatData.startChatResponse.subscriberId,
                                            onGoingChatData.visitorConnection.getDescription());

                                } else if (jsonStatusCode == -10034) {
                                    ui.showToastMessageShort("Another chat already active");
                                }
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                                ui.showToastMessageShort("Unable to reconnect");
                            }
                        } else if (statusCode == -10034) {
                            ui.showToastMessageShort("Another chat already active");
                        }
                    } else {
                        ui.showToastMessageShort("Unable to reconnect");
                    }
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                IBaseUIOperation ui = view.get();
                if (ui == null) {
                    return;
                }
                ui.hideLoading();
                ui.showToastMessageShort("Unable to reconnect");
            }
        });
    }

    /**
     * Does not stop at a match, so the last "Profile Picture" entry wins. Its first value is used,
     * and "" is returned when no entry matches.
     */
    public String getFacebookID(ChatSurveyData[] surveyDataList) {
        String facebookID = "";
        for (ChatSurveyData survey : surveyDataList) {
            if (survey.key.equals("Profile Picture")) {
                facebookID = survey.values[0];
            }
        }

        return facebookID;
    }

    /**
     * Same rule as `getFacebookID`, for the "Phone#" key: the last match's first value, or "".
     */
    public String getPhoneNumber(ChatSurveyData[] surveyDataList) {
        String phoneNumberID = "";
        for (ChatSurveyData survey : surveyDataList) {
            if (survey.key.equals("Phone#")) {
                phoneNumberID = survey.values[0];
            }
        }
        return phoneNumberID;
    }

    /**
     * Receives the reconnected chat's ID, its subscriber ID and the description of its visitor
     * connection.
     */
    public interface IFacebookSMSCallback {
        void success(String chatID, String subID, String visitorConnection);
    }
}
