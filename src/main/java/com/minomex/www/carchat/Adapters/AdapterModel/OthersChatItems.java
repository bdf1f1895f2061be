/*
 * Flattens one OthersChatData record into a plain, public-field item for list display, carrying
 * the chat id, the three participant names, the chat status, the conference mode and the invite
 * flag.
 */
package com.minomex.www.carchat.Adapters.AdapterModel;

import com.minomex.www.carchat.Models.Chat.OthersChatData;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;

public class OthersChatItems
{
    public String ownerName;
    public String visitorName;
    public String subscriberName;
    public String chatId;
    public _ChatStatus chatStatus;
    public _ConferenceMode conferenceMode;
    public boolean isInvite;

    public OthersChatItems(){}

    /**
     * Copies each field once at construction, so later changes to data do not reach this item.
     */
    public OthersChatItems(OthersChatData data)
    {
        chatId = data.chatId;
        ownerName = data.ownerName;
        visitorName = data.visitorName;
        subscriberName = data.subscriberName;
        chatStatus = data.chatStatus;
        conferenceMode = data.conferenceMode;
        // The source field isInvited is stored here as isInvite.
        isInvite = data.isInvited;
    }
}
