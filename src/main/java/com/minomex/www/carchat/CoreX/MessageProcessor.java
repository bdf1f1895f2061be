/*
 * Turns parsed server push messages into storage updates and EventBus posts for the chat screens.
 * Messages arrive either from the live SignalR connection or from FCM pushes, and each one is
 * handled on its own new worker thread by the inner Runnable. That runnable switches on the
 * contract's type string, calls a matching process method that reads and writes chat, user and
 * operator storage and the shared OthersChatDataController, and then usually posts the contract
 * and a broadcast string. The handler threads are independent, so two messages that arrive close
 * together can be processed in any order.
 */
package com.minomex.www.carchat.CoreX;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.minomex.www.carchat.Message.CannedChanged;
import com.minomex.www.carchat.Message.ChatEnded;
import com.minomex.www.carchat.Message.ChatInfoChanged;
import com.minomex.www.carchat.Message.ChatMessage;
import com.minomex.www.carchat.Message.ChatRolledOver;
import com.minomex.www.carchat.Message.ExitConsole;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Message.InvalidAuth;
import com.minomex.www.carchat.Message.MessageParserFactory;
import com.minomex.www.carchat.Message.MissedChat;
import com.minomex.www.carchat.Message.OperatorChatMessage;
import com.minomex.www.carchat.Message.OperatorInvitedToChat;
import com.minomex.www.carchat.Message.OperatorPresenceChanged;
import com.minomex.www.carchat.Message.OperatorSimpleMessage;
import com.minomex.www.carchat.Message.OthersChat;
import com.minomex.www.carchat.Message.ParticipantChanged;
import com.minomex.www.carchat.Message.ReadyToChat;
import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models.Chat.ChatParticipant;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Chat.OperatorToOperatorMessageDetails;
import com.minomex.www.carchat.Models.Chat.OthersChatData;
import com.minomex.www.carchat.Models.Operator.OperatorData;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.Models.VideoChatInfo;
import com.minomex.www.carchat.Models._Enum._AcceptanceStatus;
import com.minomex.www.carchat.Models._Enum._ChatActorType;
import com.minomex.www.carchat.Models._Enum._ChatMessageSender;
import com.minomex.www.carchat.Models._Enum._ChatMessageType;
import com.minomex.www.carchat.Models._Enum._ChatParticipation;
import com.minomex.www.carchat.Models._Enum._ChatStatus;
import com.minomex.www.carchat.Models._Enum._ConferenceMode;
import com.minomex.www.carchat.Models._Enum._InvitationResponseType;
import com.minomex.www.carchat.Models._Enum._Sounds;
import com.minomex.www.carchat.Models._Enum._TranslationLanguage;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.StorageManager;
import com.minomex.www.carchat.Storage.User.UserStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Utils.AppUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Entry point for incoming contracts. It holds no per-message state, so one instance can serve
 * both delivery paths.
 */
public class MessageProcessor {

    private static final String TAG = MessageProcessor.class.getSimpleName();

    /**
     * The default EventBus is shared by the handler threads and the outer storeOpMessage method,
     * so every post from this class reaches the same subscribers.
     */
    private final EventBus eventBus = EventBus.getDefault();

    /**
     * Taken from the application object once in the constructor and handed to each MessageHandler.
     */
    private final StorageManager storageManager;

    /**
     * The parser factory's getInstance result is discarded. The storage manager is read from the
     * application singleton, which must already exist when this constructor runs.
     */
    public MessageProcessor() {
        MessageParserFactory.getInstance();
        storageManager = CWApplication.getInstance().getStorageManager();
    }

    /**
     * Handles messages from the live connection. A null contract is ignored. Otherwise a new
     * thread is started for each message and the method returns at once, so callers never wait for
     * storage work.
     */
    public void processMessage(IMessageContract contract) {
        if (contract != null) {
            Log.d(TAG, "pushing THROUGH_SIGNALR contractName: " + contract.getClass().getName());
            MessageHandler messageHandler = new MessageHandler(contract, storageManager);
            Thread handlerThread = new Thread(messageHandler);
            handlerThread.start();
        }
    }

