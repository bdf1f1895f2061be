/*
 * Data returned when a chat starts: chat, session and subscriber UUIDs, names, start time and
 * page, languages and location, IP, a translation flag, and arrays of lead mappings, messages and
 * survey entries.
 */
package com.minomex.www.carchat.Models;

import com.minomex.www.carchat.Models.Chat.ChatMessageData;

import java.util.Date;
import java.util.UUID;

public class StartChatResponse
{
	public UUID chatId;
	public UUID sessionId;
	public UUID subscriberId;
	public String operatorDisplayName;
	public String subscriberName;
	public String visitorName;
	public Date chatStartTime;
	public String chatStarterUrl;
	public String operatorLanguage;
	public String visitorLocation;
	public String visitorLanguage;
	public String systemMessageSenderName;
	public String ip;
	public boolean isTranslationEnabled;
	/**
	 * C-style array declarations; each of the three arrays is null until filled.
	 */
	public LeadMap leadMapping[];
	public ChatMessageData chatMessages[];
	public ChatSurveyData chatSurvey[];
}
