/*
 * Contract for MISSED_CHAT, naming the chat and its subscriber.
 */
package com.minomex.www.carchat.Message;

public class MissedChat extends MessageContractBase {
    public String chatId;
    public String subscriberId;
}