    /**
     * Handles the FCM copy of a message. It is processed only when the app is not in the
     * foreground or the SignalR client reports it is not connected. For example, with the app in
     * the foreground and SignalR connected, both flags are false and the push is dropped here.
     */
    public void processMessageFCM(IMessageContract contract) {
        if (contract != null) {
            boolean isBackground = !CWApplication.getInstance().isApplicationForeground();

            boolean isSignalOff = !CWApplication.getInstance().getSignalRClient().getIsConnected();
            if (isBackground || isSignalOff) {
                Log.d(TAG, "pushing THROUGH_FCM bg: " + isBackground + ", signalr:  " + isSignalOff);
                MessageHandler messageHandler = new MessageHandler(contract, storageManager);
                Thread handlerThread = new Thread(messageHandler);
                handlerThread.start();
            }
        }
    }

    /**
     * Does all the work for one contract on a worker thread. run simply calls updateData, which
     * dispatches to the process methods below.
     */
    private class MessageHandler implements Runnable {

        private final IMessageContract contract;

        private final StorageManager storageManager;

        /**
         * Chat and user storage helpers are fetched from StorageFactory each time a handler is
         * created, and they are cast to their concrete types.
         */
        private final ChatStorageHelper chatStorageHelper = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);

        private final UserStorage userStorage = (UserStorage) StorageFactory.getStorageManager(_StorageType.USER);

        /**
         * The storage manager is passed in rather than read again, so every handler uses the
         * instance the outer constructor captured.
         */
        public MessageHandler(IMessageContract contract, StorageManager storageManager) {
            this.contract = contract;
            this.storageManager = storageManager;
        }

        @Override
        public void run() {
            updateData(contract);
        }

        /**
         * Runs two switches on the type string. The first one only stops the chat request sound,
         * and the second one does the type-specific work. Cases that end in break fall through to
         * the two common posts at the end. Cases that return skip those posts, either because
         * their process method posts for itself or because nothing more should be broadcast.
         */
        private void updateData(IMessageContract contract) {

            String contractName = contract.getType();
            switch (contractName) {
                case "CHAT_MESSAGE":
                    //chat request competed.
                    break;
                // OTHERS_CHAT, CHAT_ENDED and CHAT_ROLLED_OVER have no break, so they fall through
                // to MISSED_CHAT. All four stop the chat request sound, while CHAT_MESSAGE leaves
                // the sound alone.
                case "OTHERS_CHAT":
                    //chat request competed.
                case "CHAT_ENDED":
                    //chat request competed.
                case "CHAT_ROLLED_OVER":
                    //chat request competed.
                case "MISSED_CHAT":
                    //chat request competed.
                    AppUtils.stopSound(_Sounds.chat_request);
                    break;
            }
            // A switch on a String throws NullPointerException if getType returns null, which
            // would end this worker thread before anything is posted.
            switch (contractName) {
                case "EXIT_CONSOLE":
                    processExitConsole(contract);

                    return;
                case "CHAT_MESSAGE":
                    processChatMessage(contract);

                    break;
                case "INVALID_AUTH":
                    processInvalidAuth(contract);

                    return;
                case "OPERATOR_PRESENCE_CHANGED":
                    processOperatorPresenceChanged(contract);

                    return;
                case "MISSED_CHAT":
                    processMissedChat(contract);

                    break;
                case "PARTICIPANT_CHANGED":
                    processParticipantChanged(contract);

                    return;
                case "CHAT_INFO_CHANGED":
                    processChatInfoChanged(contract);

                    break;
                case "CHAT_ENDED":
                    processChatEnded(contract);

                    break;
                case "OPERATOR_INVITED_TO_CHAT":
                    processOperatorInvitedToChat(contract);

                    return;
                case "READY_TO_CHAT":
                    processReadyToChat(contract);

                    return;
                case "OPERATOR_SIMPLE_MESSAGE":
                    processOperatorMessage(contract);

                    break;
                case "OPERATOR_CHAT_MESSAGE":
                    processOperatorChatMessage(contract);

                    break;
                case "OTHERS_CHAT":
                    processOthersChat(contract);

                    break;
                case "CHAT_ROLLED_OVER":
                    processChatRolledOver(contract);

                    break;
                case "CANNED_CHANGED":
                    processCannedChanged(contract);

                    break;
                // Unknown types get the broadcast string here and then reach the common posts
                // below as well.
                default:
                    EventBus.getDefault().post("To_All_Listeners_SIGNALR_Emits");

                    break;
            }
            // Subscribers receive the contract object itself. For CHAT_MESSAGE, this includes the
            // time that processChatMessage has already converted.
            eventBus.post(contract);
            eventBus.post("To_All_Listeners_SIGNALR_Emits");
        }

