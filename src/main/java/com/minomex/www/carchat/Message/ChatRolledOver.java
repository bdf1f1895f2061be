/*
 * Contract for CHAT_ROLLED_OVER, identifying the affected chat only by its id.
 */
package com.minomex.www.carchat.Message;

public class ChatRolledOver extends MessageContractBase {
    public  String chatId;
}
