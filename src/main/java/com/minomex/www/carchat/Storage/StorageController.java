/*
 * Turns server responses into stored data and hands each result to the storage helper passed in by
 * the caller. The data covers subscriber lists, knowledge-base entries, canned responses, the
 * user's XMPP status, and the active and ready-to-chat lists. The class keeps no state of its own.
 * The only shared state it touches is the application's list of unknown session IDs, which it
 * reads, extends and writes back. storeActiveChats posts "ACTIVE_CHAT_LOAD" on the default
 * EventBus whenever it returns normally, even when the response is null, empty or has a non-zero
 * status. A JSON error thrown part way stops it before the post.
 */
package com.minomex.www.carchat.Storage;

import android.util.Log;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.OnGoingChatController;
import com.minomex.www.carchat.Message.ReadyToChat;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.CannedResponseContainer;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.Models.Subscriber.SubscriberData;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorageController {
    private final static String TAG = "StorageController";
    private static StorageController instance;

    public static StorageController getInstance() {
        String user_prefix = CWApplication.getInstance().getUserInfo().UserInfo.Username;

        // Created on the first call and reused afterwards; the constructor is public too, so other
        // instances can exist.
        if (instance == null) instance = new StorageController();
        return instance;
    }

    /*............functional............*/
    public void storeSubscriberData(CC24WebResponse cc24WebResponse, SubscriberStorage storage) {
        // A null map means the response could not be mapped, and nothing is stored.
        Map<String, Object> stringObjectMap = AppUtils.getResponseMapped(cc24WebResponse);

        if (stringObjectMap != null) {
            Object data = stringObjectMap.get("DATA");

            // The untyped DATA value is written back to JSON with Gson so it can be read again as
            // a typed SubscriberData list; a missing DATA serializes to "null", fromJson then
            // gives null, and the guard below skips storing.
            String dataJson = new Gson().toJson(data);
            Type type = new TypeToken<ArrayList<SubscriberData>>(){}.getType();

            ArrayList<SubscriberData> objSubscriberData = new Gson().fromJson(dataJson, type);

            if (objSubscriberData != null) storage.storeSubscriberData(objSubscriberData);
        }
    }

    public void storeKBData(CC24WebResponse cc24WebResponse,
                            String subscriberId,
                            SubscriberStorage storage) {
        Map<String, Object> stringObjectMap = AppUtils.getResponseMapped(cc24WebResponse);

        ArrayList _KBData = new ArrayList<>();
        if (stringObjectMap != null) {
            Object data = stringObjectMap.get("DATA");
            if (data != null) {
                // The cast throws ClassCastException if DATA is present but not an ArrayList;
                // storage happens only when DATA exists.
                _KBData.addAll((ArrayList) data);
                storage.storeKB(subscriberId, _KBData);
            }
        }
    }

    public void storeCannedData(CC24WebResponse cc24WebResponse,
                                String subscriberId,
                                SubscriberStorage storage) {
        Map<String, Object> stringObjectMap = AppUtils.getResponseMapped(cc24WebResponse);

        if (stringObjectMap != null) {
            CannedResponseContainer cannedResponseContainer = new CannedResponseContainer();
            // Unlike storeKBData there is no null check, so a missing DATA still stores a
            // container whose cannedResponses is null.
            cannedResponseContainer.cannedResponses = (ArrayList) stringObjectMap.get("DATA");
            storage.storeCanned(subscriberId, cannedResponseContainer);
        }
    }

    public StorageController() {

    }

    /* ......xmpp status......*/
    public void loadXmppStatus(String jsonData, UserStorage storage) throws JSONException {
        // Parses the raw JSON text, updates only the XmppStatus field of the stored user info, and
        // writes the whole UserInfo back.
        JSONObject jsonObject = new JSONObject(jsonData);
        // The value is discarded, but getString still throws JSONException when SUBSCRIBERID is
        // absent, so the key is required.
        jsonObject.getString("SUBSCRIBERID");
        String xmppStatus = jsonObject.getString("XMPP_STATUS");

        // The name must match an _XmppSatus constant exactly (case-sensitive), otherwise
        // Enum.valueOf throws IllegalArgumentException.
        _XmppSatus xmpp_status = Enum.valueOf(_XmppSatus.class, xmppStatus);
        UserInfo userInfo = storage.getUserInfo();
        userInfo.UserInfo.XmppStatus = xmpp_status;
        storage.storeUserInfo(userInfo);
    }


    /*.........chat........*/
    public void storeActiveChats (CC24WebResponse cc24WebResponse, ChatStorageHelper chatStorageHelper) throws JSONException, ParseException {
        if (cc24WebResponse != null && !AppUtils.isStringNullOrEmpty(cc24WebResponse.Data)) {

            String jsonData = cc24WebResponse.Data;
            Log.d(TAG, "active_chat_data: " + jsonData);
            JSONObject jsonObject = new JSONObject(jsonData);

            // getInt throws JSONException if STATUSCODE is missing; only status 0 is treated as
            // success.
            int statusCode = jsonObject.getInt("STATUSCODE");


            if (statusCode == 0) {
                JSONObject chatInfo = jsonObject.getJSONObject("DATA");

                // Both arrays must exist in DATA, since getJSONArray throws when a key is absent.
                JSONArray activeChatList = chatInfo.getJSONArray("activeChatList");
                JSONArray readyToChatList = chatInfo.getJSONArray("readyToChatList");

                //fetch ongoing chats
                if (activeChatList != null && activeChatList.length() > 0) {

                    // One controller is reused for every entry; each setOngoingChatData call
                    // replaces its data before performDBStorage and getOnGoingChatData read it.
                    OnGoingChatController onGoingChatController = new OnGoingChatController();
                    // Session IDs of stored chats are merged into this application list, skipping
                    // ones already present, then written back once after the loop.
                    ArrayList<String> old_unknownSessionIDs = CWApplication.getInstance().getUnknownSessionIDs();
                    for (int i=0; i<activeChatList.length(); i++) {
                        onGoingChatController.setOngoingChatData(activeChatList.getJSONObject(i), false);
                        onGoingChatController.performDBStorage();
                        OnGoingChatData onGoingChatData = onGoingChatController.getOnGoingChatData();
                        if (onGoingChatData != null) {
                            // Ongoing chats are keyed by chatId, so a chat already stored under
                            // that ID is handed the new data.
                            chatStorageHelper.storeOngoingChat(onGoingChatData.startChatResponse.chatId, onGoingChatData);

                            if (!old_unknownSessionIDs.contains(onGoingChatData.startChatResponse.sessionId)) {
                                old_unknownSessionIDs.add(onGoingChatData.startChatResponse.sessionId);
                            }
                        }
                    }
                    CWApplication.getInstance().storeUnknownSessionID(old_unknownSessionIDs);
                }

                if (readyToChatList != null && readyToChatList.length() > 0) {
                    for (int i=0; i<readyToChatList.length(); i++) {
                        JSONObject readyToChatJObject = readyToChatList.getJSONObject(i);
                        ReadyToChat readyToChat = new ReadyToChat();
                        readyToChat.chatId = readyToChatJObject.getString("chatId");
                        readyToChat.subscriberId = readyToChatJObject.getString("subscriberId");
                        // Read only to require the key; a missing siteName throws JSONException
                        // and stops the remaining entries.
                        readyToChatJObject.getString("siteName");
                        readyToChat.chatStartingPageUrl = readyToChatJObject.getString("chatStartingPageUrl");
                        readyToChat.name = readyToChatJObject.getString("name");
                        readyToChat.question = readyToChatJObject.getString("question");
                        readyToChat.location = readyToChatJObject.getString("location");
                        // A requestTime that fails to parse becomes 0 rather than aborting the
                        // loop.
                        readyToChat.requestTime = getRequestTimeLong(readyToChatJObject.getString("requestTime"));
                        chatStorageHelper.storeChatStart(readyToChat);
                    }
                }
            }
        }
        EventBus.getDefault().post("ACTIVE_CHAT_LOAD");
    }

    /**
     * Parses month/day/year with 24-hour time in the device's default time zone and returns epoch
     * milliseconds, or 0 on ParseException.
     */
    private long getRequestTimeLong(String requestTime){
        long requestTimeLong = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        try {
            Date date = sdf.parse(requestTime);
            requestTimeLong = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  requestTimeLong;
    }
}
