/*
 * Request body naming a chat, the participant IDs to invite into it, and a note that starts empty.
 */
package com.minomex.www.carchat.Models;

import java.util.ArrayList;

public class AddParticipantRequest
{
	public String ChatID;
	public ArrayList<String> InvitedParticipants = new ArrayList<String>();
	public String Note = "";

	public AddParticipantRequest(String chatId)
	{
		ChatID = chatId;
	}
}
