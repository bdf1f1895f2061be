/*
 * Exposes Retrofit clients for the chat, login, user-services, visitor, REST and profile-upload
 * endpoints through static methods. Each method only builds a Call and never runs it; the caller
 * must execute or enqueue it, and a Retrofit Call runs once. Some methods reshape arguments first:
 * JSON text in a list, one id in an array, an int as a string, or an empty map. Every client comes
 * from the one Retrofit instance that RetrofitAPI supplies when the class loads.
 */
package com.minomex.www.carchat.CoreX;

import com.minomex.www.carchat.Models.AddParticipantRequest;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.MobileSearchParam;
import com.minomex.www.carchat.Models.Chat.OperatorMessageParam;
import com.minomex.www.carchat.Models.MobileLogin;
import com.minomex.www.carchat.Models.TransferChatRequestParam;
import com.minomex.www.carchat.Models.VObject;
import com.minomex.www.carchat.NetworkServices.ChatAPI;
import com.minomex.www.carchat.NetworkServices.LoginAPI;
import com.minomex.www.carchat.NetworkServices.ProfileUploader;
import com.minomex.www.carchat.NetworkServices.RestClient;
import com.minomex.www.carchat.NetworkServices.RetrofitAPI;
import com.minomex.www.carchat.NetworkServices.UserServices;
import com.minomex.www.carchat.NetworkServices.VisitorAPI;
import com.minomex.www.carchat.UI.ChatSearch.ChatSearchParam;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;

public class RestServices {
    /**
     * Shared by every generated client below.
     */
    private static Retrofit retrofit;
    static {
        retrofit = RetrofitAPI.getInstance().getRetrofit();
    }

    /**
     * Each client is created once per class load and reused by every call.
     */
    private static RestClient restClient = retrofit.create(RestClient.class);
    private static ChatAPI chatAPI = retrofit.create(ChatAPI.class);
    private static LoginAPI loginClient = retrofit.create(LoginAPI.class);
    private static UserServices userServicesAPI = retrofit.create(UserServices.class);
    private static VisitorAPI visitorAPI = retrofit.create(VisitorAPI.class);
    private static ProfileUploader profileUploader = retrofit.create(ProfileUploader.class);

    /**
     * The third argument is a fixed value sent on every request, not taken from the caller.
     */
    public static Call<CC24WebResponse> downloadCannedData(String authKey, String accountId) {
        return restClient.getCannedData(authKey, accountId, "01-01-2010");
    }

    /**
     * The only method here that takes no auth token; the MobileLogin object is passed unchanged.
     */
    public static Call<CC24WebResponse> login (MobileLogin loginObject) {
        return loginClient.loginCall(loginObject);
    }

    /**
     * The client takes chatID before the token, the reverse of this method's parameters, plus an
     * empty parameter map.
     */
    public static Call<CC24WebResponse> startChat (String authToken, String chatID) {
        HashMap<String, String> params = new HashMap<>();
        return chatAPI.startChat(chatID, authToken, params);
    }

    /**
     * Maps to conferenceResponse on the chat client and passes the VObject list unchanged.
     */
    public static Call<CC24WebResponse> acceptChatInvite (String authToken, ArrayList<VObject> params) {
        return chatAPI.conferenceResponse(authToken, params);
    }
    /**
     * Serializes the whole request with Gson and sends it as the only element of a string list, so
     * the endpoint gets JSON text rather than an object.
     */
    public static Call<CC24WebResponse> addToChatRequest (String authToken,AddParticipantRequest addParticipantRequest) {
        ArrayList<String> params = new ArrayList<>();
        params.add(new Gson().toJson(addParticipantRequest));
        return chatAPI.addToChatRequest(authToken, params);
    }

    public static Call<CC24WebResponse> transferChatRequest(String authToken, TransferChatRequestParam transferChatRequestParam) {
        return chatAPI.transferChatRequest(authToken, transferChatRequestParam);
    }

    /**
     * Same argument shape as startChat: chatID, then token, then an empty map.
     */
    public static Call<CC24WebResponse> endChat (String authToken, String chatID) {
        HashMap<String, String> params = new HashMap<>();
        return chatAPI.endChat(chatID, authToken, params);
    }

    /**
     * Uses the same fixed third argument as downloadCannedData.
     */
    public static Call<CC24WebResponse> downloadKBData (String authKey, String accountId) {
        return restClient.getAllKBData(authKey, accountId, "01-01-2010");
    }

    public static Call<CC24WebResponse> downloadKBInfo (String authKey, String kbId, String accountId) {
        return restClient.getKBByID(authKey, kbId, accountId);
    }
    /**
     * The client takes an array of visitor ids; one visitor is blocked by wrapping its id in a
     * one-element array.
     */
    public static Call<CC24WebResponse> blockVisitor (String authKey, String visitorId) {
       return chatAPI.blockVisitor(authKey, new String[]{visitorId});
    }
    public static Call<CC24WebResponse> getHistoricalChatData (String authKey, String chatId, String fileName) {
        return chatAPI.getHistoricalChat(authKey, chatId, fileName);
    }
    public static Call<CC24WebResponse> setTranslationState (String authKey, String chatID, boolean state) {
        return chatAPI.setTranslationState(authKey, chatID, state);
    }
    public static Call<CC24WebResponse> changeLanguage (String authKey, String chatID, int channelId, int lang) {
        return chatAPI.changeLanguage(authKey, chatID, channelId, lang);
    }

