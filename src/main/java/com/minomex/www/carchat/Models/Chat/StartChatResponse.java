/*
 * Holds the reply that opens a chat: participants, languages, subscriber and lead mapping, survey
 * data, start time, participation mode and prior messages.
 */
package com.minomex.www.carchat.Models.Chat;

import com.minomex.www.carchat.Models._Enum._ChatParticipation;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;
import com.minomex.www.carchat.Models._Enum._TranslationLanguage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StartChatResponse
{
    public _ConferenceMode conferenceMode;
    /**
     * No collection field here has an initializer, so each stays null until filled.
     */
    public ArrayList<ChatParticipant> participants;
    public String chatStarterUrl;
    public String operatorLanguage;
    public String visitorLanguage;
    public String visitorName;
    public String operatorDisplayName;
    public LeadMap[] leadMapping;
    public String subscriberName;
    public String subscriberId;
    public String chatId;
    public String chatOwner;
    public String sessionId;
    public boolean isTranslationEnabled;
    public String systemMessageSenderName;
    public String visitorLocation;
    public Date chatStartTime;
    public _ChatParticipation participationMode;
    public ChatSurveyData[] chatSurvey;
    public _TranslationLanguage siteSpecificLanguage;
    public String ip;
    /**
     * Messages arrive in two forms: this array and the PrevChatTexts list, both of
     * ChatMessageData.
     */
    public ChatMessageData[] chatMessages;
    public List<ChatMessageData> PrevChatTexts;
}