        /**
         * Maps an operator-to-operator message into its stored form, saves it, and posts both the
         * contract and a marker string. updateData then posts the contract again along with its
         * broadcast string.
         */
        private void processOperatorMessage(IMessageContract contract) {
            OperatorSimpleMessage message = (OperatorSimpleMessage) contract;
            if (message != null) {
                OperatorToOperatorMessageDetails messageDetails = new OperatorToOperatorMessageDetails();
                messageDetails.Receiver = message.receiver;

                messageDetails.SubscriberID = message.subscriberId;
                // The time field must be numeric text, or parseDouble throws
                // NumberFormatException. The type must exactly match a _ChatMessageType constant
                // name, or valueOf throws IllegalArgumentException.
                messageDetails.MessageTime = Double.parseDouble(message.time);
                messageDetails.MessageType = Enum.valueOf(_ChatMessageType.class, message.type);
                messageDetails.Sender = message.senderName;
                messageDetails.Message = message.message;


                storageManager.storeOperatorMessage(messageDetails);
                eventBus.post(contract);
                eventBus.post("OPERATOR_MESSAGE_RECEIVED");
            }
        }

        /**
         * Applies an owner change or a participant add or removal to the stored ongoing chat. The
         * work runs as a delayed task on a Looper that this worker thread creates, so the thread
         * stays alive until the task has run. The delay is 3000 ms for ChatOwnerChanged and 0 ms
         * for the other response types.
         */
        private void processParticipantChanged(IMessageContract contract) {
            ParticipantChanged message = (ParticipantChanged) contract;
            int delay = 0;
            if (message.invitationResponseType.equals(_InvitationResponseType.ChatOwnerChanged)) {
                delay = 3000;
            }
            Looper.prepare();//Turns this handler thread into a Looper thread so the delayed Handler can run on it
            // Every path through this task must quit the Looper. Otherwise Looper.loop below never
            // returns and the worker thread stays alive forever.
            new Handler().postDelayed(() -> {
                String chatId = message.chatId;
                OnGoingChatData onGoingChatData = chatStorageHelper.getOngoingChatData(chatId);
                // If there is no stored start response for the chat, nothing is changed or posted
                // for this message.
                if (onGoingChatData == null || onGoingChatData.startChatResponse == null) {
                    Looper.myLooper().quit();
                    return;
                }
                // Read after the check above, so a chat without stored data or a start response
                // is skipped before this point.
                String chatOwner = onGoingChatData.startChatResponse.chatOwner;
                // The local operator's username comes from user storage. The ownership branches
                // below compare it with chatOwner and with message.operatorUserName.
                String userName = userStorage.getUserInfo().UserInfo.Username;
                // Example: the stored owner is "a" and the local user is "a". When "b" takes over,
                // the first block converts the chat into an others-chat entry and deletes the
                // local chat start. The second block then records "b" as owner and the local user
                // as Participant.
                if (message.invitationResponseType.equals(_InvitationResponseType.ChatOwnerChanged)) {
                    boolean imAParticipant = false;
                    if (onGoingChatData.startChatResponse.participants != null) {
                        imAParticipant = onGoingChatData.startChatResponse.participants.stream()
                                .anyMatch(participant1 -> participant1.username.equals(userName));
                    }

                    // This block runs only when the local user owned the chat and someone else is
                    // the new owner.
                    if (chatOwner.equals(userName)) {
                        if (!chatOwner.equals(message.operatorUserName)) {
                            // The local user keeps watching in AddToChat mode if listed as a
                            // participant, and in Monitor mode otherwise.
                            onGoingChatData.startChatResponse.conferenceMode = (imAParticipant) ? _ConferenceMode.AddToChat : _ConferenceMode.Monitor;

                            // The chat now counts as another operator's chat, and the new owner's
                            // display name is shown as its owner.
                            OthersChatData mChatData = new OthersChatData();
                            mChatData.chatId = chatId;
                            mChatData.chatStatus = _ChatStatus.InChat;
                            mChatData.ownerName = message.displayName;
                            mChatData.subscriberId = onGoingChatData.startChatResponse.subscriberId;
                            mChatData.visitorName = onGoingChatData.startChatResponse.visitorName;
                            mChatData.subscriberName = onGoingChatData.startChatResponse.subscriberName;
                            mChatData.conferenceMode = onGoingChatData.startChatResponse.conferenceMode;

                            // The entry is registered in memory and in storage before the local
                            // chat start is deleted, so the chat moves from the user's own list to
                            // the others list.
                            OthersChatDataController.getInstance().setActiveOthersChatData(mChatData);

                            chatStorageHelper.storeOthersChatData(mChatData);
                            chatStorageHelper.deleteChatStart(chatId);
                            eventBus.post("TAKE_OVER");
                        }
                    }

                    // In the other-owner branch, the in-memory others entry is refreshed only if
                    // one exists for this chat.
                    if (!userName.equals(message.operatorUserName)) {
                        onGoingChatData.startChatResponse.chatOwner = message.operatorUserName;
                        onGoingChatData.startChatResponse.participationMode = _ChatParticipation.Participant;
                        OthersChatData activeOthersChatData = OthersChatDataController.getInstance().getActiveOthersChatData(chatId);
                        if (activeOthersChatData != null) {
                            activeOthersChatData.ownerName = message.displayName;
                            OthersChatDataController.getInstance().setActiveOthersChatData(activeOthersChatData);
                            chatStorageHelper.storeOthersChatData(activeOthersChatData);
                        }
                    } else {
                        // The local user became owner. A ReadyToChat record is rebuilt from the
                        // stored visitor data and start response, and any others-chat entry for
                        // this chat is removed from memory and storage.
                        onGoingChatData.startChatResponse.chatOwner = message.operatorUserName;
                        onGoingChatData.startChatResponse.participationMode = _ChatParticipation.Owner;
                        ReadyToChat chatStarted = new ReadyToChat();
                        chatStarted.name = onGoingChatData.visitorData.name;
                        // The request time is the chat start time in milliseconds since the epoch.
                        chatStarted.requestTime = onGoingChatData.startChatResponse.chatStartTime.getTime();
                        chatStarted.question = ChatUtils.getQuestionFromChatSurveyArr(onGoingChatData.startChatResponse.chatSurvey);
                        chatStarted.location = ChatUtils.getLocation(onGoingChatData.visitorData.address);
                        chatStarted.chatId = onGoingChatData.startChatResponse.chatId;
                        String sessionId = onGoingChatData.startChatResponse.sessionId;
                        chatStarted.chatStartingPageUrl = onGoingChatData.startChatResponse.chatStarterUrl;
                        chatStarted.subscriberId = onGoingChatData.startChatResponse.subscriberId;

                        chatStorageHelper.storeChatStart(chatStarted);
                        chatStorageHelper.setChatStatus(chatId, _ChatStatus.InChat);

                        OthersChatDataController.getInstance().removeActiveChat(chatId);
                        chatStorageHelper.removeOthersChatData(chatId);
                    }
                    // The ongoing chat is saved after either branch, so the owner and
                    // participation-mode changes made above persist.
                    chatStorageHelper.storeOngoingChat(chatId, onGoingChatData);
                } else if (message.invitationResponseType.equals(_InvitationResponseType.ParticipantAdded)) {
                    boolean isNormal = message.participationMode.equals(_ChatActorType.Normal);
                    if (onGoingChatData.startChatResponse.participants == null) {
                        onGoingChatData.startChatResponse.participants = new ArrayList<>();
                    }
                    onGoingChatData.startChatResponse.participants.removeIf(participant1 -> participant1.username.equals(message.operatorUserName));
                    ChatParticipant chatParticipant = new ChatParticipant();
                    chatParticipant.username = message.operatorUserName;
                    chatParticipant.displayname = message.displayName;
                    chatParticipant.profileImageUrl = message.imageUrl;
                    chatParticipant.chatAcceptanceStatus = _AcceptanceStatus.Accepted;
                    chatParticipant.actorType = message.participationMode;

                    onGoingChatData.startChatResponse.participants.add(chatParticipant);
                    chatStorageHelper.storeOngoingChat(chatId, onGoingChatData);
                } else if (message.invitationResponseType.equals(_InvitationResponseType.ParticipantDeleted)) {
                    if (onGoingChatData.startChatResponse.participants != null)
                        onGoingChatData.startChatResponse.participants.removeIf(participant1 -> participant1.username.equals(message.operatorUserName));
                    chatStorageHelper.storeOngoingChat(chatId, onGoingChatData);
                }
                // The contract is posted here from inside the task. updateData returns right after
                // this method without making the common posts.
                eventBus.post(contract);
                // These checks use the chatOwner value read before the update. So TAKE_OVER is
                // posted a second time when the local user lost ownership, and REFRESH_ONGOING is
                // posted when the local user gained it.
                if (message.invitationResponseType.equals(_InvitationResponseType.ChatOwnerChanged)) {
                    if (chatOwner.equals(userName)) {
                        if (!chatOwner.equals(message.operatorUserName)) {
                            eventBus.post("TAKE_OVER");
                        }
                    }
                    if (userName.equals(message.operatorUserName)) {
                        eventBus.post("REFRESH_ONGOING");
                    }
                }
                Looper.myLooper().quit();
            }, delay);
            // Looper.loop blocks until the delayed task quits the looper; the method then returns
            // to updateData and this worker thread ends.
            Looper.loop();
        }

