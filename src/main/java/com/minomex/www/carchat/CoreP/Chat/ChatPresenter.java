/*
 * Drives the chat list screen: it sends chat requests through ChatTask and UtilTask, stores
 * results in DataCacheManager and chat storage, and tells the view what to show. The view is held
 * weakly, so callbacks re-read it and skip UI work once it is gone. getMinimalChatData shows
 * footers, then after one second a LoadChatHistoryRunnable fetches the history (answered through
 * this presenter's IChatHistoryData methods) and the active chats. initStartChat chains a start
 * request and a translation request before navigating, while loadChatHistory loads one chat and
 * then navigates.
 */
package com.minomex.www.carchat.CoreP.Chat;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.minomex.www.carchat.CoreP.Chat.Task.ChatTask;
import com.minomex.www.carchat.CoreP.Common.UtilTask;
import com.minomex.www.carchat.CoreP.IWebCallback;
import com.minomex.www.carchat.CoreX.DataCacheManager;
import com.minomex.www.carchat.Enum._RestCallbackName;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.MinimalChatData;
import com.minomex.www.carchat.Models.Chat.MobileChatSearchParam;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.NetworkServices.ResponseListener;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * All the chat-related logic will be delegated here
 */
public class ChatPresenter implements IChatHistoryData, IConferenceConnectCallback {
	private static final String TAG = "ChatPresenter";

	private final ChatTask task;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the presenter must be
	 * built on a Looper thread such as the main thread, and delayed loads run there.
	 */
	private final Handler handler;
	/**
	 * Weak so the presenter does not keep a destroyed fragment alive; get() can return null after
	 * that.
	 */
	private final WeakReference<IChatViewFragment> view;
	private final ChatStorageHelper chatStorageHelper;

	public ChatPresenter(IChatViewFragment view) {
		this.view = new WeakReference<>(view);
		this.task = new ChatTask();
		this.handler = new Handler();
		// The cast expects the factory to return a ChatStorageHelper for CHAT; it is used to save
		// the ongoing chat's translation flag.
		this.chatStorageHelper = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
	}

	/**
	 * Sends both list requests when it runs. It is its own ResponseListener for the active-chats
	 * call, while history results go to the IChatHistoryData it was given.
	 */
	public class LoadChatHistoryRunnable implements Runnable, ResponseListener {
		private final IChatHistoryData chatHistoryData;
		private final String chatID;
		private final UtilTask utilTask;

		public LoadChatHistoryRunnable(IChatHistoryData chatHistoryData, String chatID) {
			this.chatHistoryData = chatHistoryData;
			this.chatID = chatID;
			this.utilTask = new UtilTask();
		}

		@Override
		public void run() {
			// History results arrive on chatHistoryData, not on this runnable.
			task.searchChatHistory(chatHistoryData, new MobileChatSearchParam(chatID));
			utilTask.getActiveChats(this);
		}

		@Override
		public void onSuccess(String stringResponse, _RestCallbackName callbackName) {
			if (!AppUtils.isStringNullOrEmpty(stringResponse)) {
				Gson gson = new Gson();
				CC24WebResponse response = gson.fromJson(stringResponse, CC24WebResponse.class);
				// Only an ACTIVE_CHATS reply with a parsed body is processed; other callback names
				// are ignored, and parse errors are logged rather than rethrown.
				if (response != null && callbackName == _RestCallbackName.ACTIVE_CHATS) {
					try {
						utilTask.processActiveChat(response);
					} catch (JSONException | ParseException e) {
						e.printStackTrace();
						Log.d(TAG, e.getMessage());
					}
				}
			}
		}

		@Override
		public void onFailure(String stringResponse, _RestCallbackName callbackName) {
			Log.d(TAG, "Active chats get event failed");
		}
	}

	/**
	 * Fetch the chat history list and the active chats after a short delay
	 */
	public void getMinimalChatData(String previousChatID) {
		// An empty ID also adds the forced footer; a null ID throws here.
		if (previousChatID.equals(""))
			view.get().addFooterViewForcely();

		view.get().addFooterView();
		LoadChatHistoryRunnable runnable = new LoadChatHistoryRunnable(this, previousChatID);
		// Both requests start after a 1000 ms delay.
		handler.postDelayed(runnable, 1000);
	}

