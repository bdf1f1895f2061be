/*
 * Tracks one active chat in the client: its type, the start response, visitor data, status,
 * connection kind and video options.
 */
package com.minomex.www.carchat.Models.Chat;

import com.minomex.www.carchat.Models.Visitor.Visitor;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._VisitorConnection;

import java.util.List;

public class OnGoingChatData
{
    public ChatTypeData chatType = null;
    /**
     * A new instance counts as open in the UI and not historical, and its video options start off.
     */
    public boolean isOpenInUI = true;
    public boolean isHistoricalChat = false;
    /**
     * Stays null until set; it holds messages from earlier chats.
     */
    public List<ChatMessageData> historicalChatTexts;
    public StartChatResponse startChatResponse;
    /**
     * The connection kind defaults to SignalR.
     */
    public _VisitorConnection visitorConnection = _VisitorConnection.SignalR;
    public Visitor visitorData;
    public _ChatStatus chatStatus;
    public boolean isVideoChatEnabled = false;
    public boolean isOperatorToVisitorVideoChatEnabled = false;

}
