/*
 * Contract for CHAT_MESSAGE, and also for READY_TO_CHAT when the current user is not an operator.
 */
package com.minomex.www.carchat.Message;

public class ChatMessage extends MessageContractBase {
    public String translatedText;
    public String typingStatus;
    public String chatId;
    public String messageId;
    public long time;
    public String senderType;
    public String url;
    public String text;
    public String videoChatState;
}
