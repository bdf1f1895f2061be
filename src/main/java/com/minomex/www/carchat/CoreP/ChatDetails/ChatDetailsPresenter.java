/*
 * Drives one chat's details screen. The constructor loads that chat's ongoing data and stored
 * status, then attaches to the shared SignalR client and registers a send-result callback. Each
 * user action puts a loader or toast on the view and hands the work to ChatDetailsTask or
 * ChatTask, passing this presenter or an inline callback. The matching success and fail methods
 * read the weakly held view again and return early if it is gone. The getters build display values
 * from the ongoing data loaded once at construction, falling back to None, "Guest" or an empty
 * string.
 */
package com.minomex.www.carchat.CoreP.ChatDetails;

import android.os.Handler;
import android.util.Log;

import com.minomex.www.carchat.CoreP.Chat.IConferenceConnectCallback;
import com.minomex.www.carchat.CoreP.Chat.Task.ChatTask;
import com.minomex.www.carchat.CoreP.ChatDetails.ChatDetailsTask.ChatDetailsTask;
import com.minomex.www.carchat.CoreP.IWebCallback;
import com.minomex.www.carchat.CoreP.VisitorInfo.IBlockVisitor;
import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.CoreX.OthersChatDataController;
import com.minomex.www.carchat.Message.ChatText;
import com.minomex.www.carchat.Models.CC24WebResponse;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Chat.OthersChatData;
import com.minomex.www.carchat.Models.VObject;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._ChatType;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;
import com.minomex.www.carchat.Models._Enum._VisitorConnection;
import com.minomex.www.carchat.SignalR.SignalRClientV2;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Types.VisitorBlockParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChatDetailsPresenter implements IBlockVisitor, IVideoChat,
        IChatDetailsCommonTask {
    private static final String TAG = ChatDetailsPresenter.class.getSimpleName();

    /**
     * Held weakly so this presenter does not keep a closed screen alive; callbacks re-check it
     * for null.
     */
    private WeakReference<IChatDetailsView> view;
    /**
     * Runs the block, video chat, end chat, chat type and end-conference requests, reporting back
     * through this presenter's interface methods.
     */
    private ChatDetailsTask task;
    /**
     * Used only to connect a conference, after the conference chat has ended successfully.
     */
    private ChatTask chatTask;
    /**
     * Application-wide client set by configureSignalR; sendMessage runs that method again if this
     * is null.
     */
    private SignalRClientV2 signalRClient;
    private ChatStorageHelper chatStorageHelper;
    /**
     * Loaded once in the constructor and may be null; every getter below checks for that before
     * reading it.
     */
    private OnGoingChatData onGoingChatData;
    /**
     * Key for storage lookups and for the active others-chat data in OthersChatDataController.
     */
    private String chatID;

    /**
     * A Handler built with no Looper argument uses the Looper of the thread that initializes this
     * class, so send results posted here update the view on that thread rather than the caller's.
     */
    private static Handler handler = new Handler();

    // message send callback handler
    private SignalRClientV2.MessageSender messageSenderHandler = new SignalRClientV2.MessageSender() {
        @Override
        public void messageSendSuccess() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The view is fetched at run time, not when posting, because the screen may
                    // have closed in between.
                    IChatDetailsView view = ChatDetailsPresenter.this.view.get();
                    if (view != null) {
                        view.hideSendingProgressWithSuccess();
                    }
                }
            });
        }

        @Override
        public void messageSendFailed() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    IChatDetailsView view = ChatDetailsPresenter.this.view.get();
                    if (view != null) {
                        view.hideSendingProgressWithFail();
                    }
                }
            });
        }
    };

    public ChatDetailsPresenter(IChatDetailsView view, ChatStorageHelper chatStorageHelper, String chatID) {
        this.view = new WeakReference<>(view);
        this.task = new ChatDetailsTask();
        this.chatTask = new ChatTask();

        this.chatStorageHelper = chatStorageHelper;
        this.chatID = chatID;
        // Stored status overrides whatever status the ongoing data carried, so getChatStatus
        // reports the stored value; nothing is set when there is no ongoing data.
        this.onGoingChatData = chatStorageHelper.getOngoingChatData(chatID);
        _ChatStatus chatStatus = chatStorageHelper.getChatStatus(chatID);
        if (onGoingChatData != null) {
            onGoingChatData.chatStatus = chatStatus;
        }

        // Runs last so the client is set and the sender registered before any sendMessage call.
        this.configureSignalR();
    }

    /**
     * Three cases: not connected with no connection object calls Connect with the auth token, not
     * connected with an existing connection calls Reconnect, and an already connected client is
     * left as is.
     */
    private void configureSignalR() {
        signalRClient = CWApplication.getInstance().getSignalRClient();
        if (!signalRClient.getIsConnected() && signalRClient.getConnection() == null) {
            signalRClient.Connect(CWApplication.getInstance().getAuthToken());
        } else if (!signalRClient.getIsConnected()) {
            signalRClient.Reconnect();
        }

        // Runs on every call, including a later call from sendMessage, not only when a connection
        // was started.
        signalRClient.Register(messageSenderHandler);
    }

    public Boolean isSameSubscriberChat(String subscriberID) {
        String activeSubscriberId = chatStorageHelper.getOthersChatData(chatID).subscriberId;
        // Case-sensitive string comparison against the subscriber stored for this presenter's
        // chatID.
        return activeSubscriberId.equals(subscriberID);
    }

    public void sendMessage(String chatId, ChatText chatText) {
        if (signalRClient == null) {
            configureSignalR();
        }

        // Sends to the chatId argument, not the chatID field; the result comes back through
        // messageSenderHandler.
        signalRClient.sendMessage(chatId, chatText);
    }

    /**
     * Blocking a visitor
     */
    public void blockVisitor(VisitorBlockParams params) {
        IChatDetailsView interestedView = view.get();
        interestedView.showLoading("Please wait...");
        // Both block outcomes go through hideLoaderShowMessage, which clears this loader and shows
        // the returned message.
        task.blockVisitor(this, params);
    }

    @Override
    public void onBlockVisitorSuccess(String message) {
        hideLoaderShowMessage(message);
    }

    @Override
    public void onBlockVisitorFail(String message) {
        hideLoaderShowMessage(message);
    }

    /**
     * Shared by the fail paths and block success: hides the loader and shows the message as a
     * short toast.
     */
    private void hideLoaderShowMessage(String message) {
        IChatDetailsView interestedView = view.get();
        if (interestedView == null) {
            return;
        }
        interestedView.hideLoading();
        interestedView.showToastMessageShort(message);
    }

    /**
     * Try to initialize a video chat
     */
    public void initVideoChat(ArrayList<VObject> vObjects) {
        IChatDetailsView interestedView = view.get();
        // Init shows a toast rather than a loader, so its callbacks use displayToastMessage, which
        // hides nothing.
        interestedView.showToastMessageShort("Initializing...");
        task.initVideoChatFromOperator(this, vObjects);
    }

    @Override
    public void onVideoChatEndSuccess(String message) {
        IChatDetailsView interestedView = view.get();
        if (interestedView == null) {
            return;
        }
        interestedView.hideLoading();
        // Success hands the message to the view's own handler instead of a toast.
        interestedView.videoChatEndSuccess(message);
    }

    @Override
    public void onVideoChatEndFail(String message) {
        hideLoaderShowMessage(message);
    }

    @Override
    public void onVideoChatStartSuccess(String roomId, String token, String conferenceId) {
        IChatDetailsView interestedView = view.get();
        if (interestedView == null) {
            return;
        }
        interestedView.hideLoading();
        // Passes the room id, token and conference id unchanged to the view, which starts the
        // session.
        interestedView.videoChatStartSuccess(roomId, token, conferenceId);
    }

    @Override
    public void onVideoChatStartFail(String message) {
        hideLoaderShowMessage(message);
    }

    @Override
    public void onVideoChatInitSuccess(String message) {
        displayToastMessage(message);
    }

    @Override
    public void onVideoChatInitFail(String message) {
        displayToastMessage(message);
    }

    /**
     * Starting a video chat
     */
    public void startVideoChat(ArrayList<VObject> vObjects) {
        IChatDetailsView interestedView = view.get();
        interestedView.showLoading("Please wait...");
        task.startVideoChat(this, vObjects);
    }

    /**
     * Ending a video chat
     */
    public void endVideoChat(ArrayList<VObject> vObjects) {
        IChatDetailsView interestedView = view.get();
        interestedView.showLoading("Please wait...");
        task.endVideoChat(this, vObjects);
    }

    /**
     * Ending a chat
     */
    public void endThisChat(String subscriberId, boolean isPostMortem) {
        IChatDetailsView interestedView = view.get();
        interestedView.showLoading("Please wait...");
        task.endChat(this, subscriberId, isPostMortem);
    }

    /**
     * Setting chat type
     */
    public void setChatType(String subscriberId, _ChatType chatType) {
        IChatDetailsView interestedView = view.get();
        interestedView.showLoading("Please wait...");
        task.setChatType(this, subscriberId, chatType);
    }

    @Override
    public void onChatEndSuccess(String message) {
        IChatDetailsView interestedView = view.get();
        if (interestedView != null) {
            interestedView.hideLoading();
        }

        // Loader is hidden before storage is touched, so the view stops showing progress whatever
        // the storage step does.
        Log.d(TAG, "onChatEndSuccess: ---cs: ended");

        // If that chat is no longer active, store the ended status
        if (OthersChatDataController.getInstance().getActiveOthersChatData(chatID) == null) {
            chatStorageHelper.setChatStatus(chatID, _ChatStatus.Ended);
        }

        if (interestedView != null) {
            // The send section is disabled on every successful end, even when the status above was
            // not stored.
            interestedView.disableOperatorMessageSendSection(true);
        }
        displayToastMessage(message);
    }

    @Override
    public void onChatEndFail(String message) {
        hideLoaderShowMessage(message);
    }

    @Override
    public void onSetChatTypeSuccess(String message, _ChatType chatType) {
        IChatDetailsView interestedView = view.get();
        if (interestedView != null) {
            interestedView.hideLoading();
        }
        // Chat type is stored only on success, using the type the task returns rather than the one
        // requested.
        chatStorageHelper.setChatType(chatID, chatType);
        displayToastMessage(message);
    }

    @Override
    public void onSetChatTypeFail(String message) {
        hideLoaderShowMessage(message);
    }

    private void displayToastMessage(String message) {
        IChatDetailsView interestedView = view.get();
        if (interestedView == null) {
            return;
        }
        interestedView.showToastMessageShort(message);
    }

    /**
     * Connect a conference
     */
    public void conference(ArrayList<VObject> mArrParam, String conferenceChatId) {
        IChatDetailsView interestedView = view.get();
        interestedView.showLoading("Please wait...");
        // Ending the conference chat first, then connecting to the conference
        task.endConferenceChat(conferenceChatId, new IWebCallback() {
            @Override
            public void onSuccess(CC24WebResponse webResponse) {
                // now connect conference
                chatTask.connectConference(new IConferenceConnectCallback() {
                    @Override
                    public void onConferenceSuccess(String chatID, String message) {
                        IChatDetailsView interestedView = view.get();
                        if (interestedView == null) {
                            return;
                        }
                        interestedView.hideLoading();

                        // let's refresh conference
                        interestedView.refreshConference();
                    }

                    @Override
                    public void onConferenceFailed(String reason) {
                        IChatDetailsView interestedView = view.get();
                        if (interestedView == null) {
                            return;
                        }
                        interestedView.hideLoading();

                        // let's refresh conference
                        interestedView.refreshConference();
                    }
                }, mArrParam);
            }

            @Override
            public void onFailed(String reason) {
                // Ending failed, so no connect is attempted and a fixed message is shown instead
                // of the reason.
                IChatDetailsView interestedView = view.get();
                if (interestedView == null) {
                    return;
                }
                interestedView.hideLoading();
                interestedView.showToastMessageShort("Unable to connect conference");
            }
        });
    }

    public void resetChatCount() {
        // Clears the stored count for this presenter's chat only.
        chatStorageHelper.resetChatCount(chatID);
    }

    /**
     * Returns None when there is no ongoing data or start response; a null mode in the start
     * response falls back to the active others-chat data, and to None if that is absent or has
     * no mode either.
     */
    public _ConferenceMode getConferenceMode() {
        _ConferenceMode conferenceMode = _ConferenceMode.None;

        do {
            if (onGoingChatData == null) {
                break;
            }

            if (onGoingChatData.startChatResponse == null) {
                break;
            }

            conferenceMode = onGoingChatData.startChatResponse.conferenceMode;

            if (conferenceMode == null) {
                OthersChatData othersChatData = OthersChatDataController.getInstance()
                        .getActiveOthersChatData(chatID);
                if (othersChatData == null) {
                    conferenceMode = _ConferenceMode.None;
                    break;
                }
                // None also when the others-chat data carries no mode.
                conferenceMode = othersChatData.conferenceMode == null ? _ConferenceMode.None : othersChatData.conferenceMode;
            }

        } while (false);

        return conferenceMode;
    }

    /**
     * Example: ongoing data absent and mode Whisper gives "(Whisper) Guest"; modes without a
     * prefix branch below return the bare name.
     */
    public String getVisitorName() {
        String visitorName = "";

        _ConferenceMode cm = this.getConferenceMode();

        do {
            // Visitor in normal chat without conference
            if (cm == _ConferenceMode.None || cm.equals(_ConferenceMode.Prospect)) {
                if (onGoingChatData != null && onGoingChatData.startChatResponse != null) {
                    visitorName = onGoingChatData.startChatResponse.visitorName;
                } else {
                    // Guest when there is no ongoing data or no start response to read the name
                    // from.
                    visitorName = "Guest";
                }
                break;
            }

            // Visitor in conferencing
            visitorName = "Guest";
            if (onGoingChatData != null) {
                visitorName = onGoingChatData.startChatResponse.visitorName;
            }

            // Prepend conference mode
            if (cm.equals(_ConferenceMode.Monitor)) {
                visitorName = "(Monitor) " + visitorName;
            } else if (cm.equals(_ConferenceMode.Whisper)) {
                visitorName = "(Whisper) " + visitorName;
            } else if (cm.equals(_ConferenceMode.AddToChat)) {
                visitorName = "(Conference) " + visitorName;
            }

        } while (false);

        return visitorName;
    }

    public String getVisitorLocation() {
        // Empty string is the result for missing data, a null connection or any other connection
        // state.
        String visitorLocation = "";

        do {
            if (onGoingChatData == null) {
                break;
            }

            // Only for these visitor connection state,
            // showing the location information
            _VisitorConnection visitorConnection = onGoingChatData.visitorConnection;
            if (visitorConnection == null) {
                break;
            }

            // A location needs both a start response and one of the three listed connection
            // states.
            if (onGoingChatData.startChatResponse != null &&
                    (visitorConnection.equals(_VisitorConnection.None) ||
                    visitorConnection.equals(_VisitorConnection.Polling) ||
                    visitorConnection.equals(_VisitorConnection.SignalR))) {
                visitorLocation = onGoingChatData.startChatResponse.visitorLocation;
            }

        } while (false);

        return visitorLocation;
    }

    /**
     * Never returns null: missing data and a null connection both give None.
     */
    public _VisitorConnection getVisitorConnection() {
        if (onGoingChatData == null) {
            return _VisitorConnection.None;
        }

        _VisitorConnection visitorConnection = onGoingChatData.visitorConnection;
        if (visitorConnection == null) {
            visitorConnection = _VisitorConnection.None;
        }

        return visitorConnection;
    }

    public OnGoingChatData getOngoingChatData() {
        return onGoingChatData;
    }

    /**
     * Gives None when there is no ongoing data or it has no status; otherwise the status set in
     * the constructor.
     */
    public _ChatStatus getChatStatus() {
        _ChatStatus result = _ChatStatus.None;

        do {
            if (onGoingChatData == null) {
                break;
            }

            if (onGoingChatData.chatStatus == null) {
                break;
            }

            result = onGoingChatData.chatStatus;
        } while (false);

        return result;
    }
}
