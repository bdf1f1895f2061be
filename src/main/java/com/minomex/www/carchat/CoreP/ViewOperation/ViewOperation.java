/*
 * Turns incoming message objects and connection events into on-screen feedback for the context it
 * was built with: toasts, Alerter banners with sounds, and activity launches.
 * processSignalRDataForView dispatches each message by its type string to a handler, and
 * generalEvent does the same for connection status text. Banner handlers store chatID and
 * subscriberID in fields that the click listeners read when a banner is tapped, so a tap opens the
 * chat of the most recently shown banner. unregister nulls the context, after which dispatch and
 * taps do nothing.
 */
package com.minomex.www.carchat.CoreP.ViewOperation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.minomex.www.carchat.Message.ChatMessage;
import com.minomex.www.carchat.Message.IMessageContract;
import com.minomex.www.carchat.Message.OperatorInvitedToChat;
import com.minomex.www.carchat.Message.OperatorPresenceChanged;
import com.minomex.www.carchat.Message.OperatorSimpleMessage;
import com.minomex.www.carchat.Message.ReadyToChat;
import com.minomex.www.carchat.Models.Chat.OnGoingChatData;
import com.minomex.www.carchat.Models.Chat.StartChatResponse;
import com.minomex.www.carchat.Models._Enum._Sounds;
import com.minomex.www.carchat.Models._Enum._XmppSatus;
import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.UI.Chat.OngoingChatActivity;
import com.minomex.www.carchat.UI.Login.LoginV2Activity;
import com.minomex.www.carchat.UI.Main.MainV2Activity;
import com.minomex.www.carchat.Utils.AppUtils;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;
import com.tapadoo.alerter.Alerter;

public class ViewOperation {
    private static final String TAG = ViewOperation.class.getSimpleName();

    /**
     * Must be an Activity for the banner methods, which cast it, and a MainV2Activity for the
     * TAKE_OVER event; it is null after unregister.
     */
    private android.content.Context context;
    /**
     * chatID and subscriberID are overwritten by each banner shown and read at tap time by the
     * listeners below.
     */
    private String chatID;
    private String subscriberID;

    public ViewOperation(Context context) {
        this.context = context;
        CWApplication.getInstance().setCurrentContext(context);
    }

