/*
 * Plain record of one visitor's site visit: subscriber, site and session UUIDs, entry time,
 * current page, page count, location, browser, IP, names, and visit and chat status.
 */
package com.minomex.www.carchat.Models;

import java.util.Date;
import java.util.UUID;

public class RealtimeVisitorVisitData
{
	public UUID subscriberId;
	public  UUID siteId;
	public String visitStatus;
	public Date siteEntryTime;
	public String currentPage;
	public String siteName;
	public int pages;
	public String country;
	public String state;
	public UUID sessionId;
	public String browser;
	public String visitorName;
	public String subscriberName;
	public String chatStatus;
	public String ipAddress;
	public String city;

}
