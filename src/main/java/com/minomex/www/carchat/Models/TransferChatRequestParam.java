/*
 * Request to transfer a chat to target users, with a note and a title.
 */
package com.minomex.www.carchat.Models;

import java.util.ArrayList;

public class TransferChatRequestParam
{
	public String chatId;
	public String subscriberId;
	public ArrayList<String> targetUserIds = new ArrayList<>();
	public String chatNote="";
	public String chatTitle="";

	/**
	 * Only the two IDs are set here; the target list starts empty, and the note and title start as
	 * empty strings.
	 */
	public TransferChatRequestParam(String chatId, String subscriberId)
	{
		this.chatId = chatId;
		this.subscriberId = subscriberId;
	}
}
