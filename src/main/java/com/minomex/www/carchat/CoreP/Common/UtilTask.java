/*
 * Fetches the operator's active chats from the server and turns them into local state.
 * getActiveChats passes the response, serialized back to a JSON string by Gson, to a listener, or
 * reports a failure message; processActiveChat takes a response and parses the JSON string held in
 * its Data field. Chats owned by the signed-in user are stored through OnGoingChatController, have
 * their chat type recorded and add their session ID to the application's list; for other
 * operators' chats, only the participation mode is saved as that chat's conference mode.
 */
package com.minomex.www.carchat.CoreP.Common;

import android.util.Log;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.DataCacheManager;
import com.minomex.www.carchat.CoreX.OnGoingChatController;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Enum._RestCallbackName;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.ChatTypeData;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models._Enum._ChatType;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;
import com.minomex.www.carchat.NetworkServices.ResponseListener;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UtilTask {

    private final ChatStorageHelper chatStorageHelper;
    public UtilTask(){
        // Both return values are discarded; these calls are made only for their effect on the
        // shared application and cache objects.
        CWApplication.getInstance().getStorageManager();
        DataCacheManager.getInstance();


        chatStorageHelper = (ChatStorageHelper)StorageFactory.getStorageManager(_StorageType.CHAT);
    }

    public void getActiveChats(final ResponseListener listener){

        // The token is read at each call, so a token changed between calls is picked up.
        String authToken = CWApplication.getInstance().getAuthToken();
        Log.d("REST_INIT_ACTIVE_CHAT", "Requesting active chats");

        Call<CC24WebResponse> call = RestServices.getActiveChats(authToken);
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {

                // A response without a body, as on an error status, is reported as a failure.
                if(response == null || response.body() == null) {
                    // A null response reports an empty message; otherwise Retrofit's HTTP status
                    // message is passed on.
                    listener.onFailure(response == null ? "" : response.message(), _RestCallbackName.ACTIVE_CHATS);
                    return;
                }
                Log.d("REST_PASS_ACT_CHAT_BDY", response.body().Data);

                Log.d("REST_PASS_ACT_CHAT_BDY", new Gson().toJson(response.body()));

                // The listener gets the whole body as JSON text, not the parsed object, and has to
                // parse it again.
                listener.onSuccess(new Gson().toJson(response.body()), _RestCallbackName.ACTIVE_CHATS);
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                Log.d("REST_FAIL_ACTIVE_CHAT", "onFailure: ", t);

                listener.onFailure(t.toString(), _RestCallbackName.ACTIVE_CHATS);
            }
        });
    }

    /**
     * Does nothing when the response is null or its Data is null or empty; a missing key in the
     * expected JSON throws JSONException to the caller.
     */
    public void processActiveChat(CC24WebResponse response) throws JSONException, JsonSyntaxException, ParseException {
        if (response != null && !AppUtils.isStringNullOrEmpty(response.Data)) {
            String chatResponseString = response.Data;


            // initialize the JSONObject with the newly created data
            JSONObject obj = new JSONObject(chatResponseString);
            // Data carries its own STATUSCODE inside the JSON text, and chats are processed only
            // when it is 0.
            int statusCode = obj.getInt("STATUSCODE");

            if (statusCode == 0) {
                JSONObject data = obj.getJSONObject("DATA");
                JSONArray activeChatList = data.getJSONArray("activeChatList");
                data.getJSONArray("readyToChatList");
                if (activeChatList.length() > 0) {

                    OnGoingChatController chatController = new OnGoingChatController();

                    // The application's list is extended in place in the loop and written back
                    // after it.
                    ArrayList<String> unknownSessionIDs = CWApplication.getInstance().getUnknownSessionIDs();

                    String chatOwner;

                    //If there are ongoing
                    for (int i = 0; i < activeChatList.length(); i++) {
                        // Reset for each entry, so an entry without startChatResponse keeps an
                        // empty owner, goes to the other branch, and is skipped there because
                        // currOnGoing stays null.
                        chatOwner = "";
                        JSONObject currOnGoing = null;
                        JSONObject curr = activeChatList.getJSONObject(i);
                        if(curr.has("startChatResponse")) {
                            currOnGoing = curr.getJSONObject("startChatResponse");
                            chatOwner = currOnGoing.getString("chatOwner");
                        }

                        if (chatOwner.equals(CWApplication.getInstance().getUserInfo().UserInfo.Username)) {
                            chatController.setOngoingChatData(curr, false);
                            // The order matters: the entry is loaded, then persisted, and only
                            // then read back as storedData for the steps below.
                            chatController.performDBStorage();

                            OnGoingChatData storedData = chatController.getOnGoingChatData();

                            //Get visitor posibble lead before
                            ChatTypeData possibleLead = storedData.chatType;


                            if (possibleLead != null) {
                                // The numeric value is used as an index into the enum's
                                // declaration order, so a value of 2 selects
                                // _ChatType.values()[2]; a value equal to None's own value keeps
                                // None.
                                int chatTypeVal = (int) possibleLead.value;
                                _ChatType chatType = _ChatType.None;

                                if (chatTypeVal != _ChatType.None.getValue()) {
                                    chatType = _ChatType.values()[chatTypeVal];
                                }

                                chatStorageHelper.setChatType(storedData.startChatResponse.chatId, chatType);

                            }

                            // Checked first so a session ID appears in the list only once.
                            if (!unknownSessionIDs.contains(storedData.startChatResponse.sessionId)) {
                                unknownSessionIDs.add(storedData.startChatResponse.sessionId);
                            }

                        } else { //Other's chat: store its participation mode
                            Log.i("Chat Utils", "Others Chat");
                            if (currOnGoing != null) {
                                String otherChatId = currOnGoing.getString("chatId");
                                // The server's participation mode number is converted by the enum,
                                // and its string form is what storage keeps.
                                _ConferenceMode otherChatParticipationMode = _ConferenceMode.fromParticipationMode(currOnGoing.getInt("participationMode"));

                                chatStorageHelper.setConferenceMode(otherChatId, otherChatParticipationMode.toString());
                            }
                        }
                    }
                    // Runs only when the active chat list is non-empty, so an empty list leaves
                    // the stored session IDs unchanged.
                    CWApplication.getInstance().storeUnknownSessionID(unknownSessionIDs);

                }
            }
        }
    }

}