        /**
         * Updates the presence of one operator. If that operator is the local user, the change is
         * also written to user storage and to the application's cached user info.
         */
        private void processOperatorPresenceChanged(IMessageContract contract) {
            OperatorPresenceChanged message = (OperatorPresenceChanged) contract;
            // presence is used as an ordinal into _XmppSatus, so it must lie between 0 and the
            // constant count minus one, or an ArrayIndexOutOfBoundsException ends the thread.
            _XmppSatus xmppSatus = _XmppSatus.values()[message.presence];
            UserInfo userInfo = userStorage.getUserInfo();
            if (message.userName.equals(userInfo.UserInfo.Username)) {
                userInfo.UserInfo.XmppStatus = xmppSatus;
                userStorage.storeUserInfo(userInfo);
                CWApplication.getInstance().setUserInfo(userInfo);
            }
            // An operator not yet stored gets a new record keyed by username, so updateOperator
            // always receives a record.
            OperatorData operatorData = storageManager.getOperatorData(message.userName);
            if (operatorData == null) {
                operatorData = new OperatorData();
                operatorData.Username = message.userName;
            }
            operatorData.onlineStatus = _XmppSatus.values()[message.presence];
            operatorData.DisplayName = message.displayName;
            storageManager.updateOperator(operatorData);
            EventBus.getDefault().post(message);
        }

