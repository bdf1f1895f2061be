/*
 * A simple message request: text, message type and recipient.
 */
package com.minomex.www.carchat.Models.Chat;

import com.minomex.www.carchat.Models._Enum._ChatMessageType;

public class SimpleMessagingReqStruct {
    public String Message;
    public _ChatMessageType MessageType;
    public String SendTo;
}
