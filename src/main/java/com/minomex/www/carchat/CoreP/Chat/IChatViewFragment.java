/*
 * View operations the chat presenter calls: paging footers, a loading indicator, toasts, list
 * refresh, message loading, and navigation to a chat with or without a subscriber ID.
 */
package com.minomex.www.carchat.CoreP.Chat;

import android.view.View;

public interface IChatViewFragment {
	void stopLoadingAgain();

	void addFooterView();

	void addFooterViewForcely();

	void removeFooterView();

	void removeFooterViewForcely();

	void refreshChatScreen();

	void showLoading(String message);

	void hideLoading();

	void navigateToChatScreen(String id, View view);

	void navigateToChatScreen(String chatId, String subsId, View view);

	void loadChatMessages(String chatID);

	void showToastMessage(String message);
}
