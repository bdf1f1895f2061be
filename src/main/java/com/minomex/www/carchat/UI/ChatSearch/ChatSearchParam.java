/*
 * Request body for the chat search. Gson serializes these fields by name, and @Keep stops
 * shrinking tools from renaming or removing them.
 */
package com.minomex.www.carchat.UI.ChatSearch;

import androidx.annotation.Keep;

import com.minomex.www.carchat.Models._Enum._ChatStatusType;
import com.minomex.www.carchat.Models._Enum._VisitorConnection;

@Keep
@SuppressWarnings("WeakerAccess")
public class ChatSearchParam {
    public _ChatStatusType Chatstatus;
    public _VisitorConnection ChatMode;
    public String StartDate;
    public String EndDate;
    public String OperatorUserName;
    public String SubscriberId;
    public String siteId;
}
