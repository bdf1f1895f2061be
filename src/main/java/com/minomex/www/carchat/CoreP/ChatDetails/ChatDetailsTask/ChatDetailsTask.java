/*
 * Wraps the server calls behind the chat details actions: blocking a visitor, ending a chat or a
 * conference, setting the chat type, and starting, initializing and ending a video chat. Each
 * method enqueues a Retrofit call and later turns the HTTP code and the response's own status code
 * into exactly one success or failure callback, with a message for the user. The auth token and
 * the chat storage helper are fetched once per instance and shared by every call. Only the two
 * end-chat paths write to local storage, updating the conference mode, the chat status and the
 * stored ongoing-chat record after the server confirms.
 */
package com.minomex.www.carchat.CoreP.ChatDetails.ChatDetailsTask;

import com.minomex.www.carchat.CoreP.ChatDetails.IChatDetailsCommonTask;
import com.minomex.www.carchat.CoreP.ChatDetails.IVideoChat;
import com.minomex.www.carchat.CoreP.IWebCallback;
import com.minomex.www.carchat.CoreP.VisitorInfo.IBlockVisitor;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.VObject;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._ChatType;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Types.VisitorBlockParams;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatDetailsTask {

    /**
     * Read once, when the instance is built; a token that changes later is not seen by calls made
     * through this instance.
     */
    private String authToken = CWApplication.getInstance().getAuthToken();
    private ChatStorageHelper chatStorage;

    public ChatDetailsTask(){
        // The cast relies on the factory returning a ChatStorageHelper for the CHAT type; any
        // other type would throw ClassCastException here.
        chatStorage = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
    }

    private String getAuthToken(){
        return this.authToken;
    }

    public void blockVisitor(final IBlockVisitor callback, VisitorBlockParams params){
        // The block parameters are sent as one JSON string built by Gson rather than as separate
        // fields.
        Call<CC24WebResponse> call = RestServices.blockVisitor(getAuthToken(), new Gson().toJson(params).toString());
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {

                // The body is read without an HTTP status check. A non-2xx response or an
                // empty body leaves re null, which is reported as a failure.
                CC24WebResponse re = response.body();
                if(re == null){
                    callback.onBlockVisitorFail("Error: Unable to block visitor.");
                    return;
                }
                int statusCode = re.getStatusCode();

                switch (statusCode){
                    case 0:
                        callback.onBlockVisitorSuccess("Visitor successfully blocked.");
                        break;
                    // This server status also goes to the success callback, with the
                    // already-blocked message, so the caller treats a repeat block as done.
                    case -20078:
                        callback.onBlockVisitorSuccess("Visitor already blocked");
                        break;
                    // Any other status code is reported through the fail callback.
                    default:
                        callback.onBlockVisitorFail("Error: Unable to block visitor.");
                }

            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onBlockVisitorFail("Error: Unable to block visitor.");
            }
        });
    }

    /**
     * isOthersChat selects the local bookkeeping: for the user's own chat the status becomes
     * Ended, while for another operator's chat only the conference mode is cleared and the status
     * is left alone.
     */
    public void endChat(final IChatDetailsCommonTask callback, final String chatID, final boolean isOthersChat){

        Call<CC24WebResponse> call = RestServices.endChat(getAuthToken(), chatID);
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {

                int httpCode = response.code();

                if(httpCode == 200){

                    CC24WebResponse re = response.body();
                    int statusCode = re.getStatusCode();

                    switch (statusCode){
                        case 0:
                            // The callback fires before the storage writes below, so code inside
                            // it that reads this chat from storage still sees the previous
                            // conference mode and status.
                            callback.onChatEndSuccess("Chat session has ended.");
                            // The conference mode is reset to None for both own and other
                            // operators' chats, but only in this case; the other success codes
                            // below leave it unchanged.
                            chatStorage.setConferenceMode(chatID, _ConferenceMode.None.toString());
                            OnGoingChatData ongoing = chatStorage.getOngoingChatData(chatID);

                            if(!isOthersChat) {

                                chatStorage.setChatStatus(chatID, _ChatStatus.Ended);
                                //Update ongoing to ended
                                if (ongoing != null) {
                                    ongoing.chatStatus = _ChatStatus.Ended;
                                    chatStorage.storeOngoingChat(chatID, ongoing);
                                }
                            }

                            // For another operator's chat, the record keeps its status and only
                            // the conference mode inside startChatResponse is cleared, which
                            // requires startChatResponse to be non-null.
                            if(ongoing != null && isOthersChat){
                                ongoing.startChatResponse.conferenceMode = _ConferenceMode.None;
                                chatStorage.storeOngoingChat(chatID, ongoing);
                            }
                            break;
                        // This status and the next two are handled alike: the user's own chat is
                        // marked Ended locally and success is reported, each with its own message,
                        // without touching the conference mode.
                        case 20002:

                            if(!isOthersChat) {
                                chatStorage.setChatStatus(chatID, _ChatStatus.Ended);
                                //Update ongoing to ended
                                OnGoingChatData ongoingData = chatStorage.getOngoingChatData(chatID);
                                if(ongoingData != null){
                                    ongoingData.chatStatus = _ChatStatus.Ended;
                                    chatStorage.storeOngoingChat(chatID, ongoingData);
                                }
                            }
                            callback.onChatEndSuccess("Chat already ended");
                            break;
                        case 11001:
                            if(!isOthersChat) {
                                chatStorage.setChatStatus(chatID, _ChatStatus.Ended);
                                //Update ongoing to ended
                                OnGoingChatData ongoingData = chatStorage.getOngoingChatData(chatID);

                                if (ongoingData != null) {
                                    ongoingData.chatStatus = _ChatStatus.Ended;
                                    chatStorage.storeOngoingChat(chatID, ongoingData);
                                }
                            }
                            callback.onChatEndSuccess("Operator does not exist in this chat");
                            break;
                        case -16077:
                            if(!isOthersChat) {
                                chatStorage.setChatStatus(chatID, _ChatStatus.Ended);
                                //Update ongoing to ended
                                OnGoingChatData ongoingData = chatStorage.getOngoingChatData(chatID);
                                if (ongoingData != null) {
                                    ongoingData.chatStatus = _ChatStatus.Ended;
                                    chatStorage.storeOngoingChat(chatID, ongoingData);
                                }
                            }
                            callback.onChatEndSuccess("Chat session has ended.");
                            break;
                        default:
                            // The server status goes into the message, so a status of 5 produces
                            // "Unable to end chat." followed by a line reading "Status code: 5".
                            callback.onChatEndFail("Unable to end chat.\nStatus code: " + statusCode);
                    }
                }else{
                    // Only exactly 200 counts as success, so another 2xx code such as 204 also
                    // ends up here, reported with that HTTP code.
                    callback.onChatEndFail("Unable to end chat.\nStatus code: " + httpCode);
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onChatEndFail("Unable to end chat.");
            }
        });
    }

    /**
     * Calls the same end-chat endpoint as endChat, but on status 0 it only clears the conference
     * mode in both storage records and never changes the chat status. The whole response is handed
     * to onSuccess; any other outcome gives the same failure message.
     */
    public void endConferenceChat(final String chatID, final IWebCallback webCallback) {

        Call<CC24WebResponse> call = RestServices.endChat(getAuthToken(), chatID);
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {

                int httpCode = response.code();

                if(httpCode == 200){

                    CC24WebResponse re = response.body();
                    int statusCode = re.StatusCode;

                    if(statusCode == 0) {
                        chatStorage.setConferenceMode(chatID, _ConferenceMode.None.toString());
                        OnGoingChatData ongoing = chatStorage.getOngoingChatData(chatID);

                        if(ongoing != null){
                            ongoing.startChatResponse.conferenceMode = _ConferenceMode.None;
                            chatStorage.storeOngoingChat(chatID, ongoing);
                        }

                        webCallback.onSuccess(re);
                    }
                    else{
                        webCallback.onFailed("Unable to end chat.");
                    }

                }else{
                    webCallback.onFailed("Unable to end chat.");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                webCallback.onFailed("Unable to end chat.");
            }
        });

    }

    /**
     * Only the chat ID is sent; the chatType argument is not part of the request and is only
     * handed back to the success callback with the message.
     */
    public void setChatType(final IChatDetailsCommonTask callback, String chatId, final _ChatType chatType){
        Call<CC24WebResponse> call = RestServices.updateChatType(getAuthToken(), chatId);
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {

                CC24WebResponse re = response.body();

                int httpCode = response.code();

                if(httpCode == 200){
                    int statusCode = re.getStatusCode();

                    switch (statusCode){
                        case 0:
                            callback.onSetChatTypeSuccess("Chat type set successfully.", chatType);
                            break;
                        // This server status is also reported through the success callback, with a
                        // message saying the type was not updated, so the caller gets chatType
                        // back either way.
                        case 20012:
                            callback.onSetChatTypeSuccess("Could not update chat type\nLead already exist.", chatType);
                            break;
                        default:
                            callback.onSetChatTypeFail("Unable to set chat type.");
                    }
                }else{
                    callback.onSetChatTypeFail("Unable to set chat type.");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onSetChatTypeFail("Unable to set chat type.");
            }
        });
    }

    /**
     * Success requires HTTP 200, a body whose Data is not null, and that Data parses as a JSON
     * object holding both video chat IDs.
     */
    public void startVideoChat(final IVideoChat callback, ArrayList<VObject> params){
        Call<CC24WebResponse> call = RestServices.startOperatorToVisitorVideoChatV2(getAuthToken(), params);
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                if(response.code() == 200){

                    CC24WebResponse re = response.body();
                    if(re != null && re.Data != null){
                        try {
                            JSONObject data = new JSONObject(re.Data);
                            // getString throws JSONException when either key is missing, and the
                            // catch below turns that into the failure callback.
                            String  sessionId = data.getString("VIDEO_CHAT_SESSION_ID"),
                                    requestId = data.getString("VIDEO_CHAT_REQUEST_ID");

                            // The third argument is always an empty string on this path.
                            callback.onVideoChatStartSuccess(sessionId, requestId, "");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onVideoChatStartFail("Unable to start video chat");
                        }
                    }else{
                        callback.onVideoChatStartFail("Unable to start video chat");
                    }
                }else{
                    callback.onVideoChatStartFail("Unable to start video chat");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onVideoChatStartFail("Unable to start video chat");
            }
        });
    }

    public void initVideoChatFromOperator(final IVideoChat callback, ArrayList<VObject> parameters) {
        Call<CC24WebResponse> call = RestServices.initOperatorToVisitorVideoChat(getAuthToken(), parameters);
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                // Success depends only on HTTP 200; the body is not read, so a server status
                // inside a 200 response is not checked.
                if(response.code() == 200){

                    callback.onVideoChatInitSuccess("Video chat start");
                }else{
                    callback.onVideoChatInitFail("Unable to initialize video chat");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onVideoChatInitFail("Unable to initialize video chat");
            }
        });
    }

    public void endVideoChat(final IVideoChat callback, ArrayList<VObject> params){
        Call<CC24WebResponse> call = RestServices.endOperatorToVisitorVideoChat(getAuthToken(), params);
        call.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                if(response.code() == 200){

                    CC24WebResponse re = response.body();
                    // Unlike initialization, ending needs both HTTP 200 and a body with StatusCode
                    // 0; a null body counts as failure.
                    if(re != null && re.StatusCode == 0){
                        callback.onVideoChatEndSuccess("Video chat ended");
                    }else{
                        callback.onVideoChatEndFail("Video chat end failed");
                    }

                }else{
                    callback.onVideoChatEndFail("Video chat end failed");
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                callback.onVideoChatEndFail("Video chat end failed");
            }
        });
    }

}
