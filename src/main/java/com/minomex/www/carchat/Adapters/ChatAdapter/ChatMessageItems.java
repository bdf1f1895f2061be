/*
 * Models one chat row for the adapter, built from a ChatMessageData record, from a pre-chat
 * visitor text, or empty for fields set later. The data constructor copies sender, time,
 * translation, attachment, routing and receiver details, turning the sender type into a string
 * that the adapter compares with the _SenderType constants.
 */
package com.minomex.www.carchat.Adapters.ChatAdapter;

import com.minomex.www.carchat.Enum._SenderType;
import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models._Enum._ChatMessageType;
import com.minomex.www.carchat.Models._Enum._ChatRoutingType;
import com.minomex.www.carchat.Models._Enum._TranslationLanguage;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageItems
{
    public String message;
    public long time;
    public String timeText;
    public String name;
    public String operatorUserName;
    public String senderType;
    public String translatedText;
    public _TranslationLanguage translatedLanguage;
    /**
     * Defaults to operator-to-visitor routing, but the ChatMessageData constructor overwrites it
     * with whatever the data holds, including null.
     */
    public _ChatRoutingType routeType = _ChatRoutingType.OperatorToVisitor;
    /**
     * Starts as an empty list; the ChatMessageData constructor replaces it with the data's own
     * list.
     */
    public List<String> messageReceiverList = new ArrayList<>();
    public String url;
    public _ChatMessageType chatMessageType;
    public String preChatMessage;


    /**
     * A pre-chat item keeps its text in preChatMessage with message left null and is always a
     * visitor row.
     */
    public ChatMessageItems(String message)
    {
        this.preChatMessage = message;
        senderType = _SenderType.VISITOR;
    }

    public ChatMessageItems(ChatMessageData data)
    {
        this.message = data.text;
        // For an operator's video chat request only the text before the first period is kept, plus
        // a period, so First part. Second part becomes First part.
        if (data.videoChatState != null && data.videoChatState.equals("VIDEO_CHAT_REQUEST_FROM_OPERATOR"))
        {
            String[] split = data.text.split("\\.");
            this.message = split[0] + ".";
        }

        // Stored as the sender type's description string, which the adapter matches against
        // VISITOR, OPERATOR, SYSTEM, AUTOMATED or TIME.
        this.senderType = data.msgSenderType.getDescription();
        // Epoch milliseconds, or 0 when the data has no time.
        this.time = (data.time != null) ? data.time.getTime() : 0;
        this.translatedText = data.translatedText;
        this.translatedLanguage = data.translatedLanguage;
        this.url = data.url;
        this.chatMessageType = data.chatMsgType;
        this.name = data.senderName;
        this.routeType = data.chatRouteType;
        this.messageReceiverList = data.messageReceiverList;
        this.operatorUserName = data.operatorUserName;
    }

    public ChatMessageItems(){}

    public String getMessage()
    {
        return message;
    }

    public long getTime()
    {
        return time;
    }

}
