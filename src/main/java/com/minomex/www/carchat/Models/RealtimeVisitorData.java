/*
 * Snapshot of a live visitor: state, visit data and the time the object was made.
 */
package com.minomex.www.carchat.Models;

import java.util.Date;

public class RealtimeVisitorData
{
	public CurrentVisitorState visitorState;
	public RealtimeVisitorVisitData realtimeVisitData;

	public Date creationTime;



	/**
	 * Creates an empty visitor state and stamps the current time; realtimeVisitData stays null.
	 */
	public RealtimeVisitorData()
	{
		visitorState = new CurrentVisitorState();
		creationTime = new Date();
	}

}
