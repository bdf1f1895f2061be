package com.minomex.www.carchat.PushNotification;

import android.text.Html;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.ChatEnded;
import com.minomex.www.carchat.Message.ChatMessage;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Message.MissedChat;
import com.minomex.www.carchat.Message.OperatorInvitedToChat;
import com.minomex.www.carchat.Message.OperatorPresenceChanged;
import com.minomex.www.carchat.Message.OperatorChatMessage;
import com.minomex.www.carchat.Message.OthersChat;
import com.minomex.www.carchat.Message.ReadyToChat;
import com.minomex.www.carchat.Models.Chat.ChatMessageData;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models._Enum._ChatMessageSender;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.UI.Chat.OngoingChatActivity;
import com.minomex.www.carchat.UI.Main.MainV2Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Static entry point that turns incoming message contracts into local notifications; it holds no
 * state of its own.
 */
public final class NotificationContract {

    /**
     * Dispatches on the contract's type string, and each case casts to the matching message class,
     * so a type string paired with the wrong class throws ClassCastException. Unknown types and
     * CHAT_ROLLED_OVER produce no notification.
     */
    public static void processNotificationContract(IMessageContract contract, ChatStorageHelper storageHelper) {
        String contractType = contract.getType();
        AppNotificationManager manager = CWApplication.getInstance().getNotificationManager();
        // Every access to the shared notification manager locks on the same instance, so this
        // processing and removeNotification never interleave.
        synchronized (manager) {


            switch (contractType) {
                case "READY_TO_CHAT":
                    ReadyToChat readyToChat = (ReadyToChat) contract;
                    // Html.fromHtml strips markup from the combined text, so tags in the name,
                    // location or question never reach the notification body.
                    String fromHtml = Html.fromHtml(readyToChat.name + " from " + readyToChat.location + "\nQuestion: " + readyToChat.question , Html.FROM_HTML_MODE_COMPACT).toString();
                    manager.showAppNotification("New chat request", fromHtml, readyToChat.chatId, readyToChat.subscriberId, OngoingChatActivity.class);
                    break;

                case "OPERATOR_INVITED_TO_CHAT":
                    OperatorInvitedToChat operatorInvitedToChat = (OperatorInvitedToChat) contract;
                    String operatorInvitedNotificationMsg = Html.fromHtml(operatorInvitedToChat.displayName + " (operator): " + operatorInvitedToChat.message, Html.FROM_HTML_MODE_COMPACT).toString();
                    // The invitation carries no subscriber id, so it is looked up from stored chat
                    // data; an unknown chat yields an empty string.
                    String subscriberID = getSubscriberID(operatorInvitedToChat.chatId,storageHelper);
                    manager.showAppNotification("Invitation to a Chat Conference", operatorInvitedNotificationMsg,
                            operatorInvitedToChat.chatId,subscriberID,OngoingChatActivity.class);
                    break;

                case "CHAT_MESSAGE":
                    ChatMessage chatMessage = (ChatMessage) contract;
                    String visitorName = getVisitorName(chatMessage.chatId, storageHelper);
                    subscriberID = getSubscriberID(chatMessage.chatId,storageHelper);
                    // The returned list is a fresh ArrayList, so appending the new message below
                    // does not touch stored data.
                    ArrayList<String> messageList = getLastUnreadMessages(chatMessage.chatId, storageHelper);

                    String textWithoutHtmlTags = Html.fromHtml(chatMessage.text,Html.FROM_HTML_MODE_COMPACT).toString();

                    // The incoming message goes last, after the earlier unread visitor messages,
                    // so the notification reads in time order.
                    messageList.add(textWithoutHtmlTags);
                    manager.showChatNotificationWithAction(visitorName, messageList, chatMessage.chatId, subscriberID);
                    break;

                case "CHAT_ENDED":
                    ChatEnded chatEnded = (ChatEnded) contract;
                    subscriberID = getSubscriberID(chatEnded.chatId,storageHelper);
                    storageHelper.getAllStartChat();
                    // A chat found in ongoing data gets a message-style notification. A chat that
                    // is only in the start-chat store counts as missed. A chat in neither store
                    // produces no notification at all.
                    if (hasChatStarted(chatEnded.chatId, storageHelper)) {
                        visitorName = getVisitorName(chatEnded.chatId, storageHelper);
                        messageList = getLastUnreadMessages(chatEnded.chatId, storageHelper);
                        String notifyMsg = "Visitor Ended Chat";
                        messageList.add(notifyMsg);
                        manager.showChatNotificationWithAction(visitorName, messageList, chatEnded.chatId, subscriberID);
                    } else if (hasChatReady(chatEnded.chatId, storageHelper)) {
                        String reason = "The visitor left the chat or you took too long to respond";
                        manager.showAppNotification("Missed Chat", reason,chatEnded.chatId,subscriberID,MainV2Activity.class);
                    }
                    break;
                case "MISSED_CHAT":
                    MissedChat missedChat = (MissedChat) contract;
                    manager.showAppNotification("Missed Chat", "You missed a chat",missedChat.chatId,missedChat.subscriberId,MainV2Activity.class);
                    break;
                case "OTHERS_CHAT":
                    OthersChat othersChat = (OthersChat) contract;
                    manager.showAppNotification("Missed Chat", "Somebody else received your chat",othersChat.chatId,othersChat.subscriberId,MainV2Activity.class);
                    break;
                case "OPERATOR_PRESENCE_CHANGED":
                    OperatorPresenceChanged operatorPresenceChanged = (OperatorPresenceChanged) contract;
                    // The presence number is used as an ordinal of _XmppSatus; a value outside the
                    // enum's range throws ArrayIndexOutOfBoundsException.
                    String presence = _XmppSatus.values()[operatorPresenceChanged.presence].getDescription();
                    String msg = operatorPresenceChanged.displayName + " is " + presence;
                    // Empty chat and subscriber ids mark a notification that is tied to no chat.
                    manager.showAppNotification("Operator status changed", msg,"","",MainV2Activity.class);
                    break;
                case "OPERATOR_CHAT_MESSAGE":
                    OperatorChatMessage operatorChatMessage = (OperatorChatMessage) contract;
                    manager.showAppNotification("Operator Message", operatorChatMessage.text,"","",MainV2Activity.class);
                    break;
                case "CHAT_ROLLED_OVER":
                default:
                    break;
            }

        }
    }


