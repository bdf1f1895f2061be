/*
 * Contract for OPERATOR_SIMPLE_MESSAGE; unlike the other contracts, its time is kept as text.
 */
package com.minomex.www.carchat.Message;

public class OperatorSimpleMessage extends MessageContractBase {
    public String subscriberId;
    public String receiver;
    public String type;
    public String senderName;
    public String message;
    public String time;
}
