/*
 * Builds the lead record for one chat and answers lookup questions for the lead form. The
 * constructor loads any stored lead, the chat messages and the ongoing chat data for the chat id.
 * It then fills in the chat, session and visitor fields. Later calls scan those messages for
 * visitor-typed emails and phone numbers. They also map between subscriber names and ids using the
 * start-chat response.
 */
package com.minomex.www.carchat.CoreX;

import android.util.Log;

import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models.Chat.LeadMap;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Chat.StartChatResponse;
import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;
import com.minomex.www.carchat.Models._Enum._ChatMessageSender;
import com.minomex.www.carchat.Parser.EmailParser;
import com.minomex.www.carchat.Parser.PhoneNumberParser;
import com.minomex.www.carchat.Storage.StorageManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LeadController {

    private ArrayList<ChatMessageData> chatMessages;
    public LeadInfo_V2 leadInfo;
    /**
     * Set to true only when storage already holds a lead for this chat id. In that case the stored
     * lead replaces the fresh one.
     */
    public boolean isLeadSubmitted = false;
    private OnGoingChatData onGoingChatData;
    private StorageManager localStorage;

    public LeadController(String chatId){
        localStorage = CWApplication.getInstance().getStorageManager();
        leadInfo = new LeadInfo_V2();

        //Check if lead is already logged for the session
        LeadInfo_V2 temp = localStorage.getLeadInfo(chatId);
        Log.d("____Lead_Controller__","Lead Controller Init: "+new Gson().toJson(leadInfo));
        if(temp != null){
            leadInfo = temp;
            isLeadSubmitted = true;
        }

        //Prepare lead info from local storage
        chatMessages = localStorage.getChatMessages(chatId);
        // Needs stored ongoing chat data with a start-chat response for this chat id, because the
        // lines below and every subscriber lookup read from it.
        onGoingChatData = localStorage.getOngoingChatData(chatId);
        leadInfo.ChatId = chatId;

        if(!isLeadSubmitted){
            setEmailAndPhone();
        }

        // Session and visitor name are copied from the start-chat response even for a stored lead,
        // so these two fields always reflect the current session data.
        leadInfo.SessionId = onGoingChatData.startChatResponse.sessionId;
        leadInfo.VisitorName = onGoingChatData.startChatResponse.visitorName;

    }

    private void setEmailAndPhone(){

        if(getEmails().size() > 0){
            leadInfo.EmailId = "";
        }else {
            leadInfo.EmailId = "";
        }

        if(getPhoneNumbers().size() > 0){
            leadInfo.PhoneNumber = "";
        }else{
            leadInfo.PhoneNumber = "";
        }
    }

    public String[] getSubscribers(){

        // A null mapping means a single subscriber. In that case the result is one entry holding
        // the response's own subscriberName.
        LeadMap[] subscriberList = onGoingChatData.startChatResponse.leadMapping;
        String[] subscribers;

        if(subscriberList == null){
            subscribers = new String[1];
            subscribers[0] = onGoingChatData.startChatResponse.subscriberName;
        }else {
            // One entry per mapping, in mapping order. For example, mappings for A and B give the
            // array A, B.
            subscribers = new String[subscriberList.length];
            int subsIndex = 0;
            for (LeadMap sub: subscriberList) {
                subscribers[subsIndex] = sub.subscriberName;
                subsIndex++;
            }
        }
        return  subscribers;
    }

    public ArrayList<String> getPhoneNumbers(){
        ArrayList<String> phoneList = new ArrayList<>();

        for (ChatMessageData cm: chatMessages) {

            // Only visitor messages with text count, and typing indicators are excluded. Matches
            // are kept in message order and duplicates are not removed. The scan runs over the
            // message list loaded at construction, on every call.
            if(cm.msgSenderType == _ChatMessageSender.Visitor && cm.text != null && !isComposingMessage(cm)){

                List<String> phnNo = PhoneNumberParser.getPhoneNumberFromMessage(cm.text);
                if(phnNo.size() > 0){
                    phoneList.addAll(phnNo);
                }
            }
        }

        return phoneList;
    }

    private boolean isComposingMessage(ChatMessageData cm){
        if(cm.typingStatus != null && cm.typingStatus.equals("Composing")){
            return true;
        }else{
            return false;
        }
    }

    public ArrayList<String> getEmails(){
        ArrayList<String> emailList = new ArrayList<>();
        for (ChatMessageData cm: chatMessages) {

            if(cm.msgSenderType == _ChatMessageSender.Visitor && cm.text != null && !isComposingMessage(cm)){
                String email = EmailParser.extractEmailID(cm.text);
                // The parser yields at most one address per message, and an empty result means
                // none was found.
                if(email.length() > 0){
                    emailList.add(email);
                }
            }
        }
        return emailList;
    }

    public boolean isEnteredPhoneMatchedWithSuggestion(String enteredPhone){
        // Hyphens are stripped only from the entered value. For example, 555-123-4567 becomes
        // 5551234567 and matches only if the parser returned exactly that string.
        enteredPhone = enteredPhone.replaceAll("-","");

        boolean hasMatchedPhone = false;
        List<String> phoneSuggestion = getPhoneNumbers();
        for (String phone: phoneSuggestion) {
            if(phone.equals(enteredPhone)){
                hasMatchedPhone =  true;
                break;
            }
        }

        return hasMatchedPhone;
    }

    public boolean isEnteredEmailMatchedWithSuggestion(String enteredEmail){

        boolean hasMatchedEmail = false;
        List<String> emailSuggestion = getEmails();
        for (String email: emailSuggestion) {
            // An exact, case-sensitive comparison against the parsed addresses.
            if(email.equals(enteredEmail)){
                hasMatchedEmail =  true;
                break;
            }
        }

        return hasMatchedEmail;
    }

    public int getIndexOfOwnSubscriber(){
        String subscriberName = onGoingChatData.startChatResponse.subscriberName;
        String[] subscribers = getSubscribers();
        int index = 0;
        for (int i = 0; i < subscribers.length; i++) {
            // Falls back to index 0 when the own subscriber name is absent. For example, with
            // subscribers A, B and own name B, the result is 1.
            if(subscribers[i].equals(subscriberName)){
                index = i;
                break;
            }
        }
        return index;
    }

    public String getSubscriberID(String subscriberName){

        String subscriberID;

        StartChatResponse data = onGoingChatData.startChatResponse;
        LeadMap[] subscribersList = data.leadMapping;
        // Starts from the response's own subscriber id. That id is returned when there is no
        // mapping or no mapping has this name.
        subscriberID = data.subscriberId;

        if(subscribersList == null){
            return subscriberID;
        }

        for(LeadMap leadMap: subscribersList){
            // The first mapping with a matching name wins.
            if(leadMap.subscriberName.equals(subscriberName)){
                subscriberID = leadMap.subscriberId;
                break;
            }
        }
        return subscriberID;
    }

    public String getSubscriberName(String subscriberID){

        String subscriberName;

        StartChatResponse data = onGoingChatData.startChatResponse;
        LeadMap[] subscribersList = data.leadMapping;
        // Mirrors getSubscriberID: the response's own name is the fallback, and the first mapping
        // with a matching id wins.
        subscriberName = data.subscriberName;

        if(subscribersList == null){
            return subscriberName;
        }

        for(LeadMap leadMap: subscribersList){
            if(leadMap.subscriberId.equals(subscriberID)){
                subscriberName = leadMap.subscriberName;
                break;
            }
        }
        return subscriberName;
    }
}
