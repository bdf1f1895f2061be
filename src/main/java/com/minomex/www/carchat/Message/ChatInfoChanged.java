/*
 * Contract for CHAT_INFO_CHANGED, carrying the chat's visitor and operator languages.
 */
package com.minomex.www.carchat.Message;

public class ChatInfoChanged extends MessageContractBase {
    public String chatId;
    public String visitorLanguage;
    public String operatorLanguage;
}
