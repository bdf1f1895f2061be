/*
 * Carries one chat message: who sent it, when, its type and routing, its text and translation, and
 * attachment or link details. Most fields stay null until filled in; the receiver list and the
 * survey map start empty.
 */
package com.minomex.www.carchat.Models.Chat;

import com.minomex.www.carchat.Models._Enum._ChatMessageSender;
import com.minomex.www.carchat.Models._Enum._ChatMessageType;
import com.minomex.www.carchat.Models._Enum._ChatRoutingType;
import com.minomex.www.carchat.Models._Enum._TranslationLanguage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChatMessageData {
    public String messageId;
    public String operatorUserName;
    public String thumbnail;
    public String filename;
    public Date time;
    public _ChatMessageType chatMsgType;
    public _ChatRoutingType chatRouteType;
    public String text;
    public String translatedText;
    public String displayMethod;
    public String url;
    public String chatId;
    public String id;
    /**
     * The source and target languages go with text and translatedText.
     */
    public _TranslationLanguage sourceLanguage;
    public _TranslationLanguage translatedLanguage;
    public _ChatMessageSender msgSenderType;
    public String senderName;
    public String typingStatus;
    public String videoChatState;
    /**
     * Starts as an empty list, so callers can add receivers without a null check.
     */
    public List<String> messageReceiverList = new ArrayList<>();
    /**
     * Survey answers as string key/value pairs; the map starts empty rather than null.
     */
    public HashMap<String,String> surveyData = new HashMap<>();
}
