/*
 * Sends the operator's chat actions to the server and applies the replies to local state: history
 * search, conference join, start chat, accepting an invite, add and transfer requests, loading
 * past chat history and turning on translation. Each public method builds a Retrofit call with the
 * token read at construction, enqueues it and reports the result only through the caller's
 * callback. Session payloads arrive as JSON text in the response's Data field. One of three
 * processSessionInfo variants turns that text into OnGoingChatData through OnGoingChatController
 * and stores the ongoing chat, an HTML pre-chat block and the chat's messages in
 * ChatStorageHelper. Conference and invite replies also update the shared active-chat entries held
 * by OthersChatDataController.
 */
package com.minomex.www.carchat.CoreP.Chat.Task;

import android.text.TextUtils;
import android.util.Log;

import com.minomex.www.carchat.CoreP.Chat.IChatHistoryData;
import com.minomex.www.carchat.CoreP.Chat.IConferenceConnectCallback;
import com.minomex.www.carchat.CoreP.IWebCallback;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.OnGoingChatController;
import com.minomex.www.carchat.CoreX.OthersChatDataController;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Gson.GsonBuilder;
import com.minomex.www.carchat.Models.AddParticipantRequest;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models.Chat.ChatSurveyData;
import com.minomex.www.carchat.Models.Chat.MinimalChatData;
import com.minomex.www.carchat.Models.Chat.MobileChatSearchParam;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Chat.OthersChatData;
import com.minomex.www.carchat.Models.TransferChatRequestParam;
import com.minomex.www.carchat.Models.VObject;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The token is read once in the constructor and kept in a final field, so an instance sends that
 * same token with every request it makes.
 */
public class ChatTask {
    private final String TAG = ChatTask.class.getName();
    /**
     * Every storage write in this class goes through this one helper, taken from StorageFactory
     * for the CHAT storage type.
     */
    private final ChatStorageHelper chatStorageHelper;
    private final String authToken;

    /**
     * The cast assumes the factory returns a ChatStorageHelper for CHAT; any other type throws
     * ClassCastException here, before any request is made.
     */
    public ChatTask(){
        chatStorageHelper = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
        authToken = CWApplication.getInstance().getAuthToken();
    }