        /**
         * Marks another operator's active chat as one the local user is invited to. If the chat is
         * not in the in-memory controller, nothing is stored or posted.
         */
        private void processOperatorInvitedToChat(IMessageContract contract) {
            OperatorInvitedToChat message = (OperatorInvitedToChat) contract;
            String chatId = message.chatId;
            OthersChatData othersChatData = OthersChatDataController.getInstance().getActiveOthersChatData(chatId);
            if (othersChatData != null) {
                othersChatData.isInvited = true;
                OthersChatDataController.getInstance().setActiveOthersChatData(othersChatData);
                chatStorageHelper.storeOthersChatData(othersChatData);
                EventBus.getDefault().post(message);
            }
        }

        /**
         * Copies an operator chat message into a ChatMessageData and stores it through the outer
         * storeOpMessage. That method posts an empty string, and then the data object is posted
         * here.
         */
        private void processOperatorChatMessage(IMessageContract contract) {
            OperatorChatMessage message = (OperatorChatMessage) contract;
            Log.d(TAG, "processOperatorChatMessage: " + new Gson().toJson(message));
            com.minomex.www.carchat.Models.Chat.ChatMessageData data = new com.minomex.www.carchat.Models.Chat.ChatMessageData();
            data.chatId = message.chatId;
            data.chatMsgType = message.chatMsgType;
            data.senderName = message.senderName;
            data.typingStatus = message.typingStatus;
            data.text = message.text;
            data.translatedText = message.translatedText;

            // The raw time is passed through AppUtils.getUTCTime before being wrapped in a Date.
            data.time = new Date(AppUtils.getUTCTime(message.time));

            // senderType must exactly name a _ChatMessageSender constant, or valueOf throws.
            data.msgSenderType = _ChatMessageSender.valueOf(message.senderType);

            data.chatRouteType = message.routeType;
            data.displayMethod = message.displayMethod;
            data.filename = message.fileName;
            data.url = message.url;
            // The receiver list is held as JSON text and parsed into a raw ArrayList, so no
            // element type is given to Gson.
            data.messageReceiverList = new Gson().fromJson(message.messageReceiverList, ArrayList.class);
            data.operatorUserName = message.operatorUserName;
            storeOpMessage(data);
            eventBus.post(data);
        }

