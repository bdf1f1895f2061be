/*
 * Contract for OPERATOR_CHAT_MESSAGE: operator-side chat text with sender, time, routing, display
 * method, message type, file name and typing status.
 */
package com.minomex.www.carchat.Message;

import com.minomex.www.carchat.Models._Enum._ChatMessageType;
import com.minomex.www.carchat.Models._Enum._ChatRoutingType;

public class OperatorChatMessage extends MessageContractBase {

    public String chatId;
    public String operatorUserName;
    public String senderName;
    public String senderType;
    public long time;
    public String translatedText;
    public String text;
    /**
     * Holds the text of the "cmrl" value, since the parser stores every value as a string.
     */
    public String messageReceiverList;
    /**
     * Filled from the "cmrt" key; chatMsgType below comes from "mt".
     */
    public _ChatRoutingType routeType;
    public String displayMethod;
    public _ChatMessageType chatMsgType;
    public String fileName;
    public String typingStatus;
    public String url;

}
