/*
 * Flags and schedule text; the constructor turns monitoring on and scripted responses off, and
 * sets the schedule to "Not set".
 */
package com.minomex.www.carchat.Models;

public class CustomSettings
{
	public  boolean siteMonitoring;

	public boolean scriptedResponse;

	public  String onlineSchedule;

	public CustomSettings()
	{
		onlineSchedule = "Not set";
		siteMonitoring = true;
		scriptedResponse = false;
	}


}