        /**
         * Stores the chat start and sets its status to ReadyToChat. processChatEnded later checks
         * this status to decide whether the chat is discarded or closed with a message.
         */
        private void processReadyToChat(IMessageContract contract) {
            ReadyToChat message = (ReadyToChat) contract;
            chatStorageHelper.storeChatStart(message);
            chatStorageHelper.setChatStatus(message.chatId, _ChatStatus.ReadyToChat);
            EventBus.getDefault().post(message);
        }

        /**
         * Builds a stored message from a visitor chat message and fills in the translation
         * languages from the ongoing chat. The converted time is written back into the contract,
         * which updateData posts afterwards.
         */
        private void processChatMessage(IMessageContract contract) {
            ChatMessage message = (ChatMessage) contract;

            String chatId = message.chatId;
            message.time = AppUtils.getUTCTime(message.time);

            ChatMessageData data = new ChatMessageData();
            data.chatId = message.chatId;

            data.id = message.messageId;
            data.messageId = data.id;

            data.msgSenderType = Enum.valueOf(_ChatMessageSender.class, message.senderType);

            // Composing (typing) messages are stored with a fixed prefix and a space in front of
            // the text.
            if ("Composing".equals(message.typingStatus)) {
                data.text = "~4t566@^7f" + ' ' + message.text;
            } else {
                data.text = message.text;
            }

            data.time = new Date(message.time);
            data.url = message.url;
            data.typingStatus = message.typingStatus;
            data.translatedText = message.translatedText;
            data.videoChatState = message.videoChatState;

            // Languages are set only when a start response exists. Otherwise sourceLanguage and
            // translatedLanguage stay unset.
            OnGoingChatData onGoingChatData = chatStorageHelper.getOngoingChatData(message.chatId);
            if (onGoingChatData != null && onGoingChatData.startChatResponse != null) {
                String s = onGoingChatData.startChatResponse.visitorLanguage;
                String t = onGoingChatData.startChatResponse.operatorLanguage;
                // A language stored as the text "null", in any letter case, is treated as missing
                // and replaced with English. Any other value must name a _TranslationLanguage
                // constant exactly.
                if (s != null && s.toLowerCase().equals("null"))
                    s = null;
                if (t != null && t.toLowerCase().equals("null"))
                    t = null;
                Log.d(TAG, "S: " + s + "\nT: " + t);

                if (s != null)
                    data.sourceLanguage = Enum.valueOf(_TranslationLanguage.class, s);
                else
                    data.sourceLanguage = _TranslationLanguage.English;
                if (t != null)
                    data.translatedLanguage = Enum.valueOf(_TranslationLanguage.class, t);
                else
                    data.translatedLanguage = _TranslationLanguage.English;
            }

            chatStorageHelper.storeChatMessage(data);
            // Typing indicators are stored but not counted. For example, three real messages and
            // one Composing update raise the chat count by three.
            if (message.typingStatus == null || !message.typingStatus.equals("Composing")) {
                chatStorageHelper.incrementChatCount(chatId);
            }

            // When the visitor ends a video chat, a VideoChatInfo marked not running is stored for
            // this chat. The three empty strings are only the constructor arguments.
            if (message.videoChatState != null && message.videoChatState.equals("OPERATOR_TO_VISITOR_VIDEO_CHAT_ENDED_BY_VISITOR")) {
                VideoChatInfo videoChatInfo = new VideoChatInfo("", "", "");
                videoChatInfo.isVideoChatRunning = false;
                videoChatInfo.chatID = chatId;
                chatStorageHelper.setVideoChatInfo(videoChatInfo);
            }
            eventBus.post(data);
        }

