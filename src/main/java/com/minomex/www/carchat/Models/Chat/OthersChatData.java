/*
 * Summarises another operator's chat, with its subscriber ids, owner, visitor, invitation flag,
 * status and conference mode. equals and hashCode use the same nine fields, so two instances with
 * matching values count as the same key in hash-based collections.
 */
package com.minomex.www.carchat.Models.Chat;

import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;

import java.util.Objects;

public class OthersChatData
{
    public String sourceSubscriberId;
    public String subscriberId;
    public String subscriberName;
    public String chatId;
    public boolean isInvited;
    public String ownerName;
    public String visitorName;
    public _ChatStatus chatStatus;
    /**
     * Defaults to None, so two instances that never set this field still match on it.
     */
    public _ConferenceMode conferenceMode = _ConferenceMode.None;

    /**
     * Because of the instanceof test, a subclass instance can equal this one. The six String
     * fields of the receiver must be non-null, since equals is called on each of them. The two
     * enums are compared with ==.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof OthersChatData)) return false;
        OthersChatData that = (OthersChatData) o;
        return isInvited == that.isInvited &&
                chatId.equals(that.chatId) &&
                ownerName.equals(that.ownerName) &&
                visitorName.equals(that.visitorName) &&
                subscriberId.equals(that.subscriberId) &&
                sourceSubscriberId.equals(that.sourceSubscriberId) &&
                subscriberName.equals(that.subscriberName) &&
                chatStatus == that.chatStatus &&
                conferenceMode == that.conferenceMode;
    }

    /**
     * Objects.hash takes the same nine fields as equals, so equal objects give equal hashes; null
     * fields hash without error.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(chatId, ownerName, visitorName, subscriberId, sourceSubscriberId, subscriberName, isInvited, chatStatus, conferenceMode);
    }
}
