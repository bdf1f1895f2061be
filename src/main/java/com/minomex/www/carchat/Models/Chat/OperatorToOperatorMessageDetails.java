/*
 * Carries a plain-text message from one operator to another, with its sender, receiver and send
 * time.
 */
package com.minomex.www.carchat.Models.Chat;

import com.minomex.www.carchat.Models._Enum._ChatMessageType;

public class OperatorToOperatorMessageDetails {
    public String Receiver;
    public String Sender;
    public String Message;
    public double MessageTime;
    public String SubscriberID;
    public _ChatMessageType MessageType;

    public OperatorToOperatorMessageDetails(){}

    /**
     * Sets SubscriberID to the all-zero GUID string and the type to PlainText.
     */
    public OperatorToOperatorMessageDetails(String receiver, String sender, String message){
        this.SubscriberID = "00000000-0000-0000-0000-000000000000";
        this.Receiver = receiver;
        this.Sender = sender;
        this.Message = message;
        // Epoch milliseconds plus one second, stored as a double; a clock reading of 1,000,000
        // gives 1,001,000.0.
        this.MessageTime = System.currentTimeMillis() +1000;
        this.MessageType = _ChatMessageType.PlainText;
    }
}
