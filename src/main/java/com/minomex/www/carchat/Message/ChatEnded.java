/*
 * Contract for CHAT_ENDED with chat id, closing text, sender and time.
 */
package com.minomex.www.carchat.Message;

public class ChatEnded extends MessageContractBase {
    public String chatId;
    public String text;
    public String senderName;
    public long time;
}
