/*
 * A compact chat summary holding ids, visitor and operator names, start date, lead details and the
 * visitor's location.
 */
package com.minomex.www.carchat.Models.Chat;

import com.minomex.www.carchat.Models._Enum._LeadType;
import com.minomex.www.carchat.Models._Enum._VisitorConnection;

import java.util.Date;

public class MinimalChatData {
    public String chatID;
    public String visitorName;
    public String visitorQuestion;
    public Date chatStartDate;
    public _LeadType leadType;
    /**
     * Defaults to None, so the mode is never null unless it is set to null explicitly.
     */
    public _VisitorConnection ChatMode = _VisitorConnection.None;
    public String sessionID;
    public String subscriberID;
    public String subscriberName;
    public String OperatorDisplayName;
    public boolean isLeadSubmitted;
    public String OperatorUserID;
    public String country;
    public String region;
    public String city;
}
