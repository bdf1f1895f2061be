/*
 * Posts status-bar notifications for chat messages and for general app events on two separate
 * channels and groups. Each chat ID maps to one notification ID per kind, so new content for a
 * chat replaces its existing notification instead of adding another, and a chat can hold one chat
 * and one general notification at once. Both maps are written to shared preferences as JSON after
 * every change and merged back in by the constructor, so the IDs survive process restarts. Below
 * Android N, summary notifications with the fixed IDs 99 and 98 are posted alongside the grouped
 * ones. Dismissing a notification broadcasts its ID to NotificationBroadcastReceiver.
 */
package com.minomex.www.carchat.PushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.minomex.www.carchat.CoreX.OthersChatDataController;
import com.minomex.www.carchat.UI.Chat.OngoingChatActivity;
import com.minomex.www.carchat.UI.Main.MainV2Activity;
import com.minomex.www.carchat.Utils.NotificationBroadcastReceiver;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.stream.Collectors;

/**
 * Notification manager for local notification. Creates and shows notifications on the status bar.
 */
public class LocalNotificationManager extends AppNotificationManager {

    /**
     * Picks IDs for chats that have no notification yet; the IDs are offset so they stay clear of
     * the summary IDs.
     */
    private Random rnd = new Random();
    private static String PackageName =  "com.chatlead.servicespro";
    /**
     * Channel and group identifiers are derived from PackageName; the two group keys differ
     * because each is built on its own channel ID.
     */
    private static String ChatChannelId=String.format("%s.CHAT",PackageName);
    private static String GeneralChannelId = String.format("%s.GENERAL",PackageName);

    private static String ChatGroupKey = String.format("%s.CHAT_GROUP",ChatChannelId);
    private static String GeneralGroupKey = String.format("%s.CHAT_GROUP",GeneralChannelId);

    //Local private storage for notification IDs. This will be used to create stack style notification
    private SharedPreferences mPreferences;

    /**
     * Gson serializes this holder by field name, so renaming messageIdMapping or generalIdMapping
     * stops previously saved state from being restored. The constructor stores the passed maps
     * themselves.
     */
    private class NotificationState {
        private HashMap<String, Integer> messageIdMapping = new HashMap<>();
        private HashMap<String, Integer> generalIdMapping = new HashMap<>();
        public NotificationState( HashMap<String, Integer> messageMapping, HashMap<String, Integer> generalMapping) {
            messageIdMapping = messageMapping ;
            generalIdMapping = generalMapping ;
        }
    }

    //Chat ID to notification ID for general notifications
    private HashMap<String, Integer> generalChatIdNotiIdMapping = new HashMap<>();

    //Chat ID to notification ID for chat message notifications
    private HashMap<String, Integer> msgChatIdNotiIdMapping = new HashMap<String, Integer>();

    /**
     * The shared context must be set before the next two calls, because both of them read it.
     */
    public LocalNotificationManager(Context cont) {
        context = cont;
        createNotificationChannel();
        retrieveState();
    }

