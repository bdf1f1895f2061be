/*
 * Gathers and sends the data behind one chat's lead form. The constructor loads the storage
 * helpers, the auth token and the chat's ongoing data. getLeadInfo scans the visitor's messages
 * for emails and phone numbers and keeps the matches in lists that the getters and the lookup
 * parameters reuse. validateLeadInfo and submitLead each make one asynchronous REST call and
 * report back through the listener passed in.
 */
package com.minomex.www.carchat.CoreP.Lead.Task;

import com.minomex.www.carchat.CoreP.Lead.ILeadValidator;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.RestServices;
import com.minomex.www.carchat.Enum._RestCallbackName;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models.Chat.LeadMap;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;
import com.minomex.www.carchat.Models._Enum._ChatMessageSender;
import com.minomex.www.carchat.NetworkServices.ResponseListener;
import com.minomex.www.carchat.Parser.EmailParser;
import com.minomex.www.carchat.Parser.PhoneNumberParser;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.Lead.LeadStorage;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Task {
    private String chatID;
    private ChatStorageHelper chatStorageHelper;
    private LeadStorage leadStorage;
    private String authToken;
    /**
     * May be null; getSubscriberData returns an empty list in that case.
     */
    private OnGoingChatData onGoingChatData;
    /**
     * Filled only by getEmailID during getLeadInfo, so it is null before the first call and
     * replaced on each call.
     */
    private ArrayList<String> emailIDs;
    /**
     * Filled only by getPhoneNum during getLeadInfo, in the same way as emailIDs.
     */
    private ArrayList<String> phoneNums;

    public Task(String chatID) {
        this.chatID = chatID;
        this.chatStorageHelper = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
        this.leadStorage = (LeadStorage) StorageFactory.getStorageManager(_StorageType.LEAD);
        CWApplication app = CWApplication.getInstance();
        authToken = app.getAuthToken();
        // Tries the cache reader first and falls back to the DB reader when that returns null;
        // both read through chatStorageHelper.getOngoingChatData.
        onGoingChatData = getOngoingChatDataFromCache();
        if (onGoingChatData == null) {
            onGoingChatData = getOngoingChatDataFromDB();
        }
    }

    public OnGoingChatData getOngoingChatDataFromCache() {
        return chatStorageHelper.getOngoingChatData(chatID);
    }

    public OnGoingChatData getOngoingChatDataFromDB() {
        return chatStorageHelper.getOngoingChatData(chatID);
    }

    /**
     * A stored lead for the chat is the only marker of an earlier submission.
     */
    public boolean isLeadSubmitted() {
        LeadInfo_V2 leadInfo = leadStorage.getLeadInfo(chatID);
        return leadInfo != null;
    }

    public LeadInfo_V2 getLeadInfoDB() {
        return leadStorage.getLeadInfo(chatID);
    }

    public LeadInfo_V2 getLeadInfo() {
        // Each call rescans the transcript and rebuilds both lists. The first match of each
        // becomes the field's default value, or an empty string when nothing is found.
        LeadInfo_V2 info = new LeadInfo_V2(chatID);
        info.EmailId = getEmailID();
        info.PhoneNumber = getPhoneNum();
        info.VisitorName = getVisitorName();
        return info;
    }

    private String getEmailID() {
        emailIDs = new ArrayList<>();
        for (ChatMessageData msg : chatStorageHelper.getChatMessages(chatID)) {
            // Only visitor messages that have text and are not composing indicators are scanned.
            if (msg.msgSenderType == _ChatMessageSender.Visitor && msg.text != null && !isComposingMessage(msg)) {
                String emailID = EmailParser.extractEmailID(msg.text);
                // At most one email is taken per message; an empty result means none was found.
                if (emailID.length() > 0) emailIDs.add(emailID);
            }
        }
        if (emailIDs.size() > 0) return emailIDs.get(0);
        return "";
    }

    private String getPhoneNum() {
        phoneNums = new ArrayList<>();
        for (ChatMessageData msg : chatStorageHelper.getChatMessages(chatID)) {
            if (msg.msgSenderType == _ChatMessageSender.Visitor && msg.text != null && !isComposingMessage(msg)) {
                List<String> phoneNumberFromMessage = PhoneNumberParser.getPhoneNumberFromMessage(msg.text);
                // Unlike emails, every number found in a message is kept, in message order.
                if (phoneNumberFromMessage.size() > 0) phoneNums.addAll(phoneNumberFromMessage);
            }
        }
        if (phoneNums.size() > 0) return phoneNums.get(0);
        return "";
    }

    private String getVisitorName() {
        return onGoingChatData.startChatResponse.visitorName;
    }

    private boolean isComposingMessage(ChatMessageData message) {
        String typingStatus = message.typingStatus;
        // Compared literally with "Composing"; a null status counts as not composing.
        return typingStatus != null && typingStatus.equals("Composing");
    }

    public ArrayList<String> getSubscriberData() {
        if (onGoingChatData == null) return new ArrayList<>();
        LeadMap[] leadMapping = onGoingChatData.startChatResponse.leadMapping;
        ArrayList<String> strings = new ArrayList<>();

        // Adds one name per lead mapping, in mapping order.
        for (LeadMap map : leadMapping) {
            strings.add(map.subscriberName);
        }

        return strings;
    }

    /**
     * Sends the lead's search parameters as a JSON string. A reply with no body goes straight to
     * success, so the lead is submitted without a prompt; otherwise the raw Data string goes to
     * partialSuccess. Transport errors call failed.
     */
    public void validateLeadInfo(ILeadValidator listener, LeadInfo_V2 data) {
        Map<String, String> searchParam = getValidateLeadSearchParam(data);
        final Gson gson = new Gson();
        final String searchJson = gson.toJson(searchParam);
        Call<CC24WebResponse> getLeadDetailsCall = RestServices.getPreviousLeadDetails(authToken, searchJson);
        getLeadDetailsCall.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse result = response.body();
                if (result == null) {
                    listener.success();
                } else {
                    String data = result.Data;
                    listener.partialSuccess(data);
                }
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                listener.failed();
            }
        });
    }

    public void submitLead(LeadInfo_V2 leadInfo, ResponseListener listener) {
        final Gson gson = new Gson();
        String encodedLeadInfoData = gson.toJson(leadInfo);
        ArrayList<String> args = new ArrayList<>();
        // The lead is sent as a one-element list that holds its JSON.
        args.add(encodedLeadInfoData);
        Call<CC24WebResponse> callLeadSubmit = RestServices.submitLead2(authToken, args);
        callLeadSubmit.enqueue(new Callback<CC24WebResponse>() {
            @Override
            public void onResponse(Call<CC24WebResponse> call, Response<CC24WebResponse> response) {
                CC24WebResponse body = response.body();
                // The body is turned back into JSON so the listener parses it itself; a null body
                // becomes the text "null".
                String json = gson.toJson(body);
                listener.onSuccess(json, _RestCallbackName.LEAD_SUBMIT);
            }

            @Override
            public void onFailure(Call<CC24WebResponse> call, Throwable t) {
                // The error message is JSON-encoded, so it arrives wrapped in quotes.
                listener.onFailure(gson.toJson(t.getMessage()), _RestCallbackName.LEAD_SUBMIT);
            }
        });
    }

    public String getDefaultSubscriber() {
        return onGoingChatData.startChatResponse.subscriberName;
    }

    public ArrayList<String> getEmailIDs() {
        return emailIDs;
    }

    public ArrayList<String> getPhoneNums() {
        return phoneNums;
    }

    /**
     * listEmail and listPhones carry every contact found by the last getLeadInfo, as JSON arrays;
     * leadType is the enum's numeric value.
     */
    private Map<String, String> getValidateLeadSearchParam(LeadInfo_V2 leadInfo) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("subscriberID", leadInfo.SubscriberId);
        hashMap.put("sessionID", leadInfo.SessionId);
        hashMap.put("listEmail", new Gson().toJson(getEmailIDs()));
        hashMap.put("listPhones", new Gson().toJson(getPhoneNums()));
        hashMap.put("leadDept", leadInfo.Department);
        hashMap.put("leadType", String.valueOf(leadInfo.LeadType.getValue()));
        hashMap.put("visitorPhone", leadInfo.PhoneNumber);
        return hashMap;
    }

}
