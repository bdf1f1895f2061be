package com.minomex.www.carchat.CoreP.Chat;

/**
 * Receives the result of connecting a conference; on success the subscriber ID selects which
 * messages to load.
 */
public interface IConferenceConnectCallback {
	void onConferenceSuccess(String subscriberID, String serviceID);

	void onConferenceFailed(String error);
}