    /**
     * The search parameter is serialized to a single JSON string and sent as the only element of a
     * list. On HTTP 200 the callback receives the parsed list, which is empty when the body or its
     * Data is missing.
     */
    public void searchChatHistory(IChatHistoryData callback, MobileChatSearchParam param){

        Gson gson = new Gson();
        String jsonParam = gson.toJson(param);
        ArrayList<String> list = new ArrayList<>();
        list.add(jsonParam);

        Call<CC24WebResponse> minimalChatData_V3 = RestServices.getMinimalChatData_V3(authToken, list);

        // Logs the exact list that is sent, so the request can be matched with the REST_PASS and
        // REST_FAIL logs below.
        Log.d("REST_INIT_CHAT_HISTORY", new Gson().toJson(list));

        minimalChatData_V3.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {

                // The body can be null even on 200; getArrayList checks for that instead of this
                // method.
                CC24WebResponse cc24WebResponse = response.body();
                ArrayList<MinimalChatData> minimalChat = new ArrayList<>();

                Log.d("REST_PASS_CHAT_HISTORY", new Gson().toJson(response.body()));
                // Only the exact code 200 counts as success; any other status, including other 2xx
                // codes, gets the generic retry message.
                if(response.code() == 200 ){
                    minimalChat = getArrayList(cc24WebResponse);
                    callback.onChatHistoryDataSuccess(minimalChat);
                } else {
                    callback.onChatHistoryDataFail("Please try again later");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                Log.d("REST_FAIL_CHAT_HISTORY", "onFailure: ", t);
                callback.onChatHistoryDataFail("Please try again later");
            }
        });


    }

    /**
     * Parses Data as a JSON array of MinimalChatData, reading dates in the "yyyy-MM-dd'T'HH:mm:ss"
     * pattern. A null response or empty Data skips parsing and returns a new empty list; for
     * example, Data "[]" also gives an empty list.
     */
    private ArrayList<MinimalChatData> getArrayList(CC24WebResponse cc24WebResponse) {

        ArrayList<MinimalChatData> sList = new ArrayList<>();
        if(cc24WebResponse != null && !AppUtils.isStringNullOrEmpty(cc24WebResponse.Data)){
            Gson dateGSON = GsonBuilder.getBuilder("yyyy-MM-dd'T'HH:mm:ss");
            // The anonymous TypeToken subclass keeps the generic element type after erasure, so
            // Gson builds MinimalChatData objects instead of generic maps.
            Type listType = new TypeToken<ArrayList<MinimalChatData>>(){}.getType();
             sList = dateGSON.fromJson(cc24WebResponse.Data, listType);
        }

        return sList;

    }


    /**
     * The param list must hold at least two entries: index 0 is the chat id and index 1 is the
     * conference mode name, both read inside the response callback. The JSON copy of param is
     * built only for logging.
     */
    public void connectConference(IConferenceConnectCallback callback, ArrayList<VObject> param) {
        Call<CC24WebResponse> call = RestServices.conference(authToken, param);
        Gson gson = new Gson();
        String json = gson.toJson(param);

        Log.d("REST_INIT_CONFERENCE", json);

        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                if(response.code() == 200){
                    CC24WebResponse cc24WebResponse = response.body();
                    // These reads sit outside the try below, so a list with fewer than two entries
                    // throws out of onResponse instead of reaching onConferenceFailed.
                    String chatID = param.get(0).Value;
                    _ConferenceMode mode;
                    String conMode = param.get(1).Value;
                    try{
                        // valueOf needs the exact enum constant name and throws on any other text.
                        // The catch below reports that as a failed conference.
                        mode = _ConferenceMode.valueOf(conMode);
                        // TakeOver removes the chat from the others' active list, and every other
                        // mode records the mode on that entry. In both cases the session payload
                        // is then stored.
                        if(_ConferenceMode.TakeOver == mode){
                            OthersChatDataController.getInstance().removeActiveChat(chatID);
                        } else{
                            OthersChatDataController.getInstance().setConferenceMode(chatID, mode);
                        }

                        // A null body makes this line throw inside the try, so a 200 with no body
                        // is reported as a failed conference. The state change above has already
                        // happened by then.
                        JSONObject jsonObject = new JSONObject(cc24WebResponse.Data);
                        processSessionInfo(jsonObject, chatID);
                    } catch (Exception ex){
                        String s = ex.getMessage();
                        callback.onConferenceFailed("Conference failed");
                        return;
                    }
                    // This runs only when the mode lookup and session parsing succeeded.
                    callback.onConferenceSuccess(chatID, "Conference success");
                } else {
                    callback.onConferenceFailed("Conference failed");
                }
            }

            // A transport failure is reported as a failed conference.
            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onConferenceFailed("Conference failed");
            }
        });
    }

    /**
     * Null passes through as null; any other value has HTML special characters escaped, for
     * example "<" becomes "&lt;".
     */
    private static String htmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Used by connectConference and acceptChatInvite. If getOnGoingChatData throws, nothing is
     * stored. Otherwise the ongoing chat, then the pre-chat block, then the messages are written
     * in that order. Unlike processSessionInfoSC it does not set a chat status.
     */
    private void processSessionInfo(JSONObject jsonObject, String chatID) throws JSONException, ParseException {
        OnGoingChatController onGoingChatController = new OnGoingChatController();
        OnGoingChatData onGoingChatData = onGoingChatController.getOnGoingChatData(jsonObject, chatID);
        chatStorageHelper.storeOngoingChat(chatID, onGoingChatData);

        String preMsgs = "<br/>Pre-Chat Data<br/><br/>";
        ChatMessageData data = new ChatMessageData();
        // Each survey entry uses only its first value, and entries with no values are skipped. Key
        // and value are HTML-escaped before going into the pre-chat block, because the block is
        // built as HTML. For example, key "Name" with value "A&B" adds "<b>Name:</b>
        // A&amp;B<br/>".
        for (ChatSurveyData s : onGoingChatData.startChatResponse.chatSurvey) {
            if(s.values.length > 0){
                String surveyValue = AppUtils.ifImageReturnWithTag(htmlText(s.values[0]));
                data.surveyData.put(s.key, s.values[0]);
                preMsgs += "<b>" + htmlText(s.key) + ":</b> " + (surveyValue) + "<br/>";
            }
        }

        // The header is stored even when no survey entry has a value. For example, an empty survey
        // stores just "<br/>Pre-Chat Data<br/><br/>".
        chatStorageHelper.storePreChatMessage(chatID, preMsgs);
        ChatMessageData[] chatMessages = onGoingChatData.startChatResponse.chatMessages;
        // Each message gets the chat id passed in, replacing whatever chatId the parsed message
        // held, so the stored array is tied to this chat.
        for (ChatMessageData s : chatMessages) {
            s.chatId = chatID;
        }

        chatStorageHelper.storeChatMessageArray(onGoingChatData.startChatResponse.chatMessages, chatID);
    }

    /**
     * The outcome comes from processResponseMessage. ON_FAIL and OTHER_OPERATOR_RECEIVE_CHAT
     * delete the chat-start record before reporting failure, while DATA_STORAGE_EXCEPTION calls
     * neither callback.
     */
    public void startChat(String chatID, IChatTaskCallback callback){
        Call<CC24WebResponse> startChatCall = RestServices.startChat(authToken, chatID);
        startChatCall.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                // A null body goes to processResponseMessage, which returns ON_FAIL for it, so the
                // start record is deleted.
                CC24WebResponse ccWebResponse = response.body();
                if(response.code() == 200){
                    _StartChatOperation starChatOperation = processResponseMessage(ccWebResponse, chatID);
                    switch(starChatOperation){
                        case ON_SUCCESS:
                            callback.onSuccess("");
                            break;
                        case ON_FAIL:
                            chatStorageHelper.deleteChatStart(chatID);
                            callback.onFailed("Unable to start chat");
                            break;
                        case OTHER_OPERATOR_RECEIVE_CHAT:
                            chatStorageHelper.deleteChatStart(chatID);
                            callback.onFailed("Other operator received chat");
                            break;
                        case DATA_STORAGE_EXCEPTION:
                            break;
                    }
                } else {
                    // A non-200 reply, like a transport failure, reports failure without deleting
                    // the chat-start record.
                    callback.onFailed("Unable to make request");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onFailed("Unable to start chat");
            }
        });
    }

    /**
     * Index 0 of param is the chat id. Every outcome clears isInvited on the active entry, if one
     * exists, and stores it. Only the success path also sets the conference mode to AddToChat.
     */
    public void acceptChatInvite(IChatTaskCallback callback, ArrayList<VObject> param) {
        Call<CC24WebResponse> conferenceCall = RestServices.acceptChatInvite(authToken, param);
        conferenceCall.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse cc24WebResponse = response.body();
                String chatID = param.get(0).Value;
                OthersChatData info;

                if(response.code() == 200) {
                    // Accepting an invite always means joining as AddToChat; no mode is read from
                    // param.
                    _ConferenceMode conMode = _ConferenceMode.AddToChat;
                    try {
                        info = OthersChatDataController.getInstance().getActiveOthersChatData(chatID);
                        if (info != null) {
                            info.isInvited = false;
                            info.conferenceMode = conMode;
                            // The controller's copy is updated first and then persisted, so the
                            // in-memory entry and the stored entry hold the same flags.
                            OthersChatDataController.getInstance().setActiveOthersChatData(info);
                            chatStorageHelper.storeOthersChatData(info);
                        }

                        JSONObject jsonObject = new JSONObject(cc24WebResponse.Data);
                        // The payload gets a CONFERENCE_MODE key set to "addtochat" before
                        // processing; connectConference passes its payload without this key.
                        jsonObject.put("CONFERENCE_MODE", "addtochat");

                        processSessionInfo(jsonObject, chatID);
                        callback.onSuccess("Invite accepted");
                    } catch (Exception ex) {
                        String s1 = ex.getMessage();
                        Log.e(TAG, s1);
                        // If the exception came after the block above, the entry already has
                        // AddToChat and isInvited false. It is fetched again and stored with
                        // isInvited false, and conferenceMode keeps whatever value it had.
                        info = OthersChatDataController.getInstance().getActiveOthersChatData(chatID);
                        if (info != null) {
                            info.isInvited = false;
                            OthersChatDataController.getInstance().setActiveOthersChatData(info);
                            chatStorageHelper.storeOthersChatData(info);
                        }
                        callback.onFailed("Unable to accept invite");
                    }
                } else{
                    // Like the success and exception paths, a chat missing from the active list
                    // is skipped.
                    info = OthersChatDataController.getInstance().getActiveOthersChatData(chatID);
                    if (info != null) {
                        info.isInvited = false;
                        OthersChatDataController.getInstance().setActiveOthersChatData(info);
                        chatStorageHelper.storeOthersChatData(info);
                    }
                    callback.onFailed("Unable to accept invite");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                String chatID = param.get(0).Value;
                OthersChatData info;
                // As in the non-200 branch, a chat missing from the active list is skipped.
                info = OthersChatDataController.getInstance().getActiveOthersChatData(chatID);
                if (info != null) {
                    info.isInvited = false;
                    OthersChatDataController.getInstance().setActiveOthersChatData(info);
                    chatStorageHelper.storeOthersChatData(info);
                }
                callback.onFailed("Unable to accept invite");
            }
        });
    }

    /**
     * Success needs both HTTP 200 and a StatusCode of 0 in the body. Every failure path uses the
     * same message, so the caller cannot tell a server rejection from a transport error.
     */
    public void sendAddToChatRequest(IChatTaskCallback callback, AddParticipantRequest request) {
        Call<CC24WebResponse> call = RestServices.addToChatRequest(authToken, request);
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse cc24WebResponse = response.body();
                if(response.code() == 200){
                    if(cc24WebResponse.StatusCode == 0){
                        callback.onSuccess("Your Request has been sent");
                    } else{
                        callback.onFailed("Unable to send a request");
                    }
                } else{
                    callback.onFailed("Unable to send a request");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onFailed("Unable to send a request");
            }
        });
    }

    /**
     * Follows the same rule as sendAddToChatRequest: HTTP 200 plus StatusCode 0 counts as success,
     * and every other case reports the same failure text.
     */
    public void sendTransferChatRequest(IChatTaskCallback callback, TransferChatRequestParam request) {
        Call<CC24WebResponse> call = RestServices.transferChatRequest(authToken, request);
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse cc24WebResponse = response.body();
                if(response.code() == 200){
                    if(cc24WebResponse.StatusCode == 0){
                        callback.onSuccess("Your Request has been sent");
                    } else{
                        callback.onFailed("Unable to send a request");
                    }
                } else{
                    callback.onFailed("Unable to send a request");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onFailed("Unable to send a request");
            }
        });
    }

    /**
     * Works out the outcome of startChat from the body. With status -11000 and null Data the
     * result is OTHER_OPERATOR_RECEIVE_CHAT. With -11000 and Data that processes cleanly it is
     * ON_SUCCESS, and with -11000 and Data that fails to parse it is ON_FAIL.
     */
    private _StartChatOperation processResponseMessage(CC24WebResponse ccWebResponse, String chatID) {
        _StartChatOperation result = _StartChatOperation.ON_FAIL;

        if(ccWebResponse != null){
            if(ccWebResponse.getStatusCode() == -11000) {
                // Another operator already received this chat
                result = _StartChatOperation.OTHER_OPERATOR_RECEIVE_CHAT;
            }

            // Set only when processSessionInfoSC returns normally. JSONException and
            // ParseException become ON_FAIL, while any other exception propagates to the Retrofit
            // callback.
            boolean isProcessed = false;
            if (ccWebResponse.getData() != null) {
                try {
                    String data = ccWebResponse.getData();
                    JSONObject jsonObject = new JSONObject(data);
                    processSessionInfoSC(jsonObject, chatID);
                    isProcessed = true;
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    result = _StartChatOperation.ON_FAIL;
                }catch (ParseException ex) {
                    ex.printStackTrace();
                    result = _StartChatOperation.ON_FAIL;
                }
            }
            // This overrides any earlier result, including the -11000 case, whenever the session
            // data was stored.
            if(isProcessed) { result = _StartChatOperation.ON_SUCCESS; }
        }
        return result;
    }


    /**
     * Handles the same steps as processSessionInfo for startChat. It also records the chat status
     * right after the ongoing chat is stored, so the status is saved before the messages.
     */
    private void processSessionInfoSC(JSONObject jsonObject, String chatID) throws JSONException, ParseException {
        OnGoingChatController onGoingChatController = new OnGoingChatController();
        OnGoingChatData onGoingChatData = onGoingChatController.getOnGoingChatData(jsonObject, chatID);

        //Storing active ongoing chat info
        chatStorageHelper.storeOngoingChat(chatID, onGoingChatData);
        // The status comes from the parsed session data, not from the HTTP reply.
        chatStorageHelper.setChatStatus(chatID, onGoingChatData.chatStatus);


        String preMsgs = "<br/>Pre-Chat Data<br/><br/>";
        ChatMessageData data = new ChatMessageData();
        for (ChatSurveyData s : onGoingChatData.startChatResponse.chatSurvey) {
            if(s.values.length > 0){
                String surveyValue = AppUtils.ifImageReturnWithTag(htmlText(s.values[0]));
                data.surveyData.put(s.key, s.values[0]);
                preMsgs += "<b>" + htmlText(s.key) + ":</b> " + (surveyValue) + "<br/>";
            }
        }

        chatStorageHelper.storePreChatMessage(chatID, preMsgs);
        ChatMessageData[] chatMessages = onGoingChatData.startChatResponse.chatMessages;

        for (ChatMessageData s : chatMessages) {
            s.chatId = chatID;
        }

        //Storing start chat messages
        chatStorageHelper.storeChatMessageArray(onGoingChatData.startChatResponse.chatMessages,
                chatID);


    }

    /**
     * Outcomes of processResponseMessage, which startChat's switch maps to callbacks and
     * start-record deletion.
     */
    private enum _StartChatOperation {
        OTHER_OPERATOR_RECEIVE_CHAT,
        DATA_STORAGE_EXCEPTION,
        ON_SUCCESS,
        ON_FAIL
    }

    /**
     * Each request calls exactly one of these. The string is a short status text, and onSuccess
     * may receive an empty string, as startChat passes.
     */
    public interface IChatTaskCallback{
        void onSuccess(String data);
        void onFailed(String data);
    }

    /**
     * Data must be a JSON object with a nested "DATA" object. If either is missing, a
     * JSONException follows and the caller gets "Data parse exception.".
     */
    public void loadChatHistory(String chatID, String historyParam, IChatTaskCallback responseCallback) {
        // Unlike the other RestServices calls here, the chat id comes before the token in this
        // call.
        Call<CC24WebResponse> historicalChatData = RestServices.getHistoricalChatData(chatID, authToken, historyParam);
        historicalChatData.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                if(response.code() == 200){
                    CC24WebResponse ccWebResponse = response.body();
                    if (ccWebResponse!= null) {
                        try {
                            String data = ccWebResponse.Data;
                            JSONObject jsonObject = new JSONObject(data);
                            jsonObject = jsonObject.getJSONObject("DATA");

                            processSessionInfoHC(jsonObject, chatID);

                            responseCallback.onSuccess("Loaded");
                        } catch (JSONException ex) {
                            responseCallback.onFailed("Data parse exception.");
                        }catch (ParseException ex) {
                            responseCallback.onFailed("Data parse exception.");
                        }
                    }   else {
                        responseCallback.onFailed("Unable to receive chat history");
                    }
                } else {
                    responseCallback.onFailed("Unable to receive chat history");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                responseCallback.onFailed("Unable to receive chat history");
            }
        });
    }

    /**
     * Uses getOnGoingChatData2 with true. A null result is turned into a JSONException, so
     * loadChatHistory reports a parse failure and nothing is stored. This variant also records the
     * last message's time and text.
     */
    private void processSessionInfoHC(JSONObject jsonObject, String chatID) throws JSONException, ParseException {
        OnGoingChatController onGoingChatController = new OnGoingChatController();
        OnGoingChatData onGoingChatData = onGoingChatController.getOnGoingChatData2(jsonObject, true);
        if (onGoingChatData == null)
            throw new JSONException("Chat of another subscriber");

        //Storing active ongoing chat info
        chatStorageHelper.storeOngoingChat(chatID, onGoingChatData);

        String preMsgs = "<br/>Pre-Chat Data<br/><br/>";
        ChatMessageData data = new ChatMessageData();
        for (ChatSurveyData s : onGoingChatData.startChatResponse.chatSurvey) {
            if(s.values.length > 0){
                String surveyValue = AppUtils.ifImageReturnWithTag(htmlText(s.values[0]));
                data.surveyData.put(s.key, s.values[0]);
                preMsgs += "<b>" + htmlText(s.key) + ":</b> " + (surveyValue) + "<br/>";
            }
        }

        chatStorageHelper.storePreChatMessage(chatID, preMsgs);
        // The counter marks the last message. For example, with 3 messages i reaches 3 on the
        // third, so only that message's time and text are saved. An empty array saves neither.
        int i =0;
        for (ChatMessageData s : onGoingChatData.startChatResponse.chatMessages) {
            s.chatId = chatID;

            i++;
            // Remember time and text of the last message
            if(i == onGoingChatData.startChatResponse.chatMessages.length) {
                if (s.time != null) {
                    chatStorageHelper.setLastMessageTime(chatID, s.time.getTime());
                }
                // Non-empty translated text is preferred. For example, text "Hola" with translated
                // text "Hello" stores "Hello", and an empty translation keeps "Hola".
                String chatShowString = s.text;
                if (s.translatedText != null && !s.translatedText.equals("")) {
                    chatShowString = s.translatedText;
                }
                chatStorageHelper.setLastMessageText(chatID, chatShowString);
            }
        }

        // Messages are stored only after the loop has stamped each one with the chat id.
        chatStorageHelper.storeChatMessageArray(onGoingChatData.startChatResponse.chatMessages, chatID);
    }

    /**
     * Sends the translation state as true for the chat. On HTTP 200 the whole response body, which
     * may be null, is passed to onSuccess without checking StatusCode.
     */
    public void enableTranslation(String chatID, IWebCallback enabledTCallback) {
        Call<CC24WebResponse> call = RestServices.setTranslationState(authToken, chatID, true);

        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse webResponse = null;
                if(response.code() == 200) {
                    webResponse = response.body();
                    enabledTCallback.onSuccess(webResponse);
                } else {
                    enabledTCallback.onFailed("Unable to enable auto translation.");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                enabledTCallback.onFailed("Unable to enable auto translation.");
            }
        });
    }
}