    /**
     * Returns an empty name when the chat has no ongoing data, so callers never receive null from
     * this check.
     */
    private static String getVisitorName(String chatId, ChatStorageHelper storageHelper) {
        return storageHelper.getOngoingChatData(chatId) == null ? ""
                : storageHelper.getOngoingChatData(chatId).startChatResponse.visitorName;
    }

    private static String getSubscriberID(String chatId, ChatStorageHelper storageHelper){
        OnGoingChatData onGoingChatData = storageHelper.getOngoingChatData(chatId);
        return (onGoingChatData != null) ? onGoingChatData.startChatResponse.subscriberId : "";
    }

    /**
     * Returns the newest unread visitor messages as plain text, oldest first. Operator messages
     * are dropped before counting.
     */
    private static ArrayList<String> getLastUnreadMessages(String chatId, ChatStorageHelper storageHelper) {
        int unreadChatCount = storageHelper.getUnreadChatCount(chatId);
        List<ChatMessageData> chatMessages = storageHelper.getChatMessages(chatId);
        ArrayList<ChatMessageData> visitorMessageArrayList = new ArrayList<>(
                chatMessages.stream()
                        .filter(data -> data.msgSenderType == _ChatMessageSender.Visitor)
                        .sorted((msgData1, msgData2)
                                -> msgData1.time.compareTo(msgData2.time)).collect(Collectors.toList()));//sort by date

        // When the unread count equals the visitor message count, the whole list is kept.
        // Otherwise the older part is skipped. For example, 5 visitor messages with 2 unread skips
        // 3 and keeps the last 2. If the unread count exceeds the message count, the skip argument
        // is negative and skip throws IllegalArgumentException.
        List<ChatMessageData> slicedMessages = (visitorMessageArrayList.size() - unreadChatCount) != 0 ?
                visitorMessageArrayList.stream()
                        .skip(visitorMessageArrayList.size() - unreadChatCount).collect(Collectors.toList()) : visitorMessageArrayList;

        List<String> messages = slicedMessages.stream()
                .map(data ->Html.fromHtml(data.text, Html.FROM_HTML_MODE_COMPACT).toString()).collect(Collectors.toList());
        return new ArrayList<>(messages);
    }

    private static boolean hasChatStarted(String chatId, ChatStorageHelper storageHelper) {
        return storageHelper.getOngoingChatData(chatId) != null;
    }

    private static boolean hasChatReady(String chatId, ChatStorageHelper storageHelper) {
        return storageHelper.getStartChat(chatId) != null;
    }

    /**
     * Takes the same lock as processNotificationContract so a removal cannot race with a
     * notification being posted.
     */
    public static void removeNotification(int notificationId){
        AppNotificationManager manager = CWApplication.getInstance().getNotificationManager();
        synchronized (manager) {
            manager.removeChatNotification(notificationId);
        }

    }
}
