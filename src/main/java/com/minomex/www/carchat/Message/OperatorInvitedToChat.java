/*
 * Contract for OPERATOR_INVITED_TO_CHAT with chat id, message and display name.
 */
package com.minomex.www.carchat.Message;

public class OperatorInvitedToChat extends MessageContractBase {
    public String chatId;
    public String message;
    public String displayName;
}
