/*
 * Holds one operator chat message, with fields mapped to columns by OperatorChatData_Table.
 */
package com.minomex.www.carchat.Storage.OperatorChat;

import com.minomex.www.carchat.Models._Enum._ChatMessageType;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class OperatorChatData extends BaseModel {

    /**
     * Serves as the table's primary key.
     */
    public long time;

    public String subscriberID;

    public String senderID;

    public String receiverID;

    public String message;

    public boolean isRead;

    public _ChatMessageType messageType;

    public int id;
}