    private void showMessage(String msg){
        if (context != null){
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void exitConsoleEvent(){
        if (context != null){
            Toast.makeText(context, "Someone logged in with same user", Toast.LENGTH_LONG).show();
            // The client is stopped and stored auth is cleared at once; the login screen opens
            // 2000 ms later.
            CWApplication.getInstance().getSignalRClient().Stop();
            AppUtils.clearUserAuthAndData();
            // The application context is captured into a final local so the delayed runnable still
            // works if unregister nulls the field before it fires.
            final Context appContext = context.getApplicationContext();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            Handler myHandler = new Handler();
            myHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(appContext, LoginV2Activity.class);
                            // NEW_TASK is required to start an activity from a non-activity
                            // context; with CLEAR_TASK the existing task is cleared, so login
                            // becomes its only activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            appContext.startActivity(intent);
                        }
                    }, 2000);
        }
    }

    private void newChatMessageReceive(ChatMessage chatMessage){
        // Messages whose typingStatus is Composing produce no banner; a null status counts as not
        // composing.
        if(!isComposingMessage(chatMessage)){
            displayNewMessageNotification(chatMessage);
        }
    }

    private void onOperatorPresenceChanged(OperatorPresenceChanged status) {
        String userName = status.userName;
        String currentUserName = CWApplication.getInstance().getUserInfo().UserInfo.Username;
        // presence is used as an ordinal into _XmppSatus, so 0 maps to its first constant; the
        // description text comes from that constant.
        _XmppSatus mStatus = _XmppSatus.values()[status.presence];

        // The current user's own change reads You are followed by the status; anyone else's change
        // uses their display name.
        if (currentUserName.equals(userName)) {
            showMessage("You are " + mStatus.getDescription());
        } else {
            showMessage(status.displayName + " is " + mStatus.getDescription());
        }
    }

    private void displayNewMessageNotification(ChatMessage chatMessage) {
        ChatStorageHelper chatStorageHelper = (ChatStorageHelper) StorageFactory.getStorageManager(_StorageType.CHAT);
        OnGoingChatData onGoingChatData = chatStorageHelper.getOngoingChatData(chatMessage.chatId);
        String currentUserName = CWApplication.getInstance().getUserInfo().UserInfo.Username;

        // A banner appears only for chats that have stored ongoing data and whose chat owner is
        // the current user; messages for other chats are ignored.
        if (onGoingChatData != null && onGoingChatData.startChatResponse.chatOwner.equals(currentUserName)) {
            StartChatResponse response = onGoingChatData.startChatResponse;
            String visitorName = response.visitorName;
            // subscriberID comes from the chat's start response here, whereas the request and
            // invite banners use the current user's own SubscriberId.
            subscriberID = response.subscriberId;
            chatID = chatMessage.chatId;
            String message = chatMessage.text;

            // The cast requires the context to be an Activity; the banner stays 15000 ms and a tap
            // runs newMessage.
            Alerter.create(((Activity) context))
                    .setTitle(visitorName)
                    .setText(message)
                    .setDuration(15000)
                    .setOnClickListener(newMessage)
                    .setIcon(R.drawable.ic_chat_24px)
                    .setIconColorFilter(context.getColor(R.color.white))
                    .enableSwipeToDismiss()
                    .setBackgroundColorRes(R.color.colorPrimaryDark)
                    .show();
            // The sound plays on the calling thread here, unlike the request and invite handlers,
            // which start a new thread for it.
            AppUtils.playSound(_Sounds.message_received);
        }
    }

    private void displayNewChatRequest(ReadyToChat readyToChat) {
        chatID = readyToChat.chatId;
        subscriberID = CWApplication.getInstance().getUserInfo().UserInfo.SubscriberId;
        String question = readyToChat.question;
        String name = readyToChat.name;

        // A 7000 ms banner with a progress bar; tapping runs newChatRequest, which opens the chat
        // with fromNotification set.
        Alerter.create(((Activity) context))
                .setTitle("New chat request")
                .setText(name + ": " + question)
                .setDuration(7000)
                .setOnClickListener(newChatRequest)
                .enableProgress(true)
                .setProgressColorRes(R.color.red)
                .setBackgroundColorRes(R.color.colorPrimaryDark)
                .show();

        new Thread(() -> AppUtils.playSound(_Sounds.chat_request)).start();
    }

    private void displayChatInviteRequest(OperatorInvitedToChat operatorInvitedToChat) {
        chatID = operatorInvitedToChat.chatId;
        subscriberID = CWApplication.getInstance().getUserInfo().UserInfo.SubscriberId;
        String question = operatorInvitedToChat.message;
        String name = operatorInvitedToChat.displayName;

        // For display name D and message M the text reads Invited by D(operator): M; tapping runs
        // newChatInvite.
        Alerter.create(((Activity) context))
                .setTitle("Invitation to a Chat Conference")
                .setText("Invited by " + name + "(operator): " + question)
                .setDuration(7000)
                .setOnClickListener(newChatInvite)
                .enableProgress(true)
                .setProgressColorRes(R.color.red)
                .setBackgroundColorRes(R.color.colorPrimaryDark)
                .show();

        new Thread(() -> AppUtils.playSound(_Sounds.chat_request)).start();
    }


    private boolean isComposingMessage(ChatMessage message) {
        String composed = message.typingStatus;
        return composed != null && composed.equals("Composing");
    }

    public void unregister() {
        // After this, processSignalRDataForView and the click listeners return without acting, and
        // showMessage skips its toast.
        context = null;
    }

    public void generalEvent(String event) {
        // event must be non-null; the five connection strings are echoed as toasts and any
        // unmatched string is ignored.
        if (event.equals("Connected to server")) {
            showMessage("Connected to server");
        } else if (event.equals("Server Connection closed")) {
            showMessage("Server Connection closed");
        } else if (event.equals("Server Connection slow")) {
            showMessage("Server Connection slow");
        } else if (event.equals("Reconnected to server")) {
            showMessage("Reconnected to server");
        } else if (event.equals("Reconnecting to server...")) {
            showMessage("Reconnecting to server...");
        } else if (event.equals("TAKE_OVER")) {
            // TAKE_OVER also reloads data on the host screen, which must then be a MainV2Activity.
            showMessage("Chat take over");
            ((MainV2Activity) context).loadOthersData();
        }
    }

    public void newChatRequestReceive(ReadyToChat chat) {
        displayNewChatRequest(chat);
    }

    public void newChatInviteReceive(OperatorInvitedToChat invitedToChat) {
        displayChatInviteRequest(invitedToChat);
    }

    /**
     * The listeners are fields built at construction, but they read context, chatID and
     * subscriberID only when clicked, so they see the latest values.
     */
    View.OnClickListener newMessage = view -> {
        if (context != null) {
            Intent intent = new Intent(context.getApplicationContext(), OngoingChatActivity.class);
            intent.putExtra("chatID", chatID);
            intent.putExtra("subscriberID", subscriberID);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TOP with SINGLE_TOP reuses an OngoingChatActivity already running in the task,
            // delivering the intent to its onNewIntent instead of stacking a new copy; NEW_TASK is
            // needed because the application context starts it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.getApplicationContext().startActivity(intent);
        }
    };

    View.OnClickListener newChatRequest = view -> {
        if (context != null) {
            Intent intent = new Intent(context.getApplicationContext(), OngoingChatActivity.class);
            intent.putExtra("chatID", chatID);
            intent.putExtra("subscriberID", subscriberID);
            // Same launch as newMessage, plus fromNotification set to true.
            intent.putExtra("fromNotification", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.getApplicationContext().startActivity(intent);
        }
    };

    View.OnClickListener newChatInvite = view -> {
        if (context != null) {
            Intent intent = new Intent(context.getApplicationContext(), OngoingChatActivity.class);
            intent.putExtra("chatID", chatID);
            intent.putExtra("subscriberID", subscriberID);
            intent.putExtra("fromNotification", true);
            // Adds isInvite and OTHERS_CHAT to the request extras, both true.
            intent.putExtra("isInvite", true);
            intent.putExtra("OTHERS_CHAT", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.getApplicationContext().startActivity(intent);
        }
    };

    public void processSignalRDataForView(IMessageContract iMessageContract) {
        // Unregistered instances drop every message, before any logging.
        if (context == null) return;

        String type = iMessageContract.getType();
        // Every incoming message is logged in full as JSON at debug level.
        Log.d(TAG, new Gson().toJson(iMessageContract));
        // The type string selects both the handler and the matching subclass cast; unknown types
        // fall through with no effect.
        switch (type) {
            case "EXIT_CONSOLE":
                exitConsoleEvent();
                break;
            case "CHAT_MESSAGE":
                newChatMessageReceive((ChatMessage) iMessageContract);
                break;
            case "OPERATOR_PRESENCE_CHANGED":
                onOperatorPresenceChanged((OperatorPresenceChanged) iMessageContract);
                break;
            case "OPERATOR_INVITED_TO_CHAT":
                newChatInviteReceive((OperatorInvitedToChat) iMessageContract);
                break;
            case "READY_TO_CHAT":
                newChatRequestReceive((ReadyToChat) iMessageContract);
                break;
            case "OPERATOR_SIMPLE_MESSAGE":
                newOperatorMessage((OperatorSimpleMessage) iMessageContract);
                break;
        }
    }

    private void newOperatorMessage(OperatorSimpleMessage message) {
        if (message != null && context != null) {
            // Messages the current user sent are skipped, matched by username.
            if (CWApplication.getInstance().getUserInfo().UserInfo.Username.equals(message.senderName))
                return;

            // The sender's display name comes from stored operator data keyed by username, so that
            // entry must exist.
            String displayName = CWApplication.getInstance().getStorageManager()
                    .getOperatorData(message.senderName).DisplayName;
            String opMessage = message.message;

            // There is no setDuration here, so the banner uses Alerter's default length, and no
            // click listener is set.
            Alerter.create(((Activity) context))
                    .setTitle("Operator message")
                    .setText(displayName + ": " + opMessage)
                    .setIcon(R.drawable.ic_chat_24px)
                    .setIconColorFilter(context.getColor(R.color.white))
                    .enableSwipeToDismiss()
                    .setBackgroundColorRes(R.color.colorPrimaryDark)
                    .show();
            AppUtils.playSound(_Sounds.message_received);
        }
    }
}