	@Override
	public void onChatHistoryDataSuccess(ArrayList<MinimalChatData> chatHistoryData) {
		// A page of fewer than 10 items is taken as the end of the list: 7 items stops further
		// loading, while 10 keeps it on.
		if (chatHistoryData.size() < 10 && view.get() != null) {
			view.get().stopLoadingAgain();
		}

		// The cache is updated even when the view is gone.
		DataCacheManager.getInstance().setChatHistoryData(chatHistoryData);

		if (view.get() != null) {
			view.get().removeFooterView();
			view.get().removeFooterViewForcely();
			view.get().refreshChatScreen();
		}
	}

	@Override
	public void onChatHistoryDataFail(final String message) {
		final IChatViewFragment chatView = view.get();
		if (chatView != null) {
			chatView.removeFooterViewForcely();
			chatView.removeFooterView();
		}
	}

	/**
	 * Shows the conference chat's messages; nothing visible happens when the view is gone.
	 */
	@Override
	public void onConferenceSuccess(String chatID, String message) {
		final IChatViewFragment chatView = view.get();
		if (chatView != null) {
			chatView.hideLoading();
			chatView.loadChatMessages(chatID);
		}
	}

	@Override
	public void onConferenceFailed(String error) {
		final IChatViewFragment chatView = view.get();
		if (chatView != null)
			chatView.hideLoading();
	}

	/**
	 * Two steps: startChat, then enableTranslation. Navigation follows any translation outcome,
	 * but a failed start only refreshes the list and shows the error.
	 */
	public void initStartChat(final String chatId, final View sender) {
		view.get().showLoading("Initiating chat...");
		task.startChat(chatId, new ChatTask.IChatTaskCallback() {
			@Override
			public void onSuccess(String result) {
				task.enableTranslation(chatId, new IWebCallback() {
					@Override
					public void onSuccess(CC24WebResponse webResponse) {
						final IChatViewFragment chatView = view.get();
						if (chatView != null)
							chatView.hideLoading();
						// StatusCode 0 counts as success. A null webResponse skips both toasts but
						// still navigates.
						if (webResponse != null) {
							if (webResponse.StatusCode == 0) {
								// Read-modify-write of the stored ongoing chat so the translation
								// flag persists; this runs even when the view is gone.
								OnGoingChatData ongoingChatData = chatStorageHelper.getOngoingChatData(chatId);
								ongoingChatData.startChatResponse.isTranslationEnabled = true;
								chatStorageHelper.storeOngoingChat(chatId, ongoingChatData);
								if (chatView != null)
									chatView.showToastMessage("Automatic translation is on.");
							} else if (chatView != null)
								chatView.showToastMessage("Unable to enable auto translation.");
						}

						if (chatView != null)
							chatView.navigateToChatScreen(chatId, sender);
					}

					@Override
					public void onFailed(String exception) {
						final IChatViewFragment chatView = view.get();
						if (chatView == null)
							return;
						chatView.hideLoading();
						chatView.showToastMessage("Unable to enable auto translation.");
						chatView.navigateToChatScreen(chatId, sender);
					}
				});
			}

			@Override
			public void onFailed(String errorString) {
				final IChatViewFragment chatView = view.get();
				if (chatView == null)
					return;
				chatView.hideLoading();
				chatView.refreshChatScreen();
				chatView.showToastMessage(errorString);
			}
		});
	}

	/**
	 * Loads a single chat's history, then opens it with the navigateToChatScreen overload that
	 * takes the subscriber ID.
	 */
	public void loadChatHistory(final String chatID, final String subscriberID, final View sender) {
		view.get().showLoading("Loading chat data...");
		task.loadChatHistory(chatID, subscriberID, new ChatTask.IChatTaskCallback() {
			@Override
			public void onSuccess(String result) {
				final IChatViewFragment chatView = view.get();
				if (chatView == null)
					return;
				chatView.hideLoading();
				chatView.navigateToChatScreen(chatID, subscriberID, sender);
			}

			@Override
			public void onFailed(String errorString) {
				final IChatViewFragment chatView = view.get();
				if (chatView == null)
					return;
				chatView.hideLoading();
				chatView.showToastMessage(errorString);
			}
		});
	}
}
