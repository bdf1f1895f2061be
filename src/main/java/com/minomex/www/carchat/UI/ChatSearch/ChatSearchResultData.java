/*
 * A mutable record for one search result, returned by the storage manager. The adapter reads it
 * for display, and the activity uses it to choose between opening history, offering a reconnect or
 * refusing. ChatMode defaults to None, which the adapter shows as a web chat and the activity
 * never treats as reconnectable.
 */
package com.minomex.www.carchat.UI.ChatSearch;

import com.minomex.www.carchat.Models._Enum._ChatStatusType;
import com.minomex.www.carchat.Models._Enum._LeadType;
import com.minomex.www.carchat.Models._Enum._VisitorConnection;

import java.util.Date;

public class ChatSearchResultData {
    public String chatID;

    public String operatorSubscriberID;
    public String visitorSubscriberName;


    public String PhoneNumber;
    /**
     * Sent in the reconnect request's phoneNum field for Facebook chats.
     */
    public String FaceBookUserId;
    public String visitorName;
    public String SiteUrl;
    public String visitorMessage;
    public Date chatRequestTime;
    /**
     * When true, a missed Facebook or SMS chat is refused instead of being offered a reconnect.
     */
    public boolean IsChatEndByVisitor;

    public _ChatStatusType chatStatus;


    //----------- Location -----------

    public String city;
    public String region;
    public String country;

    //----------------------------------

    //----------- Lead Card -----------

    public _LeadType leadType;

    //----------------------------------

    public _VisitorConnection ChatMode = _VisitorConnection.None;

}
