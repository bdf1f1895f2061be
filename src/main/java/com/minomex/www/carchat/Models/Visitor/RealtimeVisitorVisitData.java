/*
 * Live snapshot of one visit: subscriber and site, session, visitor name, entry time, page count,
 * IP address and location, current page, chat and visit status, browser and device.
 */
package com.minomex.www.carchat.Models.Visitor;

import com.minomex.www.carchat.Models._Enum._BrowserPlatformType;

import java.util.Date;

public class RealtimeVisitorVisitData {
   
    public String subscriberId;
    public String subscriberName;
    public String sessionId;
    public String visitorName;
    public Date siteEntryTime;
    public String siteName;
    public String siteId;
    public int pages ;
    public String ipAddress;
    public String city;
    public String state;
    public String country;
    public String currentPage;
    public String chatStatus;
    public String visitStatus;
    public String browser;
    /**
     * Filled through _BrowserPlatformType's SerializedName codes, so the value "1" becomes
     * Android.
     */
    public _BrowserPlatformType device;
}
