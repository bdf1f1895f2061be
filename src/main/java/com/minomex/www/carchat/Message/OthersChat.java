/*
 * Details of another chat; the parser builds it only for users allowed to view others' chats.
 */
package com.minomex.www.carchat.Message;

public class OthersChat extends MessageContractBase {
    public String chatId;
    public String operatorUserName;
    public String ownerName;
    public String randomName;
    public String sourceSubscriberId;
    public String subscriberId;
    public String subscriberName;
    /**
     * Comes from the "vn" key, renamed for every command except READY_TO_CHAT.
     */
    public String visitorName;
}
