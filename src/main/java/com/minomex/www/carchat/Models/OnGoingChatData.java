/*
 * State of one ongoing chat: start response, status, visitor, chat type, UI and history flags,
 * stored historical messages and video chat flags, all private.
 */
package com.minomex.www.carchat.Models;

import com.minomex.www.carchat.Enum._ChatStatus;
import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Types.Visitor;

import java.util.ArrayList;

public class OnGoingChatData
{
    private StartChatResponse startChatResponse;
    private _ChatStatus chatStatus;
    private Visitor visitorData;
    private ChatTypeData  chatType=null;
    /**
     * Defaults: the UI flag starts true, the history and both video flags false, the chat type
     * null and the message list empty.
     */
    private  boolean isOpenUI = true;
    private boolean isHistoricalChat=false;
    private  ArrayList<ChatMessageData> historicalChatTexts = new ArrayList<>();
    private boolean isVideoChatEnabled=false;
    private  boolean isOperatorToVisitorVideoChatEnabled = false;

    public OnGoingChatData() {
    }

    /**
     * Sets only the start response and status; every other field keeps its default.
     */
    public OnGoingChatData(StartChatResponse startChatResponse, _ChatStatus chatStatus)
    {
        this.startChatResponse= startChatResponse;
        this.chatStatus= chatStatus;
    }
}
