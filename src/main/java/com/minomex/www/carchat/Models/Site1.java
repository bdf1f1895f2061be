/*
 * Site configuration record: identifiers, URL, touch settings, flags and a list of URLs.
 */
package com.minomex.www.carchat.Models;

import com.minomex.www.carchat.Enum._TouchErrorActionType;

import java.net.URI;
import java.util.ArrayList;

public class Site1
{
	public String SiteID;

	public URI SiteUrl;

	public String SubscriberID;

	public String PreChatTemplateId;

	public String SmsSendingNumber;

	public long TouchIntervalMinutes;

	public  boolean IsMobileSite;

	public  boolean IsTouchEnabled;

	public String SiteName;

	public String SiteDescription;

	public  boolean AllowRollOver;

	public  boolean IsEmailNotificationSent;

	public int visitCount;

	/**
	 * Which _TouchErrorActionType applies on a touch error; null until assigned.
	 */
	public _TouchErrorActionType ActionOnTouchError;

	public boolean ValidateURl;

    public  boolean IsChildSite;

    /**
     * Starts empty rather than null; IsAlive is the only boolean here that defaults to true.
     */
    public ArrayList<String> m_urls =new ArrayList<>();
	public boolean IsAlive = true;

}