        /**
         * Only the stored status changes. updateData has already stopped the request sound and
         * makes the common posts afterwards.
         */
        private void processChatRolledOver(IMessageContract contract) {
            ChatRolledOver message = (ChatRolledOver) contract;
            chatStorageHelper.setChatStatus(message.chatId, _ChatStatus.RolledOver);
        }

        /**
         * First closes any others-chat entry for this chat. Then it handles the local copy based
         * on its status: a chat still in ReadyToChat is deleted with its messages, and a started
         * chat gets a closing message and the Ended status.
         */
        private void processChatEnded(IMessageContract contract) {
            ChatEnded message = (ChatEnded) contract;

            // removeActiveChat returns the removed entry, so a chat the controller does not track
            // skips this whole block.
            OthersChatData othersChatData = OthersChatDataController.getInstance().removeActiveChat(message.chatId);
            if (othersChatData != null) {
                othersChatData.chatStatus = _ChatStatus.Ended;
                chatStorageHelper.storeOthersChatData(othersChatData);
                OnGoingChatData onGoingChatData = chatStorageHelper.getOngoingChatData(message.chatId);
                if (onGoingChatData != null && onGoingChatData.startChatResponse != null) {
                    onGoingChatData.chatStatus = _ChatStatus.Ended;
                    // The ended chat is stored in TakeOver conference mode.
                    onGoingChatData.startChatResponse.conferenceMode = _ConferenceMode.TakeOver;
                    chatStorageHelper.storeOngoingChat(message.chatId, onGoingChatData);
                }
            }


            // A chat that never moved past ReadyToChat leaves no history. Its start record and
            // messages are both deleted.
            if (chatStorageHelper.getChatStatus(message.chatId) == _ChatStatus.ReadyToChat) {
                chatStorageHelper.deleteChatStart(message.chatId);
                chatStorageHelper.deleteChatMessages(message.chatId);
            } else {
                if (chatStorageHelper.getStartChat(message.chatId) != null) {
                    ChatMessageData messageData = new ChatMessageData();
                    messageData.chatId = message.chatId;
                    messageData.time = new Date(message.time);
                    // The closing message's sender type comes from senderName, which must exactly
                    // match a _ChatMessageSender constant name.
                    messageData.msgSenderType = Enum.valueOf(_ChatMessageSender.class, message.senderName);
                    messageData.text = message.text;
                    chatStorageHelper.storeChatMessage(messageData);
                    chatStorageHelper.setChatStatus(message.chatId, _ChatStatus.Ended);
                }
            }
        }