    private void createNotificationChannel() {
        // Channels exist only from Android O; older versions post without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ArrayList<NotificationChannel> channels = new ArrayList<>();
            channels.add(createAppNotificationChannel(ChatChannelId,"Chat Message",
                    "Chat message will be shown using this channel",NotificationManager.IMPORTANCE_HIGH));
            channels.add(createAppNotificationChannel(GeneralChannelId,"General",
                    "App related notification will be shown here",NotificationManager.IMPORTANCE_HIGH));

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (manager != null) {
                manager.createNotificationChannels(channels);
            }
        }
    }

    /**
     * The description is what users see in the system's channel settings.
     */
    private NotificationChannel createAppNotificationChannel(String channelId, String name, String description, int importance) {
        NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
        notificationChannel.setDescription(description);
        return notificationChannel;
    }

    /**
     * Cancels the notification only if it is currently shown, then removes the chat entry holding
     * this ID from the general map, or failing that from the message map, and saves. IDs found in
     * neither map, such as the summary IDs, are only cancelled.
     */
    @Override
    public void removeChatNotification(int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Cancelling is skipped when the ID is not on screen, but the map cleanup and the save
            // below still run.
            if (getActiveNotification(manager, notificationId) != null) {
                manager.cancel(notificationId);
            }
            if(generalChatIdNotiIdMapping.values().contains(notificationId)) {
                String generalChatId = generalChatIdNotiIdMapping.keySet()
                        .stream()
                        .filter(key -> generalChatIdNotiIdMapping.get(key) == notificationId)
                        .findFirst()
                        .get();
                generalChatIdNotiIdMapping.remove(generalChatId);
            } else if(msgChatIdNotiIdMapping.values().contains(notificationId)) {
                String messageChatId = msgChatIdNotiIdMapping.keySet()
                        .stream()
                        .filter(key -> msgChatIdNotiIdMapping.get(key) == notificationId)
                        .findFirst()
                        .get();
                msgChatIdNotiIdMapping.remove(messageChatId);
            }
        }
        //Persist the map data
        saveState();
    }

    /**
     * Scans this app's active notifications and returns the one with the given ID, or null when it
     * is not shown.
     */
    public Notification getActiveNotification(NotificationManager manager, int notificationId){
        for (StatusBarNotification no : manager.getActiveNotifications()) {
            if (no.getId() == notificationId)
                return no.getNotification();
        }
        return null;
    }
    //Summary notifications for grouped chats, used below Nougat
    public void showBundleChatNotification() {

        // MESSAGE NOTIFICATION GROUPING
        if(msgChatIdNotiIdMapping.keySet().size() > 1) {
            // For example, three chats in the map give a summary counting 3. Exactly one chat
            // leaves any existing summary as it is, and zero removes it, which also saves state.
            String body = String.format("%d chats has new messages",msgChatIdNotiIdMapping.keySet().size());
            Notification summaryNotification = new NotificationCompat.Builder(context, ChatChannelId)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_noti_icon)
                    .setGroup(ChatGroupKey)
                    .setGroupSummary(true)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .build();

            showNotification(99,summaryNotification);
        } else if(msgChatIdNotiIdMapping.keySet().size() == 0) {
            removeChatNotification(99);
        }

        // GENERAL NOTIFICATION GROUPING
        if(generalChatIdNotiIdMapping.keySet().size() > 1) {
            String body = String.format("%d chats has new new notifications",generalChatIdNotiIdMapping.keySet().size());
            Notification summaryNotification = new NotificationCompat.Builder(context, GeneralChannelId)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_noti_icon)
                    .setGroup(GeneralGroupKey)
                    .setGroupSummary(true)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .build();

            showNotification(98,summaryNotification);
        } else if(generalChatIdNotiIdMapping.keySet().size() == 0) {
            removeChatNotification(98);
        }

    }

    /**
     * Reuses the chat's mapped notification ID, so the new content replaces the old notification.
     * Otherwise the ID is rnd.nextInt(99999999) + 100, a value from 100 to 100000098 that never
     * equals the summary IDs 98 and 99.
     */
    @Override
    public void showChatNotificationWithAction(String title, ArrayList<String> body, String chatId, String operatorID) {
        int notificationId;

        //check if chat ID exists
        synchronized (this) {
            // Only the lookup is guarded; the map is updated after the notification is posted.
            if (msgChatIdNotiIdMapping.containsKey(chatId)) {
                notificationId = msgChatIdNotiIdMapping.get(chatId);
            } else {
                int randomInt = rnd.nextInt((99999999));
                notificationId = randomInt + 100;
            }
        }

        Intent inAppIntent = new Intent(context, MainV2Activity.class);
        inAppIntent.putExtra("notificationId", notificationId);
        inAppIntent.putExtra("chatID",chatId);
        inAppIntent.putExtra("subscriberID",operatorID);
        inAppIntent.putExtra("fromNotification",true);

        // The notification ID doubles as the request code. The two PendingIntents here target
        // different activities, so they remain distinct, and FLAG_UPDATE_CURRENT refreshes the
        // extras of an earlier one for the same chat.
        PendingIntent inAppPendingIntent = PendingIntent.getActivity(context, notificationId, inAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent ongoingChatIntent = new Intent(context, OngoingChatActivity.class);
        ongoingChatIntent.putExtra("chatID",chatId);
        ongoingChatIntent.putExtra("subscriberID",operatorID);
        ongoingChatIntent.putExtra("fromNotification",true);
        boolean isOtherChat = OthersChatDataController.getInstance().getActiveOthersChatData(chatId) != null;
        ongoingChatIntent.putExtra("OTHERS_CHAT",isOtherChat);

        // Tapping the notification opens the chat screen directly, while the action button opens
        // the main screen with the notification ID.
        PendingIntent activeDisplayIntent = PendingIntent.getActivity(context, notificationId, ongoingChatIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Action showInApp = new NotificationCompat.Action(R.drawable.ic_noti_icon, "Show in app", inAppPendingIntent);


        Notification notification =  createChatNotification(showInApp,title,body,activeDisplayIntent);
        notification.deleteIntent = getDeletePendingIntent(notificationId);
        showNotification(notificationId,notification);


        // Only a new chat is recorded; an existing entry already holds this ID.
        if(!msgChatIdNotiIdMapping.containsKey(chatId)) {
            msgChatIdNotiIdMapping.put(chatId, notificationId);
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            showBundleChatNotification();
        }
        //Persist the map data
        saveState();
    }



    /**
     * Uses the same ID scheme as chat notifications but with the general map. activityToOpen is
     * the tap target and there is no action button. Headers containing "Invitation" set the
     * isInvite and OTHERS_CHAT extras.
     */
    @Override
    public void showAppNotification(String header, String body, String chatId, String operatorID, Class activityToOpen) {

        int notificationId;

        //check if chat ID exists
        synchronized (this) {
            if (generalChatIdNotiIdMapping.containsKey(chatId)) {
                notificationId = generalChatIdNotiIdMapping.get(chatId);
            } else {
                int randomInt = rnd.nextInt((99999999));
                notificationId = randomInt + 100;
            }
        }

        Intent inAppIntent = new Intent(context, activityToOpen);
        inAppIntent.putExtra("chatID",chatId);
        inAppIntent.putExtra("subscriberID",operatorID);
        inAppIntent.putExtra("fromNotification",true);
        // The match is case-sensitive and can fall anywhere in the header.
        if (header.contains("Invitation")) {
            inAppIntent.putExtra("isInvite", true);
            inAppIntent.putExtra("OTHERS_CHAT", true); //Chat invite is always others chat
        }

        PendingIntent inAppPendingIntent = PendingIntent.getActivity(context, notificationId, inAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification =  createGeneralNotification(null,header,body,inAppPendingIntent);
        notification.deleteIntent = getDeletePendingIntent(notificationId);
        showNotification(notificationId,notification);

        if(!generalChatIdNotiIdMapping.containsKey(chatId)) {
            generalChatIdNotiIdMapping.put(chatId, notificationId);
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            showBundleChatNotification();
        }

        //Persist the map data
        saveState();
    }

    /**
     * Builds the broadcast fired when the user dismisses the notification, carrying its ID. Using
     * the ID as request code with FLAG_CANCEL_CURRENT replaces any earlier delete intent for that
     * ID.
     */
    private PendingIntent getDeletePendingIntent(int notiId) {
        Intent intent = new Intent(context,NotificationBroadcastReceiver.class);
        intent.setAction("notificationCancelled");
        intent.putExtra("notificationId",notiId);
        return PendingIntent.getBroadcast(context,notiId,intent,PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private Notification createChatNotification(NotificationCompat.Action action,String messageTitle, ArrayList<String> messageText,PendingIntent intent) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, ChatChannelId)
                .setSmallIcon(R.drawable.ic_noti_icon)
                .setContentTitle(messageTitle)
                .setContentText(String.format("%d new messages from %s",messageText.size(),messageTitle))
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setGroup(ChatGroupKey);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        //Only show last few message
        ArrayList<String> lastMessages = messageText;
        if(messageText.size() > 6) {
            // skip(size - 6) drops the oldest entries and keeps the list order.
            lastMessages = new ArrayList<>(messageText.stream().skip(messageText.size() - 6).collect(Collectors.toList()));
        }

        for(String message : lastMessages) {
            inboxStyle.addLine(message);
        }

        inboxStyle.setBigContentTitle(String.format("%s new messages",messageText.size()));
        inboxStyle.setSummaryText(messageTitle);
        notificationBuilder.setStyle(inboxStyle);

        if(action != null)
            notificationBuilder.addAction(action);

        return notificationBuilder.build();
    }


    /**
     * action may be null; showAppNotification always passes null, so general notifications have no
     * buttons.
     */
    private Notification createGeneralNotification(NotificationCompat.Action action, String messageTitle, String messageText, PendingIntent intent) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, GeneralChannelId)
                .setSmallIcon(R.drawable.ic_noti_icon)
                .setContentTitle(messageTitle)
                .setContentText(messageText)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setGroup(GeneralGroupKey);


        if(action != null)
            notificationBuilder.addAction(action);

        return notificationBuilder.build();
    }


    /**
     * Posting with an ID already on screen replaces that notification.
     */
    private void showNotification(int id, Notification notification) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(id, notification);
    }


    /**
     * Writes both maps as one JSON string; apply commits in the background, so the write may
     * finish after this returns.
     */
    public void saveState()
    {
        mPreferences = context.getSharedPreferences("cc24_preference_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPreferences.edit();

        mEditor.putString("notification_state_key", new Gson().toJson(new NotificationState(msgChatIdNotiIdMapping, generalChatIdNotiIdMapping)));

        mEditor.apply();
    }

    /**
     * Merges the saved maps into the current ones rather than replacing them. With nothing saved,
     * or with a map missing, the affected map keeps its contents.
     */
    protected void retrieveState()
    {
        mPreferences = context.getSharedPreferences("cc24_preference_key", Context.MODE_PRIVATE);

        NotificationState fromJSON = new Gson()
                .fromJson(mPreferences.getString("notification_state_key", ""), NotificationState.class);

        if(fromJSON != null) {

            if(fromJSON.generalIdMapping != null) {
                generalChatIdNotiIdMapping.putAll(fromJSON.generalIdMapping);
            }

            if(fromJSON.messageIdMapping != null) {
                msgChatIdNotiIdMapping.putAll(fromJSON.messageIdMapping);
            }
        }


    }
}