    public static Call<CC24WebResponse> submitLead2 (String authKey, ArrayList<String> data) {
        return chatAPI.submitLead2(authKey, data);
    }


    public static Call<CC24WebResponse> submitLeadSP (String authKey, String data) {
        return chatAPI.submitLeadSP(authKey, data);
    }

    public static Call<CC24WebResponse> getPreviousLeadDetails (String authKey, String data) {
        return chatAPI.getPreviousLead(authKey, data);
    }

    public static Call<CC24WebResponse> updateChatType(String authKey, String agentStatus) {
        return chatAPI.updateChatType(authKey, agentStatus);
    }
    /**
     * getActiveChats, getRealtimeVisitorsData and getOthersChat each take only the token.
     */
    public static Call<CC24WebResponse> getActiveChats (String authToken) {
        return chatAPI.getActiveChats(authToken);
    }
    /**
     * Goes through the visitor client; getRealtimeVisitors below adds a string parameter list.
     */
    public static Call<CC24WebResponse> getRealtimeVisitorsData (String authToken) {
        return visitorAPI.getRealtimeVisitorsData(authToken);
    }
    public static Call<CC24WebResponse> getRealtimeVisitors (String authToken, ArrayList<String> param) {
        return visitorAPI.getRealtimeVisitors(authToken, param);
    }

    /**
     * The status type becomes its decimal string, so 2 is sent as "2", because the client method
     * takes a String.
     */
    public static Call<CC24WebResponse> changeOperatorStatus (String authToken, int operatorStatusType) {
        return userServicesAPI.changeOperatorStatus(authToken, String.valueOf(operatorStatusType));
    }

    public static Call<CC24WebResponse> setTypingStatus (String authToken, ArrayList<String> data) {
        return chatAPI.setTypingStatus(authToken, data);
    }
    /**
     * operatorId comes before the token here, unlike the other methods.
     */
    public static Call<CC24WebResponse> storeOnlineScheduleInfo(int operatorId, String authToken, ArrayList<String> params) {
        return userServicesAPI.storeOnlineScheduleInfo(operatorId, authToken, params);
    }
    public static Call<CC24WebResponse> searchOnlineScheduleInfo(String authToken, ArrayList<String> params) {
        return userServicesAPI.searchOnlineScheduleInfo(authToken, params);
    }
    public static Call<CC24WebResponse> getMinimalChatData_V3(String authToken, ArrayList<String> params) {
        return chatAPI.getMinimalChatData_V3(authToken, params);
    }
    /**
     * Accepts any List rather than an ArrayList, unlike the other list-taking methods.
     */
    public static Call<CC24WebResponse> uploadProfileImageNameV2(String authToken, List<String> params) {
        return profileUploader.uploadProfileImageNameV2(authToken, params);
    }
    /**
     * The three video-chat methods share one shape: a token and a VObject list passed unchanged.
     */
    public static Call<CC24WebResponse> startOperatorToVisitorVideoChatV2(String authToken, ArrayList<VObject> params) {
        return chatAPI.startOperatorToVisitorVideoChatV2(authToken, params);
    }
    public static Call<CC24WebResponse> initOperatorToVisitorVideoChat (String authToken, ArrayList<VObject> params) {
        return chatAPI.initOperatorToVisitorVideoChat(authToken, params);
    }
    public static Call<CC24WebResponse> endOperatorToVisitorVideoChat (String authToken, ArrayList<VObject> params) {
        return chatAPI.endOperatorToVisitorVideoChat(authToken, params);
    }

    /**
     * Sends a MobileSearchParam; chatSearchRequest below sends a ChatSearchParam to a different
     * client method.
     */
    public static Call<CC24WebResponse> getChatSearchData (String authToken, MobileSearchParam mobileSearchParam) {
        return chatAPI.getChatSearchData(authToken, mobileSearchParam);
    }
    public static Call<CC24WebResponse> getOthersChat (String authToken) {
        return chatAPI.getOthersChat(authToken);
    }
    /**
     * Passes the VObject list unchanged, like acceptChatInvite, but to the conference endpoint.
     */
    public static Call<CC24WebResponse> conference (String authToken, ArrayList<VObject> params) {
        return chatAPI.conference(authToken, params);
    }
    public static Call<CC24WebResponse> inviteProactiveSMSChat(String authToken, ArrayList<String> param) {
        return chatAPI.inviteProactiveSMSChat(authToken, param);
    }

    public static Call<CC24WebResponse> chatSearchRequest(String authToken, ChatSearchParam chatSearchParam) {
        return chatAPI.chatSearchRequest(authToken, chatSearchParam);
    }
    /**
     * Uses the user-services client, not the chat client, with the department id as second
     * argument.
     */
    public static Call<CC24WebResponse> getOpratorsList(String authToken, String departmentId) {
        return userServicesAPI.getOperatorsList(authToken, departmentId);
    }

    public static Call<CC24WebResponse> reconnectFBSMS(String authToken, ArrayList<String> params) {
        return chatAPI.reconnectFBSMS(authToken, params);
    }
    /**
     * Maps to getAllOperatorChatMessages on the chat client and passes the parameter object
     * unchanged.
     */
    public static Call<CC24WebResponse> getAllOperatorMessages(String authToken, OperatorMessageParam operatorMessageParam) {
        return chatAPI.getAllOperatorChatMessages(authToken, operatorMessageParam);
    }

}