        /**
         * Reacts when another operator takes a chat. If the message names the local user, nothing
         * happens.
         */
        private void processOthersChat(IMessageContract contract) {
            OthersChat message = (OthersChat) contract;
            _ChatStatus chatStatus = chatStorageHelper.getChatStatus(message.chatId);

            String userName = CWApplication.getInstance().getUserInfo().UserInfo.Username;
            // The local chat start is deleted, and an in-memory others-chat entry is registered in
            // its place. This method does not write that entry to chat storage.
            if (!message.operatorUserName.equals(userName)) {
                chatStorageHelper.deleteChatStart(message.chatId);
                OthersChatData mChatData = new OthersChatData();
                mChatData.chatId = message.chatId;
                mChatData.subscriberId = message.subscriberId;
                mChatData.sourceSubscriberId = message.sourceSubscriberId;
                // A non-blank randomName takes precedence over ownerName. For example, a name of "
                // " counts as blank and falls back to ownerName.
                mChatData.ownerName = message.randomName != null && !message.randomName.trim().isEmpty() ? message.randomName : message.ownerName;
                mChatData.chatStatus = _ChatStatus.InChat;
                mChatData.subscriberName = message.subscriberName;
                mChatData.visitorName = message.visitorName;
                mChatData.conferenceMode = _ConferenceMode.None;
                OthersChatDataController.getInstance().setActiveOthersChatData(mChatData);
            }

        }

        /**
         * Downloads and stores canned responses for the subscriber synchronously on this worker
         * thread, before updateData makes its posts.
         */
        private void processCannedChanged(IMessageContract contract) {
            CannedChanged message = (CannedChanged) contract;

            String subscriberId = message.subscriberId;
            DataService dataService = new DataService();
            dataService.downloadAndStoreCanned(subscriberId);
        }

        /**
         * Updates the stored languages of an ongoing chat.
         */
        private void processChatInfoChanged(IMessageContract contract) {
            ChatInfoChanged message = (ChatInfoChanged) contract;

            String chatId = message.chatId;
            OnGoingChatData onGoingChatData = chatStorageHelper.getOngoingChatData(chatId);
            if (onGoingChatData != null && onGoingChatData.startChatResponse != null) {
                // An empty string keeps the current language. Both fields must be non-null,
                // because equals is called on them.
                if (!message.operatorLanguage.equals(""))
                    onGoingChatData.startChatResponse.operatorLanguage = message.operatorLanguage;
                if (!message.visitorLanguage.equals(""))
                    onGoingChatData.startChatResponse.visitorLanguage = message.visitorLanguage;

                Log.d(TAG, "CIC---S: " + message.visitorLanguage + "\nT: " + message.operatorLanguage);
                // Posted after the store call, so a listener reading storage at once sees the new
                // languages.
                chatStorageHelper.storeOngoingChat(chatId, onGoingChatData);

                EventBus.getDefault().post("Language_Changed");
            }
        }

        /**
         * Marks a chat as missed in two places: the ongoing chat record, if one exists, and the
         * chat status.
         */
        private void processMissedChat(IMessageContract contract) {
            MissedChat message = (MissedChat) contract;

            OnGoingChatData onGoingChatData = chatStorageHelper.getOngoingChatData(message.chatId);
            if (onGoingChatData != null) {
                onGoingChatData.chatStatus = _ChatStatus.MissedChat;
                chatStorageHelper.storeOngoingChat(message.chatId, onGoingChatData);
            }

            // The status is set even when no ongoing chat data is stored.
            chatStorageHelper.setChatStatus(message.chatId, _ChatStatus.MissedChat);
        }

        /**
         * An exit request with a null or empty username is dropped. Because updateData returns
         * after this case, nothing is posted for it at all.
         */
        private void processExitConsole(IMessageContract contract) {
            ExitConsole message = (ExitConsole) contract;
            if (message.userName == null || message.userName.equals("")) {
                return;
            }
            eventBus.post(message);
        }

        /**
         * Only forwards the contract. updateData returns right after this, so the common posts are
         * skipped.
         */
        private void processInvalidAuth(IMessageContract contract) {
            InvalidAuth message = (InvalidAuth) contract;
            eventBus.post(message);
        }
    }

    /**
     * Stores a message using a chat storage helper looked up on each call, then posts an empty
     * string as a refresh signal. This method runs on whichever handler thread calls it.
     */
    public void storeOpMessage(ChatMessageData data) {
        ChatStorageHelper chatStorageHelper = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
        chatStorageHelper.storeChatMessage(data);
        Log.d(TAG, "storeOpMessage: " + new Gson().toJson(data));
        eventBus.post("");
    }
}
