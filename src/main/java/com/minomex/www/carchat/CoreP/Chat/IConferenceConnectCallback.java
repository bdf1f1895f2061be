package com.minomex.www.carchat.CoreP.Chat;

/**
 * Receives the result of connecting a conference; on success the chat ID selects which messages
 * to load.
 */
public interface IConferenceConnectCallback {
	void onConferenceSuccess(String chatID, String message);

	void onConferenceFailed(String error);
}
