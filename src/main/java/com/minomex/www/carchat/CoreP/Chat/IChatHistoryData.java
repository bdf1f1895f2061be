/*
 * Callback pair for a chat-history search: a list of minimal chat entries, or a failure message.
 */
package com.minomex.www.carchat.CoreP.Chat;

import com.minomex.www.carchat.Models.Chat.MinimalChatData;

import java.util.ArrayList;

public interface IChatHistoryData {
	void onChatHistoryDataSuccess(ArrayList<MinimalChatData> chatHistoryDataList);

	void onChatHistoryDataFail(String message);
}
